/*
 * Returns the page component configuration of one bill. The bill is loaded by id and entity key,
 * and PdsCompConfigUtil then picks the matching configuration for the component key using its
 * group keys and a function built from special fields and special bills. Each entry row becomes a
 * field model with visible, editable and must-input flags. A missing bill fails with code 400, but
 * a missing configuration still succeeds with an empty model.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.util.PdsCompConfigUtil;
import kd.scm.tnd.webapi.model.TndCompConfigEntryModel;
import kd.scm.tnd.webapi.model.TndCompConfigModel;

/**
 * <p>
 * desc:页面配置获取接口
 * </p>
 */
@ApiController(value = "tnd", desc = "页面配置")
@ApiMapping(value = "tnd_compconfig")
public class TndCompConfigController implements Serializable {

    private static final long serialVersionUID = 2886983413304359313L;

    @ApiGetMapping("getCompConfig")
    public CustomApiResult<TndCompConfigModel> getCompConfig(@ApiParam(value = "单据id", required = true) Long billId,
                                                             @ApiParam(value = "单据标识", required = true) String entityKey,
                                                             @ApiParam(value = "组件标识", required = true) String compKey) {
        // entityKey is passed straight through, so any entity key that loads a bill by this id is
        // accepted.
        DynamicObject billObj = BusinessDataServiceHelper.loadSingle(billId, entityKey);
        if (Objects.isNull(billObj)) {
            return CustomApiResult.fail("400", ResManager.loadKDString("取不到单据信息，请确认参数是否正确。", "TndCompConfigController_1", "scm-tnd-webapi"));
        }
        TndCompConfigModel configModel = new TndCompConfigModel();
        // The function built from the special fields and special bills is computed fresh on each
        // request and passed to getCompConfig together with the group keys.
        DynamicObject compConfig = PdsCompConfigUtil.getCompConfig(billObj, compKey,
                PdsCompConfigUtil.getGroupKeys(),
                PdsCompConfigUtil.getFunction(PdsCompConfigUtil.getSpecialFields(),
                        PdsCompConfigUtil.getSpecialBills()));
        // When no configuration is found, the id, number and entry list stay unset on the returned
        // model.
        if (Objects.nonNull(compConfig)) {
            configModel.setComconfigId(compConfig.getLong("id"));
            configModel.setNumber(compConfig.getString("number"));
            List<TndCompConfigEntryModel> entryList = new ArrayList<>();
            DynamicObjectCollection cols = compConfig.getDynamicObjectCollection("entryentity");
            // Entry order follows the configuration's entryentity rows.
            for (DynamicObject col : cols) {
                TndCompConfigEntryModel entry = new TndCompConfigEntryModel();
                entry.setFieldKey(col.getString("fieldid"));
                entry.setVisiable(col.getBoolean("isvisible"));
                entry.setEditable(col.getBoolean("iseditable"));
                entry.setMustInput(col.getBoolean("ismustinput"));
                entryList.add(entry);
            }
            configModel.setConfigEntry(entryList);
        }
        return CustomApiResult.success(configModel);
    }


}
