/*
 * Returns the portal content of one letter for one supplier. The id is matched against the
 * supplier entry ids of pds_noticesupplier, and the letter entries of the record found are scanned
 * for the entry whose supplier equals supId. The request fails with code 400 when no record is
 * found, when no entry matches, or when supId is not among the current user's suppliers.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.util.PdsCommonUtils;

/**
 * <p>
 * desc:函件内容接口
 * </p>
 */
@ApiController(value = "tnd", desc = "函件")
@ApiMapping(value = "tnd_notice")
public class TndNoticeController implements Serializable {

    private static final long serialVersionUID = 2886983413304359313L;

    @ApiGetMapping("getContent")
    public CustomApiResult<String> getContent(@ApiParam(value = "函件id", required = true) Long id,
                                              @ApiParam(value = "供应商Id", required = true) Long supId) {
        QFilter filter = new QFilter("supplierentry.id", "=", id);
        // Only the letter-entry fields needed for the match and the content are loaded.
        DynamicObject noticeSupplier = BusinessDataServiceHelper.loadSingle("pds_noticesupplier", "lettersentry,lettersentry.letterssuppliertype,lettersentry.letterssupplier,lettersentry.portalcontent,lettersentry.letterstype", filter.toArray());
        if (null == noticeSupplier) {
            return CustomApiResult.fail("400", ResManager.loadKDString("没有找到对应的函件内容信息，请确认参数是否正确。", "TndNoticeController_0", "scm-tnd-webapi"));
        }
        DynamicObjectCollection contentColls = noticeSupplier.getDynamicObjectCollection("lettersentry");
        // Content stays empty until a matching entry is found, so a match with empty portal
        // content still succeeds with an empty string.
        String content = "";
        boolean isMatch = false;
        // Entries without a supplier are skipped, and if several entries match, the content of the
        // last one is kept.
        for (DynamicObject entry : contentColls) {

            DynamicObject lettersupplier = entry.getDynamicObject("letterssupplier");
            if (lettersupplier == null) {
                continue;
            }
            Object letterSupplierId = lettersupplier.get("id");
            if (letterSupplierId.equals(supId)) {
                isMatch = true;
                content = entry.getString("portalcontent");
            }
        }

        // 只返回当前用户自己供应商的函件
        if (!isMatch || !PdsCommonUtils.getSupplierByUserOfBizPartner().contains(supId)) {
            return CustomApiResult.fail("400", ResManager.loadKDString("没有找到对应的函件内容信息，请确认参数是否正确。", "TndNoticeController_0", "scm-tnd-webapi"));
        }
        return CustomApiResult.success(content);
    }

}
