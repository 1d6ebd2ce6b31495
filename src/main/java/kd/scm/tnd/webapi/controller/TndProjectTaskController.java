/*
 * Builds a supplier's "my tasks" list for one tender project. The bill is loaded, the caller's
 * supplier ids are checked against the current user's business-partner suppliers, and any missing
 * process configuration (srctype) or template is filled in on the loaded object. The process nodes
 * are then walked in order: a strategy handler is chosen per node and appends status entries to a
 * shared SrcNodeStatusContext. Those entries come back in reverse order as TndNodeStatusDataModel
 * objects. setSourceType must run before the srctype null check, and setTemplate before the node
 * walk.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.BizLog;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.ParamUtil;
import kd.scm.pds.common.extfilter.SchemeFilterUtils;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusData;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandlerFactory;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.SupplierUtil;
import kd.scm.pds.common.util.TemplateUtil;
import kd.scm.tnd.webapi.model.TndNodeStatusDataModel;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 招标项目接口
 */
@ApiController(value = "tnd", desc = "我的任务")
@ApiMapping("tnd_project_task")
public class TndProjectTaskController implements Serializable {

    private static final long serialVersionUID = 2886983413304359313L;

    /**
     * 根据单据id和供应商id获取我的任务
     * 
     * @param billId
     * @param supIdList
     * @return
     */
    @ApiGetMapping("getTask")
    public CustomApiResult<List<TndNodeStatusDataModel>> getTask(
            @ApiParam(value = "单据id", required = true) Long billId,
            @ApiParam("供应商id") List<Long> supIdList) {

        // A null result means no tnd_project exists for billId, which is reported as a 400 failure
        // before any other lookup.
        final DynamicObject billObj =
                BusinessDataServiceHelper.loadSingle(billId, "tnd_project");
        if (Objects.isNull(billObj)) {
            return CustomApiResult.fail("400",
                    ResManager.loadKDString("取不到单据信息，请确认参数是否正确。", "TndProjectTaskController_0",
                            "scm-tnd-webapi"));
        }
        // 只能查看当前用户自己供应商的任务
        if (supIdList != null && !PdsCommonUtils.getSupplierByUserOfBizPartner().containsAll(supIdList)) {
            // Reached only when a list is passed and it holds an id not among the user's
            // suppliers; a null list skips this check and is replaced by all of the user's
            // suppliers later.
            return CustomApiResult.fail("400",
                    ResManager.loadKDString("供应商不属于当前用户，请确认参数是否正确。", "TndProjectTaskController_1",
                            "scm-tnd-webapi"));
        }
        // srctype may still be null afterwards if neither a src_project row nor a matching
        // pds_flowconfig is found, which the next check reports.
        setSourceType(billObj);
        if (billObj.getDynamicObject("srctype") == null) {
            return CustomApiResult.fail("400",
                    ResManager.loadKDString("取不到单据的流程配置，请确认参数是否正确。", "TndProjectTaskController_2",
                            "scm-tnd-webapi"));
        }
        // Runs only once srctype is known, because the template lookup filters on the bill's
        // sourcetype.
        setTemplate(billObj);
        final List<TndNodeStatusDataModel> dataList = getTask(billObj, supIdList);
        return CustomApiResult.success(dataList);

    }

    /**
     * Fills srctype only when it is empty, using the src_project row that shares the bill's
     * primary key; the value is set on the in-memory object only and is not saved here.
     */
    private void setSourceType(final DynamicObject obj) {
        if (obj.getDynamicObject("srctype") == null) {
            final QFilter projectFilter =
                    new QFilter("id", "=", Long.parseLong(obj.getPkValue().toString()));
            final DynamicObject projectObj =
                    QueryServiceHelper.queryOne("src_project", "sourcetype,tendertype",
                            new QFilter[] {projectFilter});

            if (projectObj == null) {
                return;
            }

            String tendertype = projectObj.getString("tendertype");

            // A null or blank tender type falls back to "1", so the flow configuration is still
            // looked up.
            if ((tendertype == null) || tendertype.trim().equals("")) {
                tendertype = "1";
            }

            // Picks the supplier-side flow configuration (issupplier '1') for the project's tender
            // type; only the first matching row is used.
            final QFilter srctypeFilter =
                    new QFilter("issupplier", "=", '1').and("tendertype", "=", tendertype);
            final DynamicObject flowConfigRow = QueryServiceHelper.queryOne("pds_flowconfig", "id",
                    new QFilter[] {srctypeFilter});

            if (flowConfigRow != null) {
                // queryOne returns only the id column, so the full pds_flowconfig is loaded to get
                // its node entries (entrynode) later.
                final DynamicObject flowConfigObj = BusinessDataServiceHelper
                        .loadSingle(flowConfigRow.get("id"), "pds_flowconfig");

                obj.set("srctype", flowConfigObj);
            }
        }
    }

    /**
     * Does nothing when a template is already set; otherwise the first template scheme matching
     * this business object and source type is attached.
     */
    private void setTemplate(final DynamicObject obj) {
        if (obj.getDynamicObject("template") == null) {
            final Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("biznodebizobject", "tnd_project");
            paramMap.put("sourcetype", obj.getLong("sourcetype.id"));
            final long templateId =
                    SchemeFilterUtils.getFirstSchemeId(obj, "pds_tplconfig_filter", paramMap);
            // A non-positive id means no scheme matched, so the template stays null and no
            // template entry data is created.
            if (templateId > 0) {
                final DynamicObject templateObj = BusinessDataServiceHelper
                        .loadSingle(templateId, "pds_tplconfig");
                obj.set("template", templateObj);
                // The purchase list is loaded with the bill's own primary key, and template entry
                // data is built from it onto the bill.
                final DynamicObject purListObj = BusinessDataServiceHelper.loadSingle(obj.getPkValue(),
                        "src_purlist");
                TemplateUtil.createTplEntryData(purListObj, obj, true);
            }
        }
    }

