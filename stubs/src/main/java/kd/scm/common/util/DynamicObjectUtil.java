/*
 * Stand-in for the shared library's DynamicObjectUtil.
 */
package kd.scm.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicObjectUtil {

    /**
     * The rows by the text of one of their values.
     */
    public static Map<String, DynamicObject> colsToMap(DynamicObjectCollection cols, String key) {
        Map<String, DynamicObject> map = new LinkedHashMap<>(cols.size());
        for (DynamicObject col : cols) {
            map.put(String.valueOf(col.get(key)), col);
        }
        return map;
    }

    /**
     * Numbers the entry's rows from 1.
     */
    public static void setBillEntrySeq(DynamicObject obj, String entryKey) {
        int seq = 1;
        for (DynamicObject row : obj.getDynamicObjectCollection(entryKey)) {
            row.set("seq", seq++);
        }
    }
}
