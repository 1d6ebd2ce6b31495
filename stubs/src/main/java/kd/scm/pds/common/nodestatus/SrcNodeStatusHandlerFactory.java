/*
 * Stand-in for the shared library's node status handlers. A flow node (pds_biznode) names its bill
 * (bizobject) and the field and value that mark that bill done (donefield, donevalue). Its status for
 * the suppliers: A when they have no such bill on the project, C when one is done, else B.
 */
package kd.scm.pds.common.nodestatus;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.util.SupplierUtil;

public class SrcNodeStatusHandlerFactory {

    /**
     * The handler of the context's node; null for a node without a bill.
     */
    public static SrcNodeStatusHandler getStrategyInstance(SrcNodeStatusContext context) {
        DynamicObject bizNode = context.getNodeObj().getDynamicObject("biznode");
        if (bizNode == null || StringUtils.isEmpty(bizNode.getString("bizobject"))) {
            return null;
        }
        return ctx -> {
            QFilter filter = new QFilter("project", "=", ctx.getProjectId())
                    .and(SupplierUtil.getSupProBySupType(ctx.getSupplierType()), "in", ctx.getSupplierList());
            String doneField = bizNode.getString("donefield");
            DynamicObject[] bills = BusinessDataServiceHelper.load(bizNode.getString("bizobject"), doneField, filter.toArray());
            SrcNodeStatusData data = new SrcNodeStatusData();
            data.setSeq(ctx.getNodeSeq());
            data.setNumber(bizNode.getString("number"));
            data.setName(bizNode.getString("name"));
            data.setStatus(bills.length == 0 ? "A" : Arrays.stream(bills)
                    .anyMatch(bill -> Objects.equals(bill.getString(doneField), bizNode.getString("donevalue"))) ? "C" : "B");
            ctx.getNodeList().add(data);
        };
    }
}
