/*
 * Exposes two OpenAPI endpoints on the quote bill that write the request's entry data into the
 * bill's purchase-list component and then run one bill operation. Both endpoints share the
 * doOperation pipeline: validate the id, load the bill, check confirmation, update the component
 * from the model entries, recalculate it by quantity, save it, recalculate the bill total, then
 * invoke the operation. Every check appends text to one shared StringBuilder, and any non-empty
 * text ends the request with a "400" failure.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.cal.Cal4DynamicObj;
import kd.scm.pds.common.util.TemplateUtil;
import kd.scm.pds.common.util.TndQuoteUtil;
import kd.scm.tnd.webapi.model.TndQuoteModelV2;
import kd.scm.tnd.webapi.util.TndPurListUtil;

@ApiController(value = "tnd", desc = "报价单")
@ApiMapping("tnd_quotebill")
public class TndQuoteBillControllerV2 implements Serializable {

    private static final long serialVersionUID = 515772134612936900L;

    @ApiPostMapping("save/v2")
    public CustomApiResult<String> save(@ApiParam("报价单模型") TndQuoteModelV2 quoteModel) {

        return this.doOperation(quoteModel, "save");
    }

    @ApiPostMapping("quote/v2")
    public CustomApiResult<String> quote(@ApiParam("报价单模型") TndQuoteModelV2 quoteModel) {

        // The quote endpoint runs "audit", which is the only operation that adds the component
        // configuration check before the bill operation.
        return this.doOperation(quoteModel, "audit");
    }

    /**
     * The operation string is both the bill operation invoked at the end and the switch key; any
     * value other than "audit" takes the plain save path.
     */
    private CustomApiResult<String> doOperation(TndQuoteModelV2 quoteModel, String operation) {

        StringBuilder msgBuilder = new StringBuilder();

        TndPurListUtil.validateData(quoteModel.getId(), "tnd_quotebill", msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        Long quoteId = quoteModel.getId();

        List<Long> idList = new ArrayList<>();
        idList.add(quoteId);

        DynamicObject obj = BusinessDataServiceHelper
            .loadSingle(quoteId, "tnd_quotebill");

        TndPurListUtil.validateConfirm(obj, msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        DynamicObject compObj = TemplateUtil.getCompData(obj, "src_purlist_stand");

        // The entries are applied to the same in-memory component that is recalculated and saved
        // next, so nothing is stored if this update reports a message.
        TndPurListUtil.updateComponentV2(obj, compObj, quoteModel.getEntry(), msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        // Recalculation by quantity comes before the save so the stored amounts follow the updated
        // entries; the save also happens before the audit-only configuration check.
        Cal4DynamicObj.calByQty(compObj, "entryentity");

        SaveServiceHelper.save(new DynamicObject[]{compObj});

        switch (operation) {
            case "audit":
                TndPurListUtil.validateCompConfig(obj, compObj, msgBuilder);

                if (msgBuilder.length() > 0) {

                    return CustomApiResult.fail("400", msgBuilder.toString());
                }

                break;
            case "save":
            default:
                break;
        }

        // The bill total is recalculated by bill id after the component save and before the
        // operation is invoked.
        TndQuoteUtil.calcTotalAmount("tnd_quotebill", quoteId);

        TndPurListUtil.invokeOp(idList, "tnd_quotebill", operation, msgBuilder);

        if (msgBuilder.length() > 0) {

            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        return CustomApiResult
            .success(ResManager.loadKDString("执行成功", "TndQuoteBillControllerV2_0", "scm-tnd-webapi"));
    }

}
