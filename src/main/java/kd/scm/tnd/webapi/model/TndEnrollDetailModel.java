/*
 * Holds the details of one supplier's enrollment as an open-API model. These are the end and reply
 * dates, the supplier id, contact data, a remark, an enrollment status and a management type as
 * strings, and an array of package ids. It is a passive bean: each member is a field with a getter
 * and setter, and no values are checked or derived here.
 */
package kd.scm.tnd.webapi.model;

import java.util.Date;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

@ApiModel
public class TndEnrollDetailModel extends CustomApiBaseModel {

    private static final long serialVersionUID = 756154610424692421L;

    /**
     * Both dates are java.util.Date, which is mutable, and the getters and setters pass the same
     * object, so a caller who changes it also changes this model.
     */
    @ApiParam("结束日期")
    private Date endDate;

    @ApiParam("回复日期")
    private Date replyDate;

    /**
     * Primitive long, so a supplier id that is never set reads as 0 rather than null, unlike the
     * boxed package ids.
     */
    @ApiParam("供应商id")
    private long supId;

    @ApiParam("联系人")
    private String linkman;

    @ApiParam("职位")
    private String duty;

    @ApiParam("手机")
    private String phone;

    @ApiParam("邮箱")
    private String email;

    @ApiParam("地址")
    private String address;

    @ApiParam("备注")
    private String remark;

    /**
     * Status and management type are free strings, and this class does not enforce any set of
     * allowed values.
     */
    @ApiParam("报名状态")
    private String enrollstatus;

    @ApiParam("管理方式")
    private String manageType;

    /**
     * An array of boxed ids, so any element may be null. Position 6 in the annotation is the only
     * ordering hint given in this class.
     */
    @ApiParam(value = "标段", position = 6)
    private Long[] packageSet;

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(Date replyDate) {
        this.replyDate = replyDate;
    }

    public long getSupId() {
        return supId;
    }

    public void setSupId(long supId) {
        this.supId = supId;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEnrollstatus() {
        return enrollstatus;
    }

    public void setEnrollstatus(String enrollstatus) {
        this.enrollstatus = enrollstatus;
    }

    public String getManageType() {
        return manageType;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
    }

    public Long[] getPackageSet() {
        return packageSet;
    }

    public void setPackageSet(Long[] packageSet) {
        this.packageSet = packageSet;
    }
}
