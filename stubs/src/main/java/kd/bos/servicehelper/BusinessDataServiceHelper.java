/*
 * Stand-in for the platform's BusinessDataServiceHelper: loads whole records from the store, with their
 * references and entries. The selected properties are not narrowed: every property is loaded.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return DataStore.find(entityName, pk);
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return DataStore.find(entityName, pk);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> objs = DataStore.query(entityName, filters, null);
        return objs.isEmpty() ? null : objs.get(0);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DataStore.query(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    /**
     * One page of the records, in the given order; the page index counts from 0.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
                                       int pageIndex, int pageSize) {
        List<DynamicObject> objs = DataStore.query(entityName, filters, orderBy);
        int from = Math.min(objs.size(), Math.max(pageIndex, 0) * pageSize);
        return objs.subList(from, Math.min(objs.size(), from + pageSize)).toArray(new DynamicObject[0]);
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(new DynamicObjectType(entityName));
    }
}
