/*
 * Lets a supplier confirm or refuse an invitation letter. Both endpoints follow the same sequence:
 * load the letter, and check that it belongs to the given supplier and that this supplier is one
 * of the current user's. They then run validData, execute the matching platform operation through
 * invokeOp, record the reply with TndInviteLetterUtil and send the matching message. Errors
 * collect in one StringBuilder, and any text in it after a step ends the request with code 400.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.SendMessageUtils;
import kd.scm.tnd.common.util.TndInviteLetterUtil;

/**
 * <p>
 * desc:邀请函接口
 * </p>
 */
@ApiController(value = "tnd", desc = "邀请函")
@ApiMapping(value = "tnd_inviteletter")
public class TndInviteLetterController implements Serializable {

    private static final long serialVersionUID = 2886983413304359313L;

    @ApiPostMapping("confirm")
    public CustomApiResult<String> confirm(@ApiParam(value = "函件id", required = true) Long id,
                                           @ApiParam(value = "供应商Id", required = true) Long supId) {
        DynamicObject inviteLetter = BusinessDataServiceHelper.loadSingle(id, "tnd_inviteletter");
        // 邀请函须属于当前用户的该供应商
        if (null == inviteLetter || inviteLetter.getLong("supplier.id") != supId || !PdsCommonUtils.getSupplierByUserOfBizPartner().contains(supId)) {
            return CustomApiResult.fail("400", ResManager.loadKDString("没有找到对应的函件内容信息，请确认参数是否正确。", "TndInviteLetterController_0", "scm-tnd-webapi"));
        }
        StringBuilder msgSb = new StringBuilder();
        // validData appends at most one message, so an empty builder after it means the letter is
        // still unanswered and its project has not ended.
        validData(inviteLetter, msgSb);
        if (msgSb.length() > 0) {
            return CustomApiResult.fail("400", msgSb.toString());
        }
        List<Long> idList = new ArrayList<>();
        idList.add(id);
        invokeOp(idList, "tnd_inviteletter", "confirm", msgSb);
        if (msgSb.length() > 0) {
            return CustomApiResult.fail("400", msgSb.toString());
        }
        // Runs only after the confirm operation succeeded, so the reply is not recorded when the
        // operation reports errors.
        TndInviteLetterUtil.confirmInvite(id);
        SendMessageUtils.sendMessage("tnd_inviteletter", id, "sendconfirmmsg");
        return CustomApiResult.success("");
    }

    @ApiPostMapping("refuse")
    public CustomApiResult<String> refuse(@ApiParam(value = "函件id", required = true) Long id,
                                          @ApiParam(value = "供应商Id", required = true) Long supId,
                                          @ApiParam(value = "原因", required = true) String reason) {
        DynamicObject inviteLetter = BusinessDataServiceHelper.loadSingle(id, "tnd_inviteletter");
        // 邀请函须属于当前用户的该供应商
        if (null == inviteLetter || inviteLetter.getLong("supplier.id") != supId || !PdsCommonUtils.getSupplierByUserOfBizPartner().contains(supId)) {
            return CustomApiResult.fail("400", ResManager.loadKDString("没有找到对应的函件内容信息，请确认参数是否正确。", "TndInviteLetterController_0", "scm-tnd-webapi"));
        }
        StringBuilder msgSb = new StringBuilder();
        validData(inviteLetter, msgSb);
        if (msgSb.length() > 0) {
            return CustomApiResult.fail("400", msgSb.toString());
        }
        List<Long> idList = new ArrayList<>();
        idList.add(id);
        invokeOp(idList, "tnd_inviteletter", "refuse", msgSb);
        if (msgSb.length() > 0) {
            return CustomApiResult.fail("400", msgSb.toString());
        }
        // The refusal reason is stored only here, after the refuse operation succeeded; the
        // operation itself receives only the id.
        TndInviteLetterUtil.refuseInvite(id, reason);
        SendMessageUtils.sendMessage("tnd_inviteletter", id, "sendrefusemsg");
        return CustomApiResult.success("");
    }

    /**
     * Accepts a reply only while cfmstatus is "A", and otherwise stops at the already-replied
     * message. It then rejects the letter when its project's bizstatus is "D", with the terminated
     * message.
     */
    private void validData(DynamicObject obj, StringBuilder msgSb) {
        String cfmStatus = obj.getString("cfmstatus");
        if (!"A".equals(cfmStatus)) {
            msgSb.append(ResManager.loadKDString("已回复，无需再次回复。", "TndInviteLetterController_1", "scm-tnd-webapi"));
            return;
        }
        DynamicObject project = obj.getDynamicObject("project");
        String bizStatus = project.getString("bizstatus");
        if ("D".equals(bizStatus)) {
            msgSb.append(ResManager.loadKDString("该业务已终止/废标，不允许操作此功能。", "TndInviteLetterController_2", "scm-tnd-webapi"));
            return;
        }
    }

    /**
     * Executes the named operation on the given ids with isStrict set to false. On a null or
     * failed result, it appends the detailed error and validation text, or a generic failure
     * message when there is none. Nothing is appended on success, which the callers rely on.
     */
    private void invokeOp(List<Long> idList, String entityKey, String operate, StringBuilder validateMsg) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("isStrict", String.valueOf(false));
        OperationResult result = OperationServiceHelper.executeOperate(operate, entityKey, idList.toArray(), option);
        if (result == null || !result.isSuccess()) {
            String message = result == null ? null : ExceptionUtil.getErrorInfoDetails(result.getAllErrorOrValidateInfo());
            if (StringUtils.isEmpty(message))
                message = ResManager.loadKDString("邀请函执行操作失败。", "TndInviteLetterController_3", "scm-tnd-webapi");
            validateMsg.append(message);
        }
    }

}
