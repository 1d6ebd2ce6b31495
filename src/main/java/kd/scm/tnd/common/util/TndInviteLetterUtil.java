/*
 * Records a supplier's answer to an invitation letter. Both public methods go through reply, which
 * loads the letter and stamps the confirm status and the current time. Confirming saves the letter
 * and then saves a src_bidopensupplier record for the letter's project and supplier, marked as
 * confirmed. Refusing only adds the reason and saves the letter.
 */
package kd.scm.tnd.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.enums.ConfirmStatusEnum;
import kd.scm.pds.common.util.SupplierUtil;

/**
 * <p>
 * desc:邀请函回复工具类
 * </p>
 */
public class TndInviteLetterUtil {

    /**
     * 确认邀请函，并记录供应商的开标确认
     */
    public static void confirmInvite(Long id) {
        DynamicObject inviteLetter = reply(id, ConfirmStatusEnum.CONFIRM.getVal());
        SaveServiceHelper.save(new DynamicObject[]{inviteLetter});
        long projectId = inviteLetter.getLong("project.id");
        // The supplier property key comes from SupplierUtil. It is used to read the letter's
        // supplier and to match and fill the bid-open record, so both entities must share that
        // key.
        String supPro = SupplierUtil.getSupProBySupType(SupplierUtil.getSupType(null));
        QFilter filter = new QFilter("billid", "=", projectId).and(supPro, "=", inviteLetter.getLong(supPro + ".id"));
        DynamicObject bidOpenSupplier = BusinessDataServiceHelper.loadSingle("src_bidopensupplier", "id,isconfirm", filter.toArray());
        // An existing record is reused, so confirming again still leaves one record per project
        // and supplier. A new record gets the project and the letter's supplier.
        if (bidOpenSupplier == null) {
            bidOpenSupplier = BusinessDataServiceHelper.newDynamicObject("src_bidopensupplier");
            bidOpenSupplier.set("billid", projectId);
            bidOpenSupplier.set(supPro, inviteLetter.get(supPro));
        }
        bidOpenSupplier.set("isconfirm", Boolean.TRUE);
        SaveServiceHelper.save(new DynamicObject[]{bidOpenSupplier});
    }

    /**
     * 拒绝邀请函，记录拒绝原因
     */
    public static void refuseInvite(Long id, String reason) {
        DynamicObject inviteLetter = reply(id, ConfirmStatusEnum.REFUSE.getVal());
        // The reason is set after reply, so the status, the date and the reason go out in one
        // save.
        inviteLetter.set("reason", reason);
        SaveServiceHelper.save(new DynamicObject[]{inviteLetter});
    }

    private static DynamicObject reply(Long id, String cfmStatus) {
        DynamicObject inviteLetter = BusinessDataServiceHelper.loadSingle(id, "tnd_inviteletter");
        inviteLetter.set("cfmstatus", cfmStatus);
        // The date comes from TimeServiceHelper rather than the caller's clock.
        inviteLetter.set("cfmdate", TimeServiceHelper.now());
        return inviteLetter;
    }
}
