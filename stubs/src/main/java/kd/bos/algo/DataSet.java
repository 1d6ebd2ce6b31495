/*
 * Stand-in for the platform's DataSet: the rows of a query, counted.
 */
package kd.bos.algo;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {

    private final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    public int count(String field, boolean distinct) {
        var values = rows.stream().map(row -> row.get(field)).filter(Objects::nonNull);
        return (int) (distinct ? values.distinct().count() : values.count());
    }

    @Override
    public void close() {
    }
}
