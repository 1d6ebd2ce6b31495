/*
 * Stand-in for the shared library's TndQuoteUtil.
 */
package kd.scm.pds.common.util;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class TndQuoteUtil {

    /**
     * Sums the purchase list's row amounts into the bill's sumamount and sumtaxamount, and saves it.
     */
    public static void calcTotalAmount(String entityKey, Long billId) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, entityKey);
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal taxAmount = BigDecimal.ZERO;
        for (DynamicObject row : TemplateUtil.getCompData(bill, "src_purlist_stand").getDynamicObjectCollection("entryentity")) {
            amount = amount.add(row.getBigDecimal("amount"));
            taxAmount = taxAmount.add(row.getBigDecimal("taxamount"));
        }
        bill.set("sumamount", amount);
        bill.set("sumtaxamount", taxAmount);
        SaveServiceHelper.save(new DynamicObject[]{bill});
    }
}
