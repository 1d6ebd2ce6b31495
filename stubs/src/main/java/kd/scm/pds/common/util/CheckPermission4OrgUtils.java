/*
 * Stand-in for the shared library's check of a user's permission on a bill's org.
 */
package kd.scm.pds.common.util;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class CheckPermission4OrgUtils {

    public static boolean checkPermission4Org(String entityKey, String billId, String permItemId, String appId) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, entityKey);
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId,
                entityKey, permItemId);
        return result.hasAllOrgPerm() || result.getHasPermOrgs().contains(bill.getLong("org.id"));
    }
}
