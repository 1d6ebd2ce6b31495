/*
 * Stand-in for the shared library's PdsCommonUtils.
 */
package kd.scm.pds.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PdsCommonUtils {

    /**
     * The suppliers of the business partners that the current user belongs to (bos_bizpartneruser).
     */
    public static List<Long> getSupplierByUserOfBizPartner() {
        QFilter userFilter = new QFilter("user", "=", RequestContext.get().getCurrUserId());
        List<Object> partnerIds = QueryServiceHelper.query("bos_bizpartneruser", "bizpartner.id", userFilter.toArray())
                .stream().map(row -> row.get("bizpartner.id")).collect(Collectors.toList());
        return QueryServiceHelper.query("bd_supplier", "id", new QFilter("bizpartner", "in", partnerIds).toArray())
                .stream().map(row -> row.getLong("id")).collect(Collectors.toList());
    }

    public static long object2Long(Object value) {
        return value == null ? 0L : Long.parseLong(value.toString());
    }
}
