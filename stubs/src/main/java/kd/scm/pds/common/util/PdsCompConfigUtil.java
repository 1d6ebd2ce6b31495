/*
 * Stand-in for the shared library's component configuration: pds_compconfig records (number, bizobject,
 * compkey, entryentity rows of fieldid, isvisible, iseditable, ismustinput).
 */
package kd.scm.pds.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PdsCompConfigUtil {

    /**
     * The configuration that applies to the bill's component: the first whose group keys hold the
     * values that the function gives for the bill and component; null when none does.
     */
    public static DynamicObject getCompConfig(DynamicObject billObj, String compKey, List<String> groupKeys,
                                              BiFunction<DynamicObject, String, Object[]> function) {
        Object[] values = function.apply(billObj, compKey);
        QFilter filter = new QFilter(groupKeys.get(0), "=", values[0]);
        for (int i = 1; i < groupKeys.size(); i++) {
            filter.and(groupKeys.get(i), "=", values[i]);
        }
        return BusinessDataServiceHelper.loadSingle("pds_compconfig", "id,number,entryentity", filter.toArray());
    }

    public static List<String> getGroupKeys() {
        return Arrays.asList("bizobject", "compkey");
    }

    /**
     * The properties through which a special bill takes its configuration; the stand-in has none.
     */
    public static Set<String> getSpecialFields() {
        return Collections.emptySet();
    }

    /**
     * The bills that take their configuration through a special field; the stand-in has none.
     */
    public static Set<String> getSpecialBills() {
        return Collections.emptySet();
    }

    /**
     * The group values of a bill's component: the bill's entity and the component, or for a special bill
     * the entity of the first special field that it holds.
     */
    public static BiFunction<DynamicObject, String, Object[]> getFunction(Set<String> specialFields, Set<String> specialBills) {
        return (billObj, compKey) -> {
            String entity = billObj.getDataEntityType().getName();
            if (specialBills.contains(entity)) {
                for (String field : specialFields) {
                    DynamicObject ref = billObj.getDynamicObject(field);
                    if (ref != null) {
                        entity = ref.getDataEntityType().getName();
                        break;
                    }
                }
            }
            return new Object[]{entity, compKey};
        };
    }
}
