/*
 * Stand-in for the platform's QFilter: a condition on a record's property, with conditions and-ed to it.
 * Compares "=" and "in". A property holding a reference compares by the reference's id; a path through
 * an entry ("supplierentry.id") matches when any row does.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
        // Any compare other than "=" and "in" throws here, unlike the platform's QFilter, which
        // also takes others such as ">", "!=", "like" and "not in".
        if (!"=".equals(this.cp) && !"in".equals(this.cp)) {
            throw new KDBizException("unsupported compare: " + cp);
        }
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * The stand-in's own test: whether a record meets this condition and those and-ed to it.
     */
    public boolean test(DynamicObject obj) {
        boolean hit = values(obj, property).stream()
                .anyMatch(actual -> items(value).stream().anyMatch(expected -> compare(actual, expected) == 0));
        return hit && ands.stream().allMatch(filter -> filter.test(obj));
    }

    @Override
    public String toString() {
        String text = property + " " + cp + " " + ("in".equals(cp)
                ? items(value).stream().map(String::valueOf).collect(Collectors.joining(", ", "(", ")"))
                : String.valueOf(value));
        for (QFilter filter : ands) {
            text += filter.ands.isEmpty() ? " AND " + filter : " AND (" + filter + ")";
        }
        return text;
    }

    /**
     * Orders two values: numbers by value, booleans as 1 and 0, references by id, the rest as text.
     */
    public static int compare(Object a, Object b) {
        Object x = normalize(a);
        Object y = normalize(b);
        if (x == null || y == null) {
            return x == y ? 0 : x == null ? -1 : 1;
        }
        if (x instanceof BigDecimal && y instanceof BigDecimal) {
            return ((BigDecimal) x).compareTo((BigDecimal) y);
        }
        return x.toString().compareTo(y.toString());
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            return normalize(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        return v == null ? null : v.toString();
    }

    private static List<Object> values(Object holder, String path) {
        if (holder instanceof Collection) {
            return ((Collection<?>) holder).stream().flatMap(row -> values(row, path).stream()).collect(Collectors.toList());
        }
        if (!(holder instanceof DynamicObject)) {
            return Collections.emptyList();
        }
        DynamicObject obj = (DynamicObject) holder;
        int dot = path.indexOf('.');
        if (dot < 0) {
            return Collections.singletonList(obj.get(path));
        }
        return values(obj.get(path.substring(0, dot)), path.substring(dot + 1));
    }

    private static List<?> items(Object v) {
        if (v instanceof Collection) {
            return new ArrayList<>((Collection<?>) v);
        }
        return v instanceof Object[] ? Arrays.asList((Object[]) v) : Collections.singletonList(v);
    }
}
