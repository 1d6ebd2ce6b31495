/*
 * Stand-in for the platform's database, not a platform class: the records of every entity, kept in
 * memory and loaded from a JSON data file (its format is in the README). Loading hands out copies;
 * saving writes them back.
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class DataStore {

    /** References are resolved this many levels deep; deeper ones hold their id alone. */
    private static final int REFERENCE_DEPTH = 4;

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(DeserializationFeature.USE_LONG_FOR_INTS)
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

    /** Records by table and id. */
    private static final Map<String, Map<Long, Map<String, Object>>> TABLES = new HashMap<>();

    /** Entities that keep their records in another entity's table. */
    private static final Map<String, String> SAME_TABLE = new HashMap<>();

    private static long lastId;

    private DataStore() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized void load(Path file) throws IOException {
        Map<String, Object> data = MAPPER.readValue(file.toFile(), Map.class);
        TABLES.clear();
        SAME_TABLE.clear();
        SAME_TABLE.putAll((Map<String, String>) data.getOrDefault("$tables", Collections.emptyMap()));
        data.remove("$tables");
        data.forEach((entity, records) -> {
            Map<Long, Map<String, Object>> table = TABLES.computeIfAbsent(table(entity), key -> new LinkedHashMap<>());
            for (Object record : (List<Object>) records) {
                table.put(((Number) ((Map<String, Object>) record).get("id")).longValue(), (Map<String, Object>) record);
            }
        });
        lastId = maxId(data);
    }

    static DynamicObject find(String entity, Object pk) {
        Map<String, Object> record = table(entity, pk);
        return record == null ? null : toObject(entity, record, 0);
    }

    static List<DynamicObject> query(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = TABLES.getOrDefault(table(entity), Collections.emptyMap()).values().stream()
                .map(record -> toObject(entity, record, 0))
                .filter(obj -> filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(obj)))
                .collect(Collectors.toList());
        if (orderBy != null && !orderBy.isBlank()) {
            rows.sort(comparator(orderBy));
        }
        return rows;
    }

    /**
     * Writes the record back; the record and its entry rows get an id where they have none.
     */
    public static synchronized void save(DynamicObject obj) {
        assignIds(obj);
        TABLES.computeIfAbsent(table(obj.getDataEntityType().getName()), key -> new LinkedHashMap<>())
                .put(obj.getLong("id"), toRecord(obj));
    }

    private static String table(String entity) {
        return SAME_TABLE.getOrDefault(entity, entity);
    }

    private static Map<String, Object> table(String entity, Object pk) {
        return TABLES.getOrDefault(table(entity), Collections.emptyMap()).get(Long.valueOf(String.valueOf(pk)));
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject toObject(String entity, Map<String, Object> record, int depth) {
        DynamicObject obj = new DynamicObject(entity == null ? null : new DynamicObjectType(entity));
        record.forEach((key, value) -> {
            if (value instanceof Map) {
                Map<String, Object> ref = (Map<String, Object>) value;
                String refEntity = (String) ref.get("$entity");
                Map<String, Object> target = refEntity != null && depth < REFERENCE_DEPTH ? table(refEntity, ref.get("id")) : null;
                obj.set(key, toObject(refEntity, target == null ? ref : target, depth + 1));
            } else if (value instanceof List && ((List<Object>) value).stream().allMatch(Map.class::isInstance)) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                ((List<Map<String, Object>>) value).forEach(row -> rows.add(toObject(null, row, depth)));
                obj.set(key, rows);
            } else if (!"$entity".equals(key)) {
                obj.set(key, value instanceof List ? new ArrayList<>((List<Object>) value) : value);
            }
        });
        return obj;
    }

    private static Map<String, Object> toRecord(DynamicObject obj) {
        Map<String, Object> record = new LinkedHashMap<>();
        obj.getValues().forEach((key, value) -> record.put(key, toData(value)));
        return record;
    }

    private static Object toData(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) value;
            if (obj.getDataEntityType() == null) {
                return toRecord(obj);
            }
            Map<String, Object> ref = new LinkedHashMap<>();
            ref.put("$entity", obj.getDataEntityType().getName());
            ref.put("id", obj.getPkValue());
            return ref;
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(DataStore::toData).collect(Collectors.toList());
        }
        return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : value;
    }

    private static void assignIds(DynamicObject obj) {
        if (obj.getLong("id") == 0) {
            obj.set("id", ++lastId);
        }
        for (Object value : obj.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(DataStore::assignIds);
            }
        }
    }

    private static long maxId(Object data) {
        if (data instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) data;
            long max = map.get("id") instanceof Number ? ((Number) map.get("id")).longValue() : 0;
            return Math.max(max, maxId(new ArrayList<>(map.values())));
        }
        return data instanceof List ? ((List<?>) data).stream().mapToLong(DataStore::maxId).max().orElse(0) : 0;
    }

    private static Comparator<DynamicObject> comparator(String orderBy) {
        Comparator<DynamicObject> result = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> order = (a, b) -> QFilter.compare(a.get(words[0]), b.get(words[0]));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                order = order.reversed();
            }
            result = result == null ? order : result.thenComparing(order);
        }
        return result;
    }
}
