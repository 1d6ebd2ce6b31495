/*
 * Stand-in for the shared library's reply status of letters and notices; "A" is not yet replied.
 */
package kd.scm.common.enums;

public enum ConfirmStatusEnum {

    CONFIRM("B"),

    REFUSE("C");

    private final String val;

    ConfirmStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
