/*
 * Stand-in for the shared library's node status context: the project, suppliers and flow node that a
 * handler reports on, and the nodes reported so far.
 */
package kd.scm.pds.common.nodestatus;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class SrcNodeStatusContext {

    private long projectId;

    private List<Long> supplierList;

    private List<SrcNodeStatusData> nodeList;

    private String supplierType;

    private boolean confirm;

    private DynamicObject nodeObj;

    private int nodeSeq;

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public List<Long> getSupplierList() {
        return supplierList;
    }

    public void setSupplierList(List<Long> supplierList) {
        this.supplierList = supplierList;
    }

    public List<SrcNodeStatusData> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<SrcNodeStatusData> nodeList) {
        this.nodeList = nodeList;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public DynamicObject getNodeObj() {
        return nodeObj;
    }

    public void setNodeObj(DynamicObject nodeObj) {
        this.nodeObj = nodeObj;
    }

    public int getNodeSeq() {
        return nodeSeq;
    }

    public void setNodeSeq(int nodeSeq) {
        this.nodeSeq = nodeSeq;
    }
}
