/*
 * Exposes two tender-bill endpoints that share one pipeline: save/v2 runs the bill's save
 * operation and quote/v2 runs its audit operation. doOperation validates the request, loads the
 * bill and checks that the supplier confirmed the invitation. It then writes the bid-document and
 * standard purchase-list component rows from the model and saves them. Only for audit does it also
 * check component configuration and required bid documents, and submit the bid-document component.
 * Every step appends to one shared StringBuilder, and any text in it ends the request with a 400
 * result, so a later step runs only when earlier ones leave it empty.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.common.util.cal.Cal4DynamicObj;
import kd.scm.pds.common.enums.ProjectStatusEnums;
import kd.scm.pds.common.util.SupplierUtil;
import kd.scm.pds.common.util.TemplateUtil;
import kd.scm.pds.common.util.TndQuoteUtil;
import kd.scm.tnd.common.util.TndCompConfigUtil;
import kd.scm.tnd.webapi.model.TndBidDocEntryModel;
import kd.scm.tnd.webapi.model.TndTenderModelV2;
import kd.scm.tnd.webapi.util.TndPurListUtil;

/**
 * 投标单API
 */
@ApiController(value = "tnd", desc = "投标单")
@ApiMapping("tnd_tenderbill")
public class TndTenderBillControllerV2 implements Serializable {
    private static final long serialVersionUID = 515772134612936900L;

    @ApiPostMapping("save/v2")
    public CustomApiResult<String> save(@ApiParam("投标单模型")TndTenderModelV2 tenderModel){
        // Save maps to the bill's save operation, so it skips the audit-only configuration checks
        // and the entry status update.
        return doOperation(tenderModel,"save");
    }

    @ApiPostMapping("quote/v2")
    public CustomApiResult<String> quote(@ApiParam("投标单模型")TndTenderModelV2 tenderModel){
        // Quoting runs the audit operation, which adds the configuration, bid-document and
        // submission steps and marks the purchase-list rows as bid.
        return doOperation(tenderModel,"audit");
    }

