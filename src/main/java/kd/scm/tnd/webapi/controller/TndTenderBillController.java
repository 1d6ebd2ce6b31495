/*
 * Exposes save, quote and unquote endpoints on the tender bill. Save and quote share doOperation:
 * it validates the id and permission, loads the bill, checks confirmation, updates and saves the
 * optional bid-document component from the model's attachment entries, then updates, recalculates
 * and saves the purchase-list component. For "audit", the bid-document component is also checked,
 * tested for required documents and submitted before the purchase list is checked, and after the
 * bill operation succeeds every purchase-list entry is marked "B". Unquote runs "unaudit" on the
 * bill and then resets every entry status to "A". All steps report into one StringBuilder and stop
 * with a "400" failure when it is non-empty.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.cal.Cal4DynamicObj;
import kd.scm.pds.common.enums.ProjectStatusEnums;
import kd.scm.pds.common.util.TemplateUtil;
import kd.scm.pds.common.util.TndQuoteUtil;
import kd.scm.tnd.webapi.model.TndBidDocEntryModel;
import kd.scm.tnd.webapi.model.TndTenderModel;
import kd.scm.tnd.webapi.util.TndPurListUtil;

@ApiController(value = "tnd", desc = "投标单")
@ApiMapping("tnd_tenderbill")
public class TndTenderBillController implements Serializable {

    private static final long serialVersionUID = 515772134612936900L;

    @ApiPostMapping("save")
    public CustomApiResult<String> save(@ApiParam("投标单模型") TndTenderModel tenderModel) {

        return this.doOperation(tenderModel, "save");
    }

    @ApiPostMapping("quote")
    public CustomApiResult<String> quote(@ApiParam("投标单模型") TndTenderModel tenderModel) {

        return this.doOperation(tenderModel, "audit");
    }

    /**
     * The bill is unaudited first, and only when that adds no message is the purchase-list
     * component loaded and its entries reset.
     */
    @ApiPostMapping("unquote")
    public CustomApiResult<String> unquote(@ApiParam("投标单模型") TndTenderModel tenderModel) {

        StringBuilder msgBuilder = new StringBuilder();

        TndPurListUtil.validateData(tenderModel.getId(), this.getEntityKey(), msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        TndPurListUtil.checkPermission(tenderModel.getId(), this.getEntityKey(), "unaudit", msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        Long tenderId = tenderModel.getId();

        List<Long> idList = new ArrayList<>();
        idList.add(tenderId);

        TndPurListUtil.invokeOp(idList, this.getEntityKey(), "unaudit", msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        // Here the component is found from the bill id as a string, whereas doOperation looks it
        // up from the loaded bill object.
        DynamicObject compObj = TemplateUtil.getComponentData(String.valueOf(tenderId), "src_purlist_stand");

        this.updateEntryStatus(compObj, "unaudit");

        return CustomApiResult
                .success(ResManager.loadKDString("执行成功", "TndTenderBillController_0", "scm-tnd-webapi"));
    }

    private CustomApiResult<String> doOperation(TndTenderModel tenderModel, String operation) {

        StringBuilder msgBuilder = new StringBuilder();

        TndPurListUtil.validateData(tenderModel.getId(), this.getEntityKey(), msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        TndPurListUtil.checkPermission(tenderModel.getId(), this.getEntityKey(), operation, msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        Long tenderId = tenderModel.getId();

        List<Long> idList = new ArrayList<>();
        idList.add(tenderId);

        DynamicObject obj = BusinessDataServiceHelper
                .loadSingle(tenderId, this.getEntityKey());

        TndPurListUtil.validateConfirm(obj, msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        // The bid-document component may be absent; when it is null, all bid-document updating,
        // validation and submission is skipped.
        DynamicObject bidDocCompObj = TemplateUtil.getCompData(obj, "src_biddoc_tnd");

        if (null != bidDocCompObj) {

            this.updateDocComponent(obj, bidDocCompObj, tenderModel.getBidDocAttEntry(), msgBuilder);

            if (msgBuilder.length() > 0) {

                return CustomApiResult.fail("400", msgBuilder.toString());
            }

            // This save happens before the purchase-list update, so a failure there still leaves
            // the bid-document changes stored.
            SaveServiceHelper.save(new DynamicObject[]{bidDocCompObj});
        }

        DynamicObject compObj = TemplateUtil.getCompData(obj, "src_purlist_stand");

        TndPurListUtil.updateComponent(obj, compObj, tenderModel.getPurListEntry(), msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        Cal4DynamicObj.calByQty(compObj, "entryentity");

        SaveServiceHelper.save(new DynamicObject[]{compObj});

        switch (operation) {
            case "audit":
                // For audit the bid-document component goes through the configuration check, the
                // required-file check and its own "submit" operation, in that order, before the
                // purchase list is validated; any failure returns without auditing the bill.
                if (null != bidDocCompObj) {

                    TndPurListUtil.validateCompConfig(obj, bidDocCompObj, msgBuilder);

                    if (msgBuilder.length() > 0) {

                        return CustomApiResult.fail("400", msgBuilder.toString());
                    }

                    this.bidDocValid(obj, bidDocCompObj, msgBuilder);

                    if (msgBuilder.length() > 0) {

                        return CustomApiResult.fail("400", msgBuilder.toString());
                    }

                    List<Long> bidDocIDList = new ArrayList<>();
                    bidDocIDList.add(bidDocCompObj.getLong("id"));

                    TndPurListUtil.invokeOp(bidDocIDList, "src_biddoc_tnd", "submit", msgBuilder);

                    if (msgBuilder.length() > 0) {

                        return CustomApiResult.fail("400", msgBuilder.toString());
                    }
                }

                TndPurListUtil.validateCompConfig(obj, compObj, msgBuilder);

                if (msgBuilder.length() > 0) {

                    return CustomApiResult.fail("400", msgBuilder.toString());
                }

                break;
            case "save":
            default:
                break;
        }

        TndQuoteUtil.calcTotalAmount(this.getEntityKey(), tenderId);

        TndPurListUtil.invokeOp(idList, this.getEntityKey(), operation, msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        // Entry statuses are stamped only after the bill operation added no message; a save leaves
        // them unchanged.
        if ("audit".equals(operation)) {

            this.updateEntryStatus(compObj, operation);
        }

        return CustomApiResult
                .success(ResManager.loadKDString("执行成功", "TndTenderBillController_0", "scm-tnd-webapi"));
    }

    /**
     * Copies each model entry's note, file name and attachments onto the component entry with the
     * same id, matched by the id as a string against a map keyed on "id". A null list means
     * nothing to update. An unknown id adds a message and is skipped, so the remaining entries are
     * still applied before the caller fails on the message.
     */
    private void updateDocComponent(DynamicObject obj, DynamicObject compObj, List<TndBidDocEntryModel> entryList,
                                    StringBuilder msgBuilder) {

        if (null == entryList) {

            return;
        }

        DynamicObjectCollection cols = compObj.getDynamicObjectCollection("entryentity");
        Map<String, DynamicObject> entryIdColMap = DynamicObjectUtil.colsToMap(cols, "id");

        for (TndBidDocEntryModel entryModel : entryList) {

            Long entryId = entryModel.getId();
            DynamicObject col = entryIdColMap.get(String.valueOf(entryId));

            if (Objects.isNull(col)) {

                msgBuilder.append(String.format(ResManager.loadKDString("分录数据“%s”不存在。", "TndTenderBillController_4",
                        "scm-tnd-webapi"), entryId)).append(";");

                continue;
            } else {

                col.set("packnote", entryModel.getNote());

                Long[] bidDocAttchIdArr = entryModel.getBidDocAttchId();
                DynamicObjectCollection bidAttchCols = col.getDynamicObjectCollection("bidattach");

                // Clearing first makes the request replace the attachment list rather than add to
                // it; for example ids 11 and 12 leave exactly two bidattach rows with fbasedataid
                // 11 and 12.
                bidAttchCols.clear();

                if (bidDocAttchIdArr.length > 0) {

                    col.set("packfilename", entryModel.getFilename());

                    for (Long bidDocId : bidDocAttchIdArr) {

                        DynamicObject newEntry = bidAttchCols.addNew();
                        newEntry.set("fbasedataid", bidDocId);
                    }
                } else {

                    // With no attachment ids the file name is reset to "", which is what the
                    // required-document check treats as missing.
                    col.set("packfilename", "");
                }
            }
        }
    }

    /**
     * Sets every entry of the component to "B" for "audit" and to "A" for any other operation,
     * then saves the component.
     */
    private void updateEntryStatus(DynamicObject compObj, String operation) {

        String entryStatus = "A";

        switch (operation) {

            case "audit":
                entryStatus = "B";
                break;
            default:
                break;
        }

        DynamicObjectCollection cols = compObj.getDynamicObjectCollection("entryentity");

        for (DynamicObject col : cols) {

            col.set("entrystatus", entryStatus);
        }

        SaveServiceHelper.save(new DynamicObject[]{compObj});
    }

    /**
     * 是否需要标书校验
     *
     * @param billObj 单据对象
     * @param compObj 组件对象
     * @param validateMsg 校验信息
     */
    private void bidDocValid(DynamicObject billObj, DynamicObject compObj,
                             StringBuilder validateMsg) {

        boolean isneedbiddoc = billObj.getBoolean("isneedbiddoc");

        if (isneedbiddoc) {

            // 不分录控制,直接返回。
            return;
        }

        // An empty or null entry collection leaves nothing to check, so no message is added.
        DynamicObjectCollection rows = compObj.getDynamicObjectCollection("entryentity");

        if (rows == null || rows.size() == 0) {

            return;
        }

        // The index is the 1-based position among all rows, including rows that pass or are
        // skipped, so the reported numbers match the row order.
        int index = 1;

        StringBuilder sb = new StringBuilder();

        for (DynamicObject row : rows) {

            // 分录控制，且文件名为空
            if (row.getBoolean("isneedbiddoc") && row.getString("packfilename").length() == 0) {

                String entryStatus = row.getString("entrystatus");

                // Rows whose entry status equals the INVALID project status are exempt, but the
                // index still advances; for example, if rows 1 and 3 lack a required file and row
                // 1 is invalid, only "3" is reported.
                if (Objects.equals(entryStatus, ProjectStatusEnums.INVALID.getValue())) {

                    index++;

                    continue;
                }

                // Row numbers are joined with commas, such as "1,3", to fill the single
                // placeholder of the message.
                if (sb.length() == 0) {

                    sb.append(index);
                } else {

                    sb.append(',').append(index);
                }
            }

            index++;
        }

        if (sb.length() > 0) {

            // One message lists all failing rows, so the caller sees every missing document at
            // once.
            validateMsg.append(String.format(
                    ResManager.loadKDString("第%1$s行需要上传标书，请上传后操作。", "TndTenderBillController_7",
                            "scm-tnd-webapi"), sb));
        }
    }

    /**
     * Single key for the tender bill entity, used for validation, permission checks, loading,
     * total calculation and operations.
     */
    private String getEntityKey() {

        return "tnd_tenderbill";
    }
}
