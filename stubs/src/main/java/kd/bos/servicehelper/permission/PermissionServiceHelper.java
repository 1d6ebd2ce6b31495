/*
 * Stand-in for the platform's permission service: a user's permitted orgs per entity and permission
 * item, from the store's perm_orgperm records (user, entitynum, permitem, org, or allorgs).
 */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        QFilter filter = new QFilter("user", "=", userId).and("entitynum", "=", entityNum).and("permitem", "=", permItemId);
        boolean allOrgs = false;
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject perm : BusinessDataServiceHelper.load("perm_orgperm", "org,allorgs", filter.toArray())) {
            allOrgs |= perm.getBoolean("allorgs");
            orgs.add(perm.getLong("org"));
        }
        return new HasPermOrgResult(allOrgs, orgs);
    }
}