    private List<TndNodeStatusDataModel> getTask(final DynamicObject billObj, List<Long> supIdList) {
        // 流程节点
        final DynamicObjectCollection bizNodes =
                billObj.getDynamicObject("srctype").getDynamicObjectCollection("entrynode");
        final QFilter idFilter = new QFilter("id", "=", billObj.getPkValue());
        // isneedinvite is read through the project's srctype reference in the stored src_project
        // row, not from the in-memory srctype set above.
        final DynamicObject obj = QueryServiceHelper.queryOne("src_project",
                "id,srctype.isneedinvite isneedinvite", idFilter.toArray());
        final boolean isNeedInvite = obj.getBoolean("isneedinvite");
        if (!isNeedInvite) {
            // 如果不需要邀请函，则去掉邀请供应商节点
            for (int i = 0; i < bizNodes.size(); i++) {
                // Node entries whose business node number is "34" are removed from the in-memory
                // node collection, so they get no handler and no task entry.
                if (Objects.equals(
                        bizNodes.get(i).getString("biznode.number"), "34")) {
                    bizNodes.remove(i);
                }
            }
        }
        // Both null and empty mean "all suppliers of the current user", so an empty list is never
        // passed to the handlers or to isConfirm.
        if (supIdList == null || supIdList.size() == 0) {
            supIdList = PdsCommonUtils.getSupplierByUserOfBizPartner();
        }
        // 得到项目id
        final long projectId = PdsCommonUtils.object2Long(billObj.getPkValue());
        final SrcNodeStatusContext context = new SrcNodeStatusContext();
        context.setProjectId(projectId);
        context.setSupplierList(supIdList);
        context.setNodeList(new ArrayList<>());
        // 获取供应商类型参数
        final Object supplierType =
                ParamUtil.getParamObj("0DUM2+6E41IA", "suppliertype");
        // Any non-empty value other than "bd_supplier" selects "src_supplier"; a null or empty
        // value selects "bd_supplier". For example, "src_supplier" gives src_supplier, and ""
        // gives bd_supplier.
        if ((supplierType != null) && !"".equals(supplierType)
                && !"bd_supplier".equals(supplierType.toString())) {
            context.setSupplierType("src_supplier");
        } else {
            context.setSupplierType("bd_supplier");
        }
        // Computed once for the whole supplier list and shared by every node handler through the
        // context.
        context.setConfirm(isConfirm(projectId, supIdList));
        int index = 0;
        for (final DynamicObject bizNode : bizNodes) {
            // The same context object is reused for every node, so the node object and sequence
            // are overwritten on each pass while the node list keeps growing.
            context.setNodeObj(bizNode);
            // The sequence counts positions after the removal above, starting at 0.
            context.setNodeSeq(index);
            final SrcNodeStatusHandler nodeHandler =
                    SrcNodeStatusHandlerFactory.getStrategyInstance(context);
            // Nodes for which the factory returns no handler add nothing to the result.
            if (nodeHandler != null) {
                nodeHandler.nodeStatusHandle(context);
            }
            index++;
        }
        // 反序输出
        final List<TndNodeStatusDataModel> dataList = new ArrayList<>(context.getNodeList().size());
        // Entries are read from last to first. If handlers appended A, B and C, the result is C, B
        // and A.
        for (int i = context.getNodeList().size() - 1; i >= 0; i--) {
            dataList.add(nodeStatusDataConvertModel(context.getNodeList().get(i)));
        }
        return dataList;
    }
    
    /**
     * 查询供应商是否确认开标
     * 
     * @param projectId
     * @param supplierList
     * @return
     */
    private boolean isConfirm(final Object projectId, final List<Long> supplierList) {
        // Returns true when at least one bid-opening supplier row for this project is confirmed
        // and belongs to any of the given suppliers.
        final QFilter filter = new QFilter("billid", "=", projectId).and("isconfirm", "=", Boolean.TRUE);
        // 获得供应商类型对应单据的供应商属性名称
        final String supType = SupplierUtil.getSupType(null);
        // Resolves which supplier field of src_bidopensupplier to filter on, based on the
        // configured supplier type.
        final String filterSupPro = SupplierUtil.getSupProBySupType(supType);
        filter.and(filterSupPro, "in", supplierList);
        return QueryServiceHelper.exists("src_bidopensupplier", new QFilter[] {filter});
    }

    /**
     * 任务数据转化为我的任务模型
     * 
     * @param nodeData
     * @return
     */
    private TndNodeStatusDataModel nodeStatusDataConvertModel(final SrcNodeStatusData nodeData) {
        final TndNodeStatusDataModel statusData = new TndNodeStatusDataModel();
        try {
            // Copies same-named readable properties from the status data into the model. If
            // copying fails, the error is only logged and a partly filled model is still returned.
            BeanUtils.copyProperties(statusData, nodeData);
        } catch (final IllegalAccessException | InvocationTargetException e) {
            BizLog.log("tranfer exception:" + e.getMessage());
        }
        return statusData;
    }
}
