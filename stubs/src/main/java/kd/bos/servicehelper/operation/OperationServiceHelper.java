/*
 * Stand-in for the platform's operations. Submit, audit and unaudit move a bill's "billstatus"
 * (A saved, B submitted, C audited); save, submit and audit fail on an audited bill; any other
 * operation (confirm, refuse) succeeds on an existing record and changes nothing.
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks,
                                                 OperateOption option) {
        List<String> errors = new ArrayList<>();
        List<DynamicObject> objs = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject obj = BusinessDataServiceHelper.loadSingle(pk, entityNumber);
            if (obj == null) {
                errors.add(String.format("%s %s does not exist.", entityNumber, pk));
                continue;
            }
            boolean audited = "C".equals(obj.getString("billstatus"));
            switch (operationKey) {
                case "save":
                case "submit":
                case "audit":
                    if (audited) {
                        errors.add(String.format("%s %s is audited already: %s is not allowed.", entityNumber, pk, operationKey));
                    } else if (!"save".equals(operationKey)) {
                        obj.set("billstatus", "submit".equals(operationKey) ? "B" : "C");
                    }
                    break;
                case "unaudit":
                    if (!audited) {
                        errors.add(String.format("%s %s is not audited: unaudit is not allowed.", entityNumber, pk));
                    } else {
                        obj.set("billstatus", "A");
                    }
                    break;
                default:
                    break;
            }
            objs.add(obj);
        }
        if (errors.isEmpty()) {
            SaveServiceHelper.save(objs.toArray(new DynamicObject[0]));
        }
        return new OperationResult(errors);
    }
}
