/*
 * Supplier quotation data from a web API request is written into a bill's general quotation
 * component, and the request is checked before that. updateComponent and updateComponentV2 match
 * incoming entry models to the component's "entryentity" rows by row id and overwrite price, tax,
 * currency and note fields. V2 can also clone an existing row for a new item and drop earlier new
 * rows that the request no longer contains; the public helpers below it supply the lookup map, the
 * removal list and the copy exclusions. The validation, permission and operation helpers report
 * failures by appending localized text to a caller-owned StringBuilder, so several errors can be
 * collected before the caller checks it.
 */
package kd.scm.tnd.webapi.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.org.utils.DynamicObjectUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.common.util.JacksonJsonUtil;
import kd.scm.pds.common.util.CheckPermission4OrgUtils;
import kd.scm.pds.common.util.SupplierUtil;
import kd.scm.pds.common.util.TemplateUtil;
import kd.scm.tnd.common.util.TndCompConfigUtil;
import kd.scm.tnd.webapi.model.TndPurListEntryModel;
import kd.scm.tnd.webapi.model.TndPurListEntryModelV2;

public class TndPurListUtil {

    /**
     * 更新通用报价单
     *
     * @param obj          单据
     * @param compObj      通用报价单对象
     * @param entryList    录入行模型
     * @param errorMessage 错误消息
     */
    public static void updateComponent(DynamicObject obj, DynamicObject compObj, List<TndPurListEntryModel> entryList, StringBuilder errorMessage) {
        compObj.set("origin", "2");
        // Records the parent bill's entity name on the component.
        compObj.set("pentitykey", obj.getDataEntityType().getName());
        DynamicObjectCollection cols = compObj.getDynamicObjectCollection("entryentity");
        // Rows are keyed by the string form of their id, so each model's Long id is converted with
        // String.valueOf before lookup. For example, 1001L becomes "1001". A null id becomes
        // "null", finds no row and is reported.
        Map<String, DynamicObject> entryIdColMap = DynamicObjectUtil.colsToMap(cols, "id");

        for (TndPurListEntryModel entryModel : entryList) {
            Long entryId = entryModel.getId();
            DynamicObject col = entryIdColMap.get(String.valueOf(entryId));
            if (Objects.isNull(col)) {
                // An unknown id is appended as a ';'-terminated message and skipped, so the
                // remaining models are still applied.
                errorMessage.append(String.format(ResManager.loadKDString("分录数据%s不存在", "TndPurListUtil_0", "scm-tnd-webapi"), entryId)).append(";");
                continue;
            }

            col.set("price", entryModel.getPrice());
            col.set("taxprice", entryModel.getTaxprice());
            col.set("amount", entryModel.getAmount());
            col.set("taxamount", entryModel.getTaxamount());
            col.set("currency", entryModel.getCurrencyId());
            col.set("currency_id", entryModel.getCurrencyId());
            col.set("taxitem", entryModel.getTaxItemId());
            col.set("taxitem_id", entryModel.getTaxItemId());
            col.set("taxrate", entryModel.getTaxRate());
            col.set("note", entryModel.getNote());

            // Stores the bill's primary key, as a string, on every updated row.
            col.set("entryparentid", String.valueOf(obj.getPkValue()));
        }
    }

