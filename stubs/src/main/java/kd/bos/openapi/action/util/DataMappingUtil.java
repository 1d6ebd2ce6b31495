/*
 * Stand-in for the platform's open-API DataMappingUtil.
 */
package kd.bos.openapi.action.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataMappingUtil {

    /**
     * Each row narrowed to the fields of the reply.
     */
    public static List<Map<String, Object>> mappingResult(List<Map<String, Object>> rows, List<String> responseList) {
        List<Map<String, Object>> result = new ArrayList<>(rows.size());
        for (Map<String, Object> row : rows) {
            Map<String, Object> mapped = new LinkedHashMap<>();
            responseList.forEach(field -> mapped.put(field, row.get(field)));
            result.add(mapped);
        }
        return result;
    }
}
