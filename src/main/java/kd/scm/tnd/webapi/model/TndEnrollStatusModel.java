/*
 * Pairs a bill id with an enrollment status string as an open-API model for one document's status.
 */
package kd.scm.tnd.webapi.model;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

@ApiModel
public class TndEnrollStatusModel extends CustomApiBaseModel {

    private static final long serialVersionUID = 756154610424692421L;

    /**
     * Primitive long, so an id that is never set defaults to 0.
     */
    @ApiParam("单据id")
    private long billId;

    /**
     * A free string whose allowed values are not checked here.
     */
    @ApiParam("报名状态")
    private String enrollstatus;

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getEnrollstatus() {
        return enrollstatus;
    }

    public void setEnrollstatus(String enrollstatus) {
        this.enrollstatus = enrollstatus;
    }
}
