/*
 * Stand-in for the shared library's status of one flow node.
 */
package kd.scm.pds.common.nodestatus;

public class SrcNodeStatusData {

    private int seq;

    private String number;

    private String name;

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
