/*
 * Stand-in for the shared library's PdsLinkManFacade: a supplier's contact, from its record.
 */
package kd.scm.pds.common.suplinkman;

import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PdsLinkManFacade {

    private static final String[] FIELDS = {"linkman", "duty", "phone", "email", "address", "remark"};

    public static HashMap<String, String> getSupplierLinkMan(long supplierId) {
        return getLinkMan("bd_supplier", supplierId);
    }

    public static HashMap<String, String> getRegSupplierLinkMan(long supplierId) {
        return getLinkMan("src_supplier", supplierId);
    }

    private static HashMap<String, String> getLinkMan(String entityKey, long supplierId) {
        HashMap<String, String> linkMan = new HashMap<>(8);
        DynamicObject supplier = BusinessDataServiceHelper.loadSingle(supplierId, entityKey);
        if (supplier != null) {
            for (String field : FIELDS) {
                linkMan.put(field, supplier.getString(field));
            }
        }
        return linkMan;
    }
}
