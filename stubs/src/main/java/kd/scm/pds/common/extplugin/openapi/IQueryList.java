/*
 * Stand-in for the shared library's extension point of the list query.
 */
package kd.scm.pds.common.extplugin.openapi;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IQueryList {

    QFilter getFilter(QueryContext context);

    Set<String> getSelectSet(QueryContext context);

    String getOrderBys(QueryContext context);

    DynamicObject[] handleQueryData(QueryContext context, DynamicObject[] objs);
}
