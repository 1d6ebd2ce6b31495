/*
 * Stand-in for the shared library's price calculator.
 */
package kd.scm.common.util.cal;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class Cal4DynamicObj {

    /**
     * Each row's amount and tax amount from its quantity (qty) and its price and tax price.
     */
    public static void calByQty(DynamicObject obj, String entryKey) {
        for (DynamicObject row : obj.getDynamicObjectCollection(entryKey)) {
            BigDecimal qty = row.getBigDecimal("qty");
            row.set("amount", qty.multiply(row.getBigDecimal("price")));
            row.set("taxamount", qty.multiply(row.getBigDecimal("taxprice")));
        }
    }
}
