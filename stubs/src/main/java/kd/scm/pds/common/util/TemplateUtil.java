/*
 * Stand-in for the shared library's TemplateUtil. A bill's component record (src_purlist_stand,
 * src_biddoc_tnd, src_purlist) has the bill's id.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class TemplateUtil {

    public static DynamicObject getCompData(DynamicObject billObj, String compKey) {
        return BusinessDataServiceHelper.loadSingle(billObj.getPkValue(), compKey);
    }

    public static DynamicObject getComponentData(String billId, String compKey) {
        return BusinessDataServiceHelper.loadSingle(billId, compKey);
    }

    /**
     * Binds the purchase list to its bill's template.
     */
    public static void createTplEntryData(DynamicObject purListObj, DynamicObject billObj, boolean isSave) {
        if (purListObj == null) {
            return;
        }
        purListObj.set("template", billObj.get("template"));
        if (isSave) {
            SaveServiceHelper.save(new DynamicObject[]{purListObj});
        }
    }
}
