/*
 * Stand-in for the platform's DynamicObjectUtils: copies a record's values to another.
 */
package kd.bos.org.utils;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicObjectUtils {

    /**
     * Copies every value but the id and the ignored keys; entry rows are copied as new rows.
     */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> ignoreKeys) {
        source.getValues().forEach((key, value) -> {
            if ("id".equals(key) || ignoreKeys.contains(key)) {
                return;
            }
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(key);
                rows.clear();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    copy(row, rows.addNew(), ignoreKeys);
                }
            } else {
                target.set(key, value);
            }
        });
    }
}
