/*
 * Serves the supplier-facing tender enrollment API: one endpoint returns the enrollment detail of
 * a single bill for the current user's supplier, and the other returns an enrollment status for
 * each bill in a list. The detail endpoint first picks the supplier through getEnrollSupplierId.
 * It then fills the model in order with contact info, status and package ids, each keyed by the
 * same project id and supplier id. Status values come from TndApplyUtils, given the supplier's
 * enroll and invite id sets and the reply and stop-bid dates.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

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
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.ParamUtil;
import kd.scm.pds.common.suplinkman.PdsLinkManFacade;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.tnd.common.util.TndApplyUtils;
import kd.scm.tnd.webapi.model.TndEnrollDetailModel;
import kd.scm.tnd.webapi.model.TndEnrollStatusModel;

/**
 * <p>
 * desc:投标报名接口
 * </p>
 */
@ApiController(value = "tnd", desc = "投标报名")
@ApiMapping(value = "tnd_apply")
public class TndApplyController implements Serializable {

    private static final long serialVersionUID = 2886983413304359313L;

    @ApiGetMapping("getEntrollInfo")
    public CustomApiResult<TndEnrollDetailModel> getEntrollInfo(@ApiParam(value = "单据id", required = true) Long billId) {
        DynamicObject billObj = BusinessDataServiceHelper.loadSingle(billId, "tnd_apply");
        if (Objects.isNull(billObj)) {
            return CustomApiResult.fail("400", ResManager.loadKDString("取不到单据信息，请确认参数是否正确。", "TndApplyController_0", "scm-tnd-webapi"));
        }
        // The bill id is also used as the key into tnd_project, and later as the project id for
        // every enrollment query.
        DynamicObject projectObj = BusinessDataServiceHelper.loadSingle(billId, "tnd_project", "id,managetype");
        TndEnrollDetailModel enrollModel = new TndEnrollDetailModel();
        enrollModel.setManageType(projectObj.getString("managetype"));
        enrollModel.setEndDate(billObj.getDate("stopbiddate"));
        Date replyDate = billObj.getDate("replydate");
        // A bill without a reply date gets one 30 days after the current server time, and that
        // default also feeds the status calculation in setEnrollStatus.
        if (null == replyDate) {
            replyDate = TndApplyUtils.getDateByOffsetDay(TimeServiceHelper.now(), 30);
        }
        enrollModel.setReplyDate(replyDate);
        long projectId = billId;
        long supId = getEnrollSupplierId(projectId);
        enrollModel.setSupId(supId);
        // setEnrollInfo and setEnrollStatus read supId and the reply and end dates from the model,
        // so the setters above must run first.
        setEnrollInfo(enrollModel, projectId, supId);
        setEnrollStatus(enrollModel, projectId, supId);
        setPackageIds(enrollModel, projectId, supId);
        return CustomApiResult.success(enrollModel);
    }

    @ApiGetMapping("getEntrollStatus")
    public CustomApiResult<List<TndEnrollStatusModel>> getEntrollStatus(@ApiParam(value = "单据id", required = true) List<Long> billIdList) {
        List<Long> projectIds = billIdList;
        QFilter filter = new QFilter("id", "in", projectIds);
        // Ids with no matching bill are simply absent from the result; the request fails only when
        // no bill at all is found.
        DynamicObject[] billObjs = BusinessDataServiceHelper.load("tnd_apply", "id,bizstatus,replydate,stopbiddate", filter.toArray());
        if (billObjs.length == 0) {
            return CustomApiResult.fail("400", ResManager.loadKDString("取不到单据信息，请确认参数是否正确。", "TndApplyController_0", "scm-tnd-webapi"));
        }
        // The enroll and invite id sets are built once, for all bills and all of the user's
        // suppliers, and then checked for each bill.
        List<Long> supplierIds = PdsCommonUtils.getSupplierByUserOfBizPartner();
        Set<Long> enrollIds = TndApplyUtils.getEnrollIds(supplierIds, projectIds);
        Set<Long> inviteIds = TndApplyUtils.getInviteIds(supplierIds, projectIds);
        // Sized by the requested id count, which may exceed the number of bills found.
        List<TndEnrollStatusModel> enrollStatusList = new ArrayList<>(billIdList.size());
        for (DynamicObject billObj : billObjs) {
            TndEnrollStatusModel statusModel = new TndEnrollStatusModel();
            statusModel.setBillId(billObj.getLong("id"));
            String enrollstatus = TndApplyUtils.getEnrollStatus(billObj, enrollIds, inviteIds, billObj.getDate("replydate"), billObj.getDate("stopbiddate"));
            statusModel.setEnrollstatus(enrollstatus);
            enrollStatusList.add(statusModel);
        }
        return CustomApiResult.success(enrollStatusList);
    }

