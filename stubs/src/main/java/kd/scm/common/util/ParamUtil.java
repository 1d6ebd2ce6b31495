/*
 * Stand-in for the shared library's ParamUtil: application parameters, from the store's bos_appparam
 * records (appid, key, value).
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ParamUtil {

    public static Object getParamObj(String appId, String key) {
        QFilter filter = new QFilter("appid", "=", appId).and("key", "=", key);
        DynamicObject param = BusinessDataServiceHelper.loadSingle("bos_appparam", "value", filter.toArray());
        return param == null ? null : param.get("value");
    }
}
