/*
 * Checks the rows of a bill component against the component configuration found for the bill, and
 * appends one message for each mandatory field left empty in each row. Finding the configuration
 * is left to PdsCompConfigUtil, using its group keys and its rules for special fields and bills.
 * When no configuration exists, the check adds nothing.
 */
package kd.scm.tnd.common.util;

import java.math.BigDecimal;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pds.common.util.PdsCompConfigUtil;

/**
 * <p>
 * desc:组件配置校验工具类
 * </p>
 */
public class TndCompConfigUtil {

    /**
     * 按组件配置校验必录字段，每个未填写的行和字段追加一条提示
     *
     * @param billObj      单据
     * @param compObj      组件对象
     * @param errorMessage 错误消息
     */
    public static void validateCompConfig(DynamicObject billObj, DynamicObject compObj, StringBuilder errorMessage) {
        DynamicObject compConfig = PdsCompConfigUtil.getCompConfig(billObj, compObj.getDataEntityType().getName(),
                PdsCompConfigUtil.getGroupKeys(),
                PdsCompConfigUtil.getFunction(PdsCompConfigUtil.getSpecialFields(),
                        PdsCompConfigUtil.getSpecialBills()));
        // No configuration means no mandatory fields, so errorMessage is left untouched.
        if (compConfig == null) {
            return;
        }
        DynamicObjectCollection rows = compObj.getDynamicObjectCollection("entryentity");
        for (DynamicObject config : compConfig.getDynamicObjectCollection("entryentity")) {
            if (!config.getBoolean("ismustinput")) {
                continue;
            }
            String fieldKey = config.getString("fieldid");
            for (int i = 0; i < rows.size(); i++) {
                // Rows are numbered from 1, and the message shows the field key rather than a
                // caption. Two empty rows give two entries, each ending in a semicolon.
                if (isEmpty(rows.get(i).get(fieldKey))) {
                    errorMessage.append(String.format(ResManager.loadKDString("第%1$s行“%2$s”为必录项，请填写后操作。",
                            "TndCompConfigUtil_0", "scm-tnd-common"), i + 1, fieldKey)).append(";");
                }
            }
        }
    }

    private static boolean isEmpty(Object value) {
        if (value instanceof Number) {
            // A zero counts as empty, so a price of 0 fails a mandatory check just like a missing
            // one. Going through the string form lets any Number type be compared.
            return new BigDecimal(value.toString()).signum() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        // A string of only spaces counts as empty.
        return value == null || value.toString().trim().isEmpty();
    }
}
