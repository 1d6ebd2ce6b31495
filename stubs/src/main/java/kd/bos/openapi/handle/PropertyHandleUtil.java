/*
 * Stand-in for the platform's open-API PropertyHandleUtil: turns records into maps for a reply.
 */
package kd.bos.openapi.handle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class PropertyHandleUtil {

    /**
     * One map a record: the fields under the root prefix at its top, those under any other prefix
     * ("org" for "org.number", "project.org" for "project.org.number") in maps nested along that prefix.
     * A reference reads as its id.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> toMapListRoot(String formId, String rootPrefix, DynamicObject[] objs,
                                                          Map<String, Set<String>> prefixMap) {
        List<Map<String, Object>> rows = new ArrayList<>(objs.length);
        for (DynamicObject obj : objs) {
            Map<String, Object> row = new LinkedHashMap<>();
            prefixMap.forEach((prefix, fields) -> {
                Map<String, Object> target = row;
                if (!rootPrefix.equals(prefix)) {
                    for (String key : prefix.split("\\.")) {
                        Object inner = target.get(key);
                        if (!(inner instanceof Map)) {
                            inner = new LinkedHashMap<String, Object>();
                            target.put(key, inner);
                        }
                        target = (Map<String, Object>) inner;
                    }
                }
                for (String field : fields) {
                    Object value = obj.get(rootPrefix.equals(prefix) ? field : prefix + "." + field);
                    target.put(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
            });
            rows.add(row);
        }
        return rows;
    }
}