    /**
     * 更新通用报价单-含新增行
     *
     * @param obj          单据
     * @param compObj      通用报价单对象
     * @param entryList    录入行模型
     * @param errorMessage 错误消息
     */
    public static void updateComponentV2(DynamicObject obj, DynamicObject compObj, List<TndPurListEntryModelV2> entryList, StringBuilder errorMessage) {
        compObj.set("origin", "2");
        compObj.set("pentitykey", obj.getDataEntityType().getName());
        DynamicObjectCollection cols = compObj.getDynamicObjectCollection("entryentity");
        // Both maps are built before the loop, so rows appended during it are in neither map. A
        // later model cannot target them by id, and getNeedDelCol never removes them.
        Map<String, DynamicObject> notNewPurListIdColMap = getNotNewPurlistIdColMap(cols);
        Map<String, DynamicObject> entryIdColMap = DynamicObjectUtil.colsToMap(cols, "id");
        // Collects the ids of existing rows that a model matched; getNeedDelCol uses it to decide
        // which existing new rows survive.
        Set<String> hasMatchedEntryId = new HashSet<>(8);
        boolean hasNewData = false;
        for (TndPurListEntryModelV2 entryModel : entryList) {
            Long entryId = entryModel.getId();
            DynamicObject col = entryIdColMap.get(String.valueOf(entryId));
            boolean isAddNew = false;
            if (Objects.isNull(col)) {
                boolean isNew = entryModel.isIsnew(); //是否新行
                if (!isNew) {
                    errorMessage.append(String.format(ResManager.loadKDString(
                            "分录数据%s不存在", "TndPurListUtil_0", "scm-tnd-webapi"), entryId)).append(";");
                    continue;
                }

                // A model with an unknown id is accepted as a new item only when it is flagged
                // isnew and the bill's isadd flag is set.
                boolean isAdd = obj.getBoolean("isadd");
                if (!isAdd) {
                    errorMessage.append(ResManager.loadKDString("该项目不允许新增标的，请检查参数是否正确;",
                            "TndPurListUtil_1", "scm-tnd-webapi"));
                    continue;
                }
                DynamicObject srcCol = null;
                Object srcEntryId = null;
                String customPro = entryModel.getCustomPro();
                if (StringUtils.isNotBlank(customPro)) {
                    try {
                        // The source row is first looked up by "srcentryid" in the customPro JSON,
                        // matched against row ids. A parse failure throws KDBizException and
                        // aborts the whole update, unlike the other problems, which are only
                        // appended to errorMessage.
                        Map<String, Object> customProMap = JacksonJsonUtil.fromJSON(customPro, Map.class);
                        srcEntryId = customProMap.get("srcentryid");
                        srcCol = entryIdColMap.get(String.valueOf(srcEntryId));
                    } catch (Throwable e) {
                        throw new KDBizException("covert json exception->" + e.getMessage());
                    }
                }
                // Fallback: purlistid is matched against the purlist.id of rows not flagged isnew.
                // For example, purlistid 3 finds the original row whose purlist.id is 3.
                if (null == srcCol) {
                    srcEntryId = entryModel.getPurlistid();
                    srcCol = notNewPurListIdColMap.get(String.valueOf(srcEntryId));
                }
                if (null == srcCol) {
                    errorMessage.append(String.format(ResManager.loadKDString(
                            "复制行的源单分录id：%s不存在", "TndPurListUtil_12", "scm-tnd-webapi"), srcEntryId)).append(";");
                    continue;
                }
                // The new row is appended to the collection and filled from the source row, except
                // for the keys in getIgnoreKeys. It is then flagged isnew so a later request can
                // prune it.
                DynamicObject newcol = cols.addNew();
                DynamicObjectUtils.copy(srcCol, newcol, getIgnoreKeys());
                newcol.set("isnew", true);
                hasNewData = true;
                col = newcol;
                isAddNew = true;
            } else {
                // A matched row that is flagged new in the model also gets its descriptive fields
                // updated below.
                hasMatchedEntryId.add(String.valueOf(entryId));
                boolean isNew = entryModel.isIsnew(); //是否新行
                if (isNew) {
                    isAddNew = true;
                }
            }
            // Material name, description, model and brand are written only for new rows; original
            // rows keep their values.
            if (isAddNew) {
                col.set("materialnane", entryModel.getMaterialname());
                col.set("description", entryModel.getDescription());
                col.set("materialmodel", entryModel.getModel());
                col.set("brand", entryModel.getBrand());
            }

            col.set("price", entryModel.getPrice());
            col.set("taxprice", entryModel.getTaxprice());
            col.set("amount", entryModel.getAmount());
            col.set("taxamount", entryModel.getTaxamount());
            col.set("currency", entryModel.getCurrencyId());
            col.set("currency_id", entryModel.getCurrencyId());
            col.set("taxitem", entryModel.getTaxItemId());
            col.set("taxitem_id", entryModel.getTaxItemId());
            col.set("taxrate", entryModel.getTaxRate());
            col.set("note", entryModel.getNote());

            col.set("entryparentid", String.valueOf(obj.getPkValue()));
            // The supplier attachment sub-entries are rebuilt from the model's ids. A null array
            // leaves the row with no attachments.
            DynamicObjectCollection supAttchCols = col.getDynamicObjectCollection("purlistentry_supfj");
            supAttchCols.clear();
            if (supAttchCols.size() >= 0) {
                Long[] attachIds = entryModel.getSupAttchId();
                if (null != attachIds) {
                    for (Long attachId : attachIds) {
                        DynamicObject newEntry = supAttchCols.addNew();
                        newEntry.set("fbasedataid", attachId);
                    }
                }
            }
        }
        // Removal runs after the loop so that every match is known first. For example, suppose
        // existing row 1 is not new and row 2 is new, and only id 1 is sent. Row 2 is then removed
        // and row 1 is kept.
        List<DynamicObject> needDelCol = getNeedDelCol(entryIdColMap, hasMatchedEntryId);
        cols.removeAll(needDelCol);
        // Sequence numbers are renumbered only when a row was appended; a removal on its own does
        // not trigger renumbering.
        if (hasNewData) {
            DynamicObjectUtil.setBillEntrySeq(compObj, "entryentity");
        }
    }

