/*
 * Lets a supplier confirm a win notice through one endpoint. confirm loads the notice and rejects
 * it unless it belongs to the given supplier and that supplier is among the current user's
 * business-partner suppliers. It then runs validData and the confirm operation, stopping with a
 * 400 result on any message. After the operation succeeds it sets the confirmation status and date
 * itself and saves the notice.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.enums.ConfirmStatusEnum;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.pds.common.util.PdsCommonUtils;

/**
 * 中标通知书API
 */
@ApiController(value = "tnd", desc = "通知书")
@ApiMapping("tnd_winnotice")
public class TndWinNoticeController implements Serializable{
    private static final long serialVersionUID = 2886983413304359313L;

    /**
     * A missing notice and a notice of another supplier get the same not-found message, so the
     * reply does not tell the two apart.
     */
    @ApiPostMapping("confirm")
    public CustomApiResult<String> confirm(@ApiParam(value = "函件id", required = true)Long id, @ApiParam(value = "供应商Id", required = true)Long supId){
        //中标通知书
        DynamicObject winNotice = BusinessDataServiceHelper.loadSingle(id, "tnd_winnotice");
        //通知书须属于当前用户的该供应商
        if(null == winNotice || winNotice.getLong("supplier.id") != supId || !PdsCommonUtils.getSupplierByUserOfBizPartner().contains(supId)){
            return CustomApiResult.fail("400", ResManager.loadKDString("没有找到对应的函件内容信息，请确认参数是否正确。", "TndWinNoticeController_0", "scm-tnd-webapi"));
        }

        StringBuilder msgSb = new StringBuilder();
        //数据校验
        this.validData(winNotice, msgSb);
        if(msgSb.length() > 0){
            return CustomApiResult.fail("400", msgSb.toString());
        }

        List<Long> idList = new ArrayList<>();
        idList.add(id);
        //执行确认操作
        this.invokeOp(idList, "tnd_winnotice", "confirm", msgSb);
        // Status and date are written only after the confirm operation succeeds; on failure the
        // notice is left as loaded.
        if(msgSb.length() > 0){
            return CustomApiResult.fail("400", msgSb.toString());
        }

        //更新回复状态
        winNotice.set("cfmstatus", ConfirmStatusEnum.CONFIRM.getVal());
        //回复日期
        winNotice.set("cfmdate", new Date());
        //保存通知书
        SaveServiceHelper.save(new DynamicObject[]{winNotice});

        return CustomApiResult.success("");
    }

    /**
     * 数据校验
     * @param obj 中标通知书
     */
    private void validData(DynamicObject obj, StringBuilder msgSb){
        // Checks stop at the first failure, so an already confirmed notice is reported before the
        // project status is read.
        String cfmStatus = obj.getString("cfmstatus");
        if(ConfirmStatusEnum.CONFIRM.getVal().equals(cfmStatus)){
            msgSb.append(ResManager.loadKDString("已回复，无需再次回复。", "TndWinNoticeController_1", "scm-tnd-webapi"));
            return;
        }

        DynamicObject project = obj.getDynamicObject("project");
        String bizStatus = project.getString("bizstatus");
        // A project whose bizstatus is D cannot be confirmed, and the reply is the terminated or
        // failed message below.
        if("D".equals(bizStatus)){
            msgSb.append(ResManager.loadKDString("该业务已终止/废标，不允许操作此功能。", "TndWinNoticeController_2", "scm-tnd-webapi"));
            return;
        }
    }

    private void invokeOp(List<Long> idList, String entityKey, String operate, StringBuilder validateMsg){
        OperateOption option = OperateOption.create();
        option.setVariableValue("isStrict", String.valueOf(false));
        OperationResult result = OperationServiceHelper.executeOperate(operate, entityKey, idList.toArray(), option);
        // Same handling as the tender bill's invokeOp: details from the result when present,
        // otherwise this notice's fixed failure message.
        if ((result == null) || (!result.isSuccess())) {
            String message = result == null ? null
                : ExceptionUtil.getErrorInfoDetails(result.getAllErrorOrValidateInfo());
            if (StringUtils.isEmpty(message)) {
                message = ResManager.loadKDString("通知书执行操作失败。", "TndWinNoticeController_3", "scm-tnd-webapi");
            }
            validateMsg.append(message);
        }
    }
}