    /**
     * One builder collects messages for the whole call, and each check is followed by a length
     * test, so a step must leave the builder empty before the next one runs.
     */
    private CustomApiResult<String> doOperation(TndTenderModelV2 tenderModel, String operation){
        StringBuilder msgBuilder = new StringBuilder();
        //数据校验
        TndPurListUtil.validateData(tenderModel.getId(), getEntityKey(), msgBuilder);
        if (msgBuilder.length() > 0){
            return CustomApiResult.fail("400", msgBuilder.toString());
        }
        //权限校验
        TndPurListUtil.checkPermission(tenderModel.getId(), this.getEntityKey(), operation, msgBuilder);
        if (msgBuilder.length() > 0){
            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        Long tenderId = tenderModel.getId();
        List<Long> idList = new ArrayList<>();
        idList.add(tenderId);

        // The bill is loaded only after the validation and permission checks pass, and it feeds
        // the invitation check and both component lookups.
        DynamicObject obj = BusinessDataServiceHelper.loadSingle(tenderId, this.getEntityKey());
        //邀请函确认校验
        validateConfirm(obj, msgBuilder);
        if (msgBuilder.length() > 0){
            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        //标书组件
        DynamicObject bidDocCompObj = TemplateUtil.getCompData(obj, "src_biddoc_tnd");
        //更新标书组件数据
        if (null != bidDocCompObj) {
            // Rows are changed in memory first, and the save below runs only when every entry id
            // was found, so a bad id leaves the stored bid documents untouched.
            this.updateDocComponent(obj, bidDocCompObj, tenderModel.getBidDocAttEntry(), msgBuilder);
            if (msgBuilder.length() > 0) {
                return CustomApiResult.fail("400", msgBuilder.toString());
            }

            SaveServiceHelper.save(new DynamicObject[]{bidDocCompObj});
        }

        //标准品目
        DynamicObject compObj = TemplateUtil.getCompData(obj, "src_purlist_stand");
        //局部更新标准品目数据
        TndPurListUtil.updateComponentV2(obj, compObj, tenderModel.getPurListEntry(), msgBuilder);
        // As with the bid documents, a purchase-list error returns before the component is
        // recalculated or saved.
        if (msgBuilder.length() > 0){
            return CustomApiResult.fail("400", msgBuilder.toString());
        }
        //重算数量
        Cal4DynamicObj.calByQty(compObj, "entryentity");
        //保存标准品目组件
        SaveServiceHelper.save(new DynamicObject[]{compObj});

        //投标时校验组件配置
        switch (operation){
            // Configuration checks run after the components are saved, so a failing audit still
            // keeps the rows written above.
            case "audit":
                if (null != bidDocCompObj) {
                    //标书配置
                    this.validateCompConfig(obj, bidDocCompObj, msgBuilder);
                    if (msgBuilder.length() > 0) {
                        return CustomApiResult.fail("400", msgBuilder.toString());
                    }

                    //标书是否校验
                    this.bidDocValid(obj, bidDocCompObj, msgBuilder);
                    if (msgBuilder.length() > 0) {
                        return CustomApiResult.fail("400", msgBuilder.toString());
                    }

                    List<Long> bidDocIDList = new ArrayList<>();
                    // The component's own id is submitted through the shared utility, separately
                    // from the bill operation below.
                    bidDocIDList.add(bidDocCompObj.getLong("id"));
                    //如果标书存在，提交标书组件
                    TndPurListUtil.invokeOp(bidDocIDList, "src_biddoc_tnd", "submit", msgBuilder);
                    if (msgBuilder.length() > 0) {
                        return CustomApiResult.fail("400", msgBuilder.toString());
                    }
                }

                //标准品目配置
                this.validateCompConfig(obj, compObj, msgBuilder);
                if (msgBuilder.length() > 0) {
                    return CustomApiResult.fail("400", msgBuilder.toString());
                }
                break;
            // The save case falls through to default and does no component checks.
            case "save":

            default:

                break;
        }

        //计算汇总金额
        TndQuoteUtil.calcTotalAmount(this.getEntityKey(), tenderId);

        //执行投标单操作
        this.invokeOp(idList, this.getEntityKey(), operation, msgBuilder);
        if (msgBuilder.length() > 0){
            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        // Row status is written only after the bill operation succeeds, so a failed audit leaves
        // the rows unchanged; this saves the component a second time.
        if ("audit".equals(operation)) {
            //更新标准品目录行状态为已投标 B
            updateEntryStatus(compObj, operation);
        }
        //返回成功结果
        return CustomApiResult.success(ResManager.loadKDString("执行成功", "TndTenderBillControllerV2_0", "scm-tnd-webapi"));
    }

    /**
     * Matches each model entry to a component row by its id turned into a string, the key
     * colsToMap builds from the id field. A null list changes nothing. An unknown id adds a
     * message and the loop goes on, so all bad ids are reported together. For a known row the note
     * is copied and the attachment list is rebuilt from scratch: ids [11, 12] give two attachment
     * rows plus the model's file name, while an empty array clears the attachments and blanks the
     * file name.
     */
    private void updateDocComponent(DynamicObject obj, DynamicObject compObj, List<TndBidDocEntryModel> entryList, StringBuilder msgBuilder){
        if(null == entryList){
            return;
        }

        DynamicObjectCollection cols = compObj.getDynamicObjectCollection("entryentity");
        Map<String, DynamicObject> entryIdColMap = DynamicObjectUtil.colsToMap(cols, "id");

        for(TndBidDocEntryModel entryModel : entryList){
            Long entryId = entryModel.getId();
            DynamicObject col = entryIdColMap.get(String.valueOf(entryId));
            if(Objects.isNull(col)){
                msgBuilder.append(String.format(ResManager.loadKDString("分录数据%s不存在", "TndTenderBillControllerV2_1", "scm-tnd-webapi"), entryId)).append(";");
                continue;
            }

            //备注
            col.set("packnote", entryModel.getNote());
            //文件id
            Long[] bidDocAttchIdArr = entryModel.getBidDocAttchId();
            DynamicObjectCollection bidAttchCols = col.getDynamicObjectCollection("bidattach");
            bidAttchCols.clear();
            if(bidDocAttchIdArr.length > 0) {
                col.set("packfilename", entryModel.getFilename());
                for(Long bidDocId : bidDocAttchIdArr) {
                    DynamicObject newEntry = bidAttchCols.addNew();
                    newEntry.set("fbasedataid", bidDocId);
                }
            }else {
                col.set("packfilename", "");
            }
        }
    }

    /**
     * 更新标准品目录行状态为已投标
     * @param compObj 标准品目对象
     * @param operation 操作
     */
    private void updateEntryStatus(DynamicObject compObj, String operation){
        // Rows get A unless the operation is audit, which gives B; the only caller in this class
        // passes audit.
        String entryStatus = "A";
        switch (operation){
            case "audit":
                //已投标
                entryStatus = "B";
                break;
            default:
                break;
        }

        DynamicObjectCollection cols = compObj.getDynamicObjectCollection("entryentity");
        for(DynamicObject col : cols){
            col.set("entrystatus", entryStatus);
        }

        // Every row of the component is overwritten, whatever its previous status.
        SaveServiceHelper.save(new DynamicObject[]{compObj});
    }

    /**
     * Passes only when a src_bidopensupplier row exists for the bill's project with isconfirm
     * true, and with the bill's supplier in whichever supplier field SupplierUtil picks for the
     * supplier type.
     */
    private void validateConfirm(DynamicObject billObj, StringBuilder validateMsg){
        Long projectId = billObj.getLong("project.id");
        QFilter filter = new QFilter("billid", "=", projectId).and("isconfirm", "=", Boolean.TRUE);
        Long supId = billObj.getLong("supplier.id");
        String supType = SupplierUtil.getSupType(null);
        String filterSupPro = SupplierUtil.getSupProBySupType(supType);
        filter.and(filterSupPro, "=", supId);
        if (!QueryServiceHelper.exists("src_bidopensupplier", new QFilter[] { filter })) {
            validateMsg.append(ResManager.loadKDString("邀请函未确认，不能投标。", "TndTenderBillControllerV2_2", "scm-tnd-webapi"));
        }
    }

    private void validateCompConfig(DynamicObject billObj, DynamicObject compObj, StringBuilder validateMsg){
        TndCompConfigUtil.validateCompConfig(billObj, compObj, validateMsg);
    }

    private void invokeOp(List<Long> idList, String entityKey, String operate, StringBuilder validateMsg){
        OperateOption option = OperateOption.create();
        // isStrict is passed to the operation as the string false.
        option.setVariableValue("isStrict", String.valueOf(false));
        OperationResult result = OperationServiceHelper.executeOperate(operate, entityKey, idList.toArray(), option);
        // A null result and a failed result both append text: error details when present,
        // otherwise the fixed failure message, so the caller sees a non-empty message on failure.
        if ((result == null) || (!result.isSuccess())) {
            String message = result == null ? null
                : ExceptionUtil.getErrorInfoDetails(result.getAllErrorOrValidateInfo());
            if (StringUtils.isEmpty(message)) {
                message = ResManager.loadKDString("投标单执行操作失败", "TndTenderBillControllerV2_3", "scm-tnd-webapi");
            }
            validateMsg.append(message);
        }
    }

    /**
     * The row check runs only when the bill-level isneedbiddoc flag is false, and only for rows
     * whose own isneedbiddoc is true. index is the 1-based row number and advances for every row,
     * skipped or not, so the message names rows by their position. A flagged row with an empty
     * packfilename is listed unless its entrystatus equals the invalid project status; rows 2 and
     * 4 missing files give 2,4 in one message.
     */
    private void bidDocValid(DynamicObject billObj, DynamicObject compObj, StringBuilder validateMsg){
        //是否需要上传标书
        boolean isneedbiddoc = billObj.getBoolean("isneedbiddoc");
        if(isneedbiddoc){
            return;
        }
        DynamicObjectCollection rows = compObj.getDynamicObjectCollection("entryentity");
        if(rows == null || rows.size() == 0){
            return;
        }

        int index = 1;
        StringBuilder sb = new StringBuilder();
        for(DynamicObject row : rows){
            if(!row.getBoolean("isneedbiddoc")){
                index = index + 1;
                continue;
            }
            String packfilename = row.getString("packfilename");
            if(packfilename.length() == 0){
                String entryStatus = row.getString("entrystatus");
                if(Objects.equals(entryStatus, ProjectStatusEnums.INVALID.getValue())){
                    index = index + 1;
                    continue;
                }
                if(sb.length() == 0){
                    sb.append(index);
                }else{
                    sb.append(',').append(index);
                }
            }
            index = index + 1;
        }
        if(sb.length() > 0){
            validateMsg.append(
                    String.format(ResManager.loadKDString("第%1$s行需要上传标书，请上传后操作。", "TndTenderBillControllerV2_4", "scm-tnd-webapi"), sb)
            );
        }
    }

    /**
     * This one key is used for validation, permission, loading, total calculation and the bill
     * operation.
     */
    private String getEntityKey(){
        return "tnd_tenderbill";
    }
}
