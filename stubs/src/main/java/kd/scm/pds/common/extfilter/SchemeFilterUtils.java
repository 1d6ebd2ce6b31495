/*
 * Stand-in for the shared library's scheme filters: the records of a filter entity hold conditions as
 * fields and the scheme they lead to (a "scheme" reference).
 */
package kd.scm.pds.common.extfilter;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SchemeFilterUtils {

    /**
     * The first scheme whose conditions equal the given values; 0 when none does.
     */
    public static long getFirstSchemeId(DynamicObject obj, String filterEntity, Map<String, Object> params) {
        QFilter filter = null;
        for (Map.Entry<String, Object> param : params.entrySet()) {
            QFilter condition = new QFilter(param.getKey(), "=", param.getValue());
            filter = filter == null ? condition : filter.and(condition);
        }
        DynamicObject scheme = BusinessDataServiceHelper.loadSingle(filterEntity, "scheme", filter == null ? null : filter.toArray());
        return scheme == null ? 0L : scheme.getLong("scheme.id");
    }
}