    /**
     * 获取当前用户已报名的供应商ID，未报名时取当前用户的第一个供应商
     */
    private long getEnrollSupplierId(long projectId) {
        long supplierId = 0;
        List<Long> supplierIds = PdsCommonUtils.getSupplierByUserOfBizPartner();
        QFilter qFilter = new QFilter("billid", "=", projectId);
        qFilter.and("supplier", "in", supplierIds);
        // If several of the user's suppliers enrolled in the project, queryOne yields just one of
        // them.
        DynamicObject enrollObj = QueryServiceHelper.queryOne("src_enrollsupplier", "suppliertype,supplier.id", new QFilter[]{qFilter});
        if (enrollObj != null) {
            supplierId = enrollObj.getLong("supplier.id");
        } else {
            // Returns 0 when the user is linked to no supplier, so the later queries filter on
            // supplier 0.
            if (supplierIds.size() > 0) {
                supplierId = supplierIds.get(0);
            }
        }
        return supplierId;
    }

    /**
     * Copies contact details from the supplier's enrollment row. When the supplier has not
     * enrolled, it falls back to the supplier's stored link man, read through getSupplierLinkMan
     * or getRegSupplierLinkMan depending on a parameter.
     */
    public void setEnrollInfo(TndEnrollDetailModel enrollModel, long projectId, long supplierId) {
        QFilter qFilter = new QFilter("billid", "=", projectId).and("supplier", "=", supplierId);
        String selectFields = "linkman,duty,phone,email,address,remark";
        DynamicObject enrollObj = QueryServiceHelper.queryOne("src_enrollsupplier", selectFields, new QFilter[]{qFilter});
        if (enrollObj != null) {
            enrollModel.setLinkman(enrollObj.getString("linkman"));
            enrollModel.setDuty(enrollObj.getString("duty"));
            enrollModel.setPhone(enrollObj.getString("phone"));
            enrollModel.setAddress(enrollObj.getString("address"));
            enrollModel.setEmail(enrollObj.getString("email"));
            enrollModel.setRemark(enrollObj.getString("remark"));
        } else {
            // 未报名时按参数中的供应商类型取联系人
            HashMap<String, String> linkManMap;
            Object supplierType = ParamUtil.getParamObj("0DUM2+6E41IA", "suppliertype");
            // A missing, empty or bd_supplier supplier type parameter uses getSupplierLinkMan, and
            // any other value uses getRegSupplierLinkMan; both are keyed by the model's supId, not
            // the supplierId argument.
            if (supplierType == null || "".equals(supplierType) || "bd_supplier".equals(supplierType.toString())) {
                linkManMap = PdsLinkManFacade.getSupplierLinkMan(enrollModel.getSupId());
            } else {
                linkManMap = PdsLinkManFacade.getRegSupplierLinkMan(enrollModel.getSupId());
            }
            enrollModel.setLinkman(linkManMap.get("linkman"));
            enrollModel.setDuty(linkManMap.get("duty"));
            enrollModel.setPhone(linkManMap.get("phone"));
            enrollModel.setAddress(linkManMap.get("address"));
            enrollModel.setEmail(linkManMap.get("email"));
            enrollModel.setRemark(linkManMap.get("remark"));
        }
    }

    /**
     * Wraps the single project and supplier into lists so that the same TndApplyUtils helpers used
     * by the batch endpoint apply here.
     */
    public void setEnrollStatus(TndEnrollDetailModel enrollModel, long projectId, long supplierId) {
        List<Long> supplierIds = new ArrayList<>();
        supplierIds.add(supplierId);
        List<Long> projectIds = new ArrayList<>();
        projectIds.add(projectId);
        Set<Long> enrollIds = TndApplyUtils.getEnrollIds(supplierIds, projectIds);
        Set<Long> inviteIds = TndApplyUtils.getInviteIds(supplierIds, projectIds);
        // A zero project id leaves the status unset, although the id sets above are still
        // computed.
        if (projectId != 0) {
            String enrollstatus = TndApplyUtils.getEnrollStatus(BusinessDataServiceHelper.loadSingle(projectId, "tnd_apply"), enrollIds, inviteIds,
                    enrollModel.getReplyDate(), enrollModel.getEndDate());
            enrollModel.setEnrollstatus(enrollstatus);
        }
    }

    /**
     * Collects the packages the supplier enrolled in, and if there are none, returns every package
     * linked to the project in src_packagef7 instead. Duplicates collapse in the set, so the order
     * of the array is not defined.
     */
    private void setPackageIds(TndEnrollDetailModel enrollModel, long projectId, long supplierId) {
        Set<Long> packageIds = new HashSet<>();
        QFilter qFilter = new QFilter("billid", "=", projectId).and("supplier", "=", supplierId);
        DynamicObjectCollection packageObjs = QueryServiceHelper.query("src_enrollsupplier", "package.id", qFilter.toArray());
        if (packageObjs.size() == 0) {
            packageObjs = QueryServiceHelper.query("src_packagef7", "package.id", new QFilter[]{new QFilter("project.id", "=", projectId)});
        }
        for (DynamicObject packageObj : packageObjs) {
            packageIds.add(packageObj.getLong("package.id"));
        }
        enrollModel.setPackageSet(packageIds.toArray(new Long[0]));
    }

}
