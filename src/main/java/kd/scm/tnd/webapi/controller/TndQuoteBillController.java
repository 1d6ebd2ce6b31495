/*
 * Saves, quotes and un-quotes tender quote bills (tnd_quotebill) over the open API. Each step
 * writes any error into one shared StringBuilder and stops with a 400 failure as soon as that
 * builder is non-empty. For save and quote, the bill is first validated and checked for
 * confirmation. The submitted entries are then written into the bill's src_purlist_stand component
 * data, recalculated and saved. For quote only, the component configuration is also checked.
 * Finally the total amount is recalculated and the bill operation runs. Un-quoting only validates
 * the bill and runs the unaudit operation.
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
import kd.scm.tnd.webapi.model.TndQuoteModel;
import kd.scm.tnd.webapi.util.TndPurListUtil;

/**
 * 报价单服务接口
 */
@ApiController(value = "tnd", desc = "报价单")
@ApiMapping("tnd_quotebill")
public class TndQuoteBillController implements Serializable {

    private static final long serialVersionUID = 515772134612936900L;

    /**
     * 保存报价单
     *
     * @param quoteModel
     * @return
     */
    @ApiPostMapping("save")
    public CustomApiResult<String> save(@ApiParam("报价单模型") TndQuoteModel quoteModel) {
        // Saving runs the bill's "save" operation after the component data has been updated.
        return doOperation(quoteModel, "save");
    }

    /**
     * 报价报价单
     *
     * @param quoteModel
     * @return
     */
    @ApiPostMapping("quote")
    public CustomApiResult<String> quote(@ApiParam("报价单模型") TndQuoteModel quoteModel) {
        // Quoting maps to the bill's "audit" operation and adds the component-configuration check.
        return doOperation(quoteModel, "audit");
    }

    /**
     * 反报价
     *
     * @param quoteModel
     * @return
     */
    @ApiPostMapping("unquote")
    public CustomApiResult<String> unquote(@ApiParam("报价单模型") TndQuoteModel quoteModel) {
        final StringBuilder msgBuilder = new StringBuilder();
        // Unlike doOperation, un-quoting does not check confirmation and does not touch the
        // component data.
        TndPurListUtil.validateData(quoteModel.getId(), "tnd_quotebill", msgBuilder);
        if (msgBuilder.length() > 0) {
            return CustomApiResult.fail("400", msgBuilder.toString());
        }
        final Long quoteId = quoteModel.getId();
        final List<Long> idList = new ArrayList<>();
        idList.add(quoteId);

        TndPurListUtil.invokeOp(idList, "tnd_quotebill", "unaudit", msgBuilder);
        if (msgBuilder.length() > 0) {
            return CustomApiResult.fail("400", msgBuilder.toString());
        }
        return CustomApiResult
                .success(ResManager.loadKDString("执行成功", "TndQuoteBillController_0", "scm-tnd-webapi"));
    }

    private CustomApiResult<String> doOperation(final TndQuoteModel quoteModel,final String operation) {
        final StringBuilder msgBuilder = new StringBuilder();
        TndPurListUtil.validateData(quoteModel.getId(), "tnd_quotebill", msgBuilder);
        if (msgBuilder.length() > 0) {
            return CustomApiResult.fail("400", msgBuilder.toString());
        }
        final Long quoteId = quoteModel.getId();
        final List<Long> idList = new ArrayList<>();
        idList.add(quoteId);

        // 校验确认
        final DynamicObject obj =
                BusinessDataServiceHelper.loadSingle(quoteId, "tnd_quotebill");
        // Runs only after validateData has passed, so a quote bill with the given id has been
        // validated before its confirmation is checked.
        TndPurListUtil.validateConfirm(obj, msgBuilder);
        if (msgBuilder.length() > 0) {
            return CustomApiResult.fail("400", msgBuilder.toString());
        }

        // 更新组件信息
        final DynamicObject compObj =
                TemplateUtil.getCompData(obj, "src_purlist_stand");
        // Writes the request's entries into the component object; any message added here stops
        // processing before anything is saved.
        TndPurListUtil.updateComponent(obj, compObj, quoteModel.getEntry(), msgBuilder);
        if (msgBuilder.length() > 0) {
            return CustomApiResult.fail("400", msgBuilder.toString());
        }
        // Amounts are recalculated from quantities on the entry rows before saving.
        Cal4DynamicObj.calByQty(compObj, "entryentity");
        // The component is saved before the audit-only check, so entry changes remain stored even
        // when that check then fails.
        SaveServiceHelper.save(new DynamicObject[] {compObj});

        switch(operation) {
            case "audit":
                TndPurListUtil.validateCompConfig(obj,compObj, msgBuilder);
                if (msgBuilder.length() > 0) {
                    return CustomApiResult.fail("400", msgBuilder.toString());
                }
                break;
            case "save":
            default:
                break;
        }

        
        // 计算合计金额
        TndQuoteUtil.calcTotalAmount("tnd_quotebill", quoteId);

        // 执行操作
        TndPurListUtil.invokeOp(idList, "tnd_quotebill", operation, msgBuilder);
        // Failures from the operation are added to the builder and returned as 400; an empty
        // builder means the operation succeeded.
        if (msgBuilder.length() > 0) {
            return CustomApiResult.fail("400", msgBuilder.toString());
        }
        return CustomApiResult
                .success(ResManager.loadKDString("执行成功", "TndQuoteBillController_0", "scm-tnd-webapi"));
    }
}