    /**
     * 获取非新行的源单行
     *
     * @param cols
     */
    public static Map<String, DynamicObject> getNotNewPurlistIdColMap(DynamicObjectCollection cols) {
        Map<String, DynamicObject> notNewPurListIdColMap = new HashMap<>(cols.size());
        for (DynamicObject col : cols) {
            boolean isNew = col.getBoolean("isnew"); //是否新行
            if (!isNew) {
                // The key is the string form of purlist.id. Rows sharing a purlist.id overwrite
                // each other, so the last one in collection order wins.
                notNewPurListIdColMap.put(String.valueOf(col.getLong("purlist.id")), col);
            }
        }
        return notNewPurListIdColMap;
    }

    /**
     * 获取需要删除的源单新增行
     *
     * @param entryIdColMap         更新前的所有分录map
     * @param hasMatchedEntryId     本次更新的分录id，即本次有数据的分录id，既包含新行 也包含一开始旧的行
     */
    public static List<DynamicObject> getNeedDelCol(Map<String, DynamicObject> entryIdColMap, Set<String> hasMatchedEntryId) {
        List<DynamicObject> needDelCol = new ArrayList<>(entryIdColMap.size());
        for (Map.Entry<String, DynamicObject> entryIdColEntry : entryIdColMap.entrySet()) {
            // Matched rows are kept whether or not they are new.
            if (hasMatchedEntryId.contains(entryIdColEntry.getKey())) {
                continue;
            }
            boolean isNew = entryIdColEntry.getValue().getBoolean("isnew"); //是否新行
            // Unmatched rows are removed only when flagged isnew, so original rows are never
            // deleted here.
            if (isNew) {
                needDelCol.add(entryIdColEntry.getValue());
            }
        }
        return needDelCol;
    }

    /**
     * 源单-->复制行时忽略复制kd系统字段
     */
    public static Set<String> getIgnoreKeys() {
        // A fresh set is built on each call, so callers may change it.
        Set<String> ignoreKeys = new HashSet<>();
        //行上的序列号不复制
        ignoreKeys.add("seq");
        //行的seq不复制
        ignoreKeys.add("purlistseq");
        //相关材料不需要复制
        ignoreKeys.add("purlistentry_fj");
        //供应商附件，不复制
        ignoreKeys.add("purlistentry_supfj");
        return ignoreKeys;
    }

    /**
     * 校验邀请函是否已确认
     *
     * @param errorMessage
     */
    public static void validateConfirm(DynamicObject billObj, StringBuilder errorMessage) {
        Long projectId = billObj.getLong("project.id");
        // Looks for a confirmed invitation record in src_bidopensupplier for the bill's project.
        QFilter filter = new QFilter("billid", "=", projectId).and("isconfirm", "=", Boolean.TRUE);
        Long supId = billObj.getLong("supplier.id");
        String supType = SupplierUtil.getSupType(null);
        // SupplierUtil chooses which supplier property to filter on, and the bill's supplier id is
        // compared against that property.
        String filterSupPro = SupplierUtil.getSupProBySupType(supType);
        filter.and(filterSupPro, "=", supId);
        if (!QueryServiceHelper.exists("src_bidopensupplier", new QFilter[]{filter})) {
            errorMessage.append(ResManager.loadKDString("邀请函未确认，不能报价。", "TndPurListUtil_3", "scm-tnd-webapi"));
        }
    }

