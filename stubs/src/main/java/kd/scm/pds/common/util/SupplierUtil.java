/*
 * Stand-in for the shared library's SupplierUtil: which supplier entity the application uses, and the
 * property that holds such a supplier.
 */
package kd.scm.pds.common.util;

import kd.scm.common.util.ParamUtil;

public class SupplierUtil {

    private static final String DEFAULT_APP = "0DUM2+6E41IA";

    /**
     * The "suppliertype" parameter of the application (the sourcing one when null); bd_supplier when unset.
     */
    public static String getSupType(String appId) {
        Object supType = ParamUtil.getParamObj(appId == null ? DEFAULT_APP : appId, "suppliertype");
        return supType == null || "".equals(supType) ? "bd_supplier" : supType.toString();
    }

    public static String getSupProBySupType(String supType) {
        return "bd_supplier".equals(supType) ? "supplier" : "regsupplier";
    }
}
