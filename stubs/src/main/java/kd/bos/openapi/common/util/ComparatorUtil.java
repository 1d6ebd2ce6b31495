/*
 * Stand-in for the platform's open-API ComparatorUtil.
 */
package kd.bos.openapi.common.util;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ComparatorUtil {

    /**
     * The fields to load: the id first, then the selected fields in order.
     */
    public static Set<String> getSelect(Set<String> selectSet) {
        Set<String> select = new LinkedHashSet<>();
        select.add("id");
        selectSet.stream().sorted(getStringComparator()).forEach(select::add);
        return select;
    }

    public static Comparator<String> getStringComparator() {
        return Comparator.naturalOrder();
    }
}