    /**
     * 校验配置
     *
     * @param billObj
     * @param errorMessage
     */
    public static void validateCompConfig(DynamicObject billObj, DynamicObject compObj, StringBuilder errorMessage) {
        TndCompConfigUtil.validateCompConfig(billObj, compObj, errorMessage);
    }

    /**
     * 操作对象
     *
     * @param idList
     * @param entityKey
     * @param operate
     * @param errorMessage
     */
    public static void invokeOp(List<Long> idList, String entityKey, String operate, StringBuilder errorMessage) {
        OperateOption option = OperateOption.create();
        // Both option variables are passed to the operation as strings, not booleans.
        option.setVariableValue("isStrict", String.valueOf(false));
        option.setVariableValue("ishasright", String.valueOf(true));
        OperationResult result = OperationServiceHelper.executeOperate(operate, entityKey, idList.toArray(), option);
        if (result == null || !result.isSuccess()) {
            // On failure, the detailed error and validation info is used. If it is empty or no
            // result came back, the generic localized failure text is appended instead.
            String message = result == null ? null : ExceptionUtil.getErrorInfoDetails(result.getAllErrorOrValidateInfo());
            if (StringUtils.isEmpty(message)) {
                message = ResManager.loadKDString("单据执行操作失败", "TndPurListUtil_4", "scm-tnd-webapi");
            }
            errorMessage.append(message);
        }
    }

    /**
     * 校验权限
     *
     * @param id
     * @param entityKey
     * @param operation
     * @param errorMessage
     */
    public static void checkPermission(Long id, String entityKey, String operation, StringBuilder errorMessage) {
        String permItemId = "";
        String operationName = "";
        // A null operation throws NullPointerException from the switch. Any value other than save,
        // audit or unaudit leaves permItemId and operationName empty, and the check still runs
        // with them.
        switch (operation) {
            case "save":
                permItemId = "4715a0df000000ac";
                operationName = ResManager.loadKDString("修改", "TndPurListUtil_5", "scm-tnd-webapi");
                break;
            case "audit":
                permItemId = "47162f66000000ac";
                operationName = ResManager.loadKDString("审核", "TndPurListUtil_6", "scm-tnd-webapi");
                break;
            case "unaudit":
                permItemId = "47165e8e000000ac";
                operationName = ResManager.loadKDString("反审核", "TndPurListUtil_7", "scm-tnd-webapi");
                break;
        }
        boolean hasPermission = CheckPermission4OrgUtils.checkPermission4Org(entityKey,
                String.valueOf(id), permItemId, "0DUMFA=HL9S1");
        if (!hasPermission) {
            errorMessage.append(String.format(ResManager.loadKDString("无“投标单”的“%s”权限，请联系管理员。", "TndPurListUtil_8", "scm-tnd-webapi"), operationName));
        }
    }

    /**
     * 校验数据
     *
     * @param billId
     * @param entityKey
     * @param errorMessage
     */
    public static void validateData(Long billId, String entityKey, StringBuilder errorMessage) {
        // A zero id is rejected before anything is loaded; a null billId would throw on unboxing.
        if (billId.longValue() == 0) {
            errorMessage.append(ResManager.loadKDString("传入单据id为0", "TndPurListUtil_9", "scm-tnd-webapi"));
            // Each check returns at its first failure, so at most one message is appended per
            // call.
            return;
        }
        DynamicObject obj = BusinessDataServiceHelper.loadSingle(billId, entityKey);
        if (Objects.isNull(obj)) {
            errorMessage.append(ResManager.loadKDString("单据未找到", "TndPurListUtil_10", "scm-tnd-webapi"));
            return;
        }
        // Loads the bill's general quotation component data stored under the "src_purlist_stand"
        // template key.
        DynamicObject compObj = TemplateUtil.getCompData(obj, "src_purlist_stand");

        if (Objects.isNull(compObj)) {
            errorMessage.append(ResManager.loadKDString("通用报价单数据为空", "TndPurListUtil_11", "scm-tnd-webapi"));
            return;
        }
    }
}
