package kd.scm.tnd.webapi.model;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

/**
 * Open API model for the status of one flow node of a project; properties are copied by name from the
 * node status data.
 */
@ApiModel
public class TndNodeStatusDataModel extends CustomApiBaseModel {
    /**
     * Keep this value fixed. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 8047713562208412954L;

    /**
     * Renaming any property here breaks the copy by name. A missing sequence number reads as 0.
     */
    @ApiParam("节点序号")
    private int seq;

    @ApiParam("节点编码")
    private String number;

    @ApiParam("节点名称")
    private String name;

    @ApiParam("节点状态")
    private String status;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
