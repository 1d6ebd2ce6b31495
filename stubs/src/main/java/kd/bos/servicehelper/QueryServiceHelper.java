/*
 * Stand-in for the platform's QueryServiceHelper: flat rows keyed by the fields as selected
 * ("supplier.id", or the alias in "srctype.isneedinvite isneedinvite"); a reference reads as its id.
 */
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !DataStore.query(entityName, filters, null).isEmpty();
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                       String orderBys) {
        return new DataSet(query(entityName, selectFields, filters, orderBys));
    }

    private static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
                                                 String orderBys) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject obj : DataStore.query(entityName, filters, orderBys)) {
            DynamicObject row = rows.addNew();
            for (String field : selectFields.split(",")) {
                String[] words = field.trim().split("\\s+");
                Object value = obj.get(words[0]);
                row.set(words[words.length - 1], value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return rows;
    }
}
