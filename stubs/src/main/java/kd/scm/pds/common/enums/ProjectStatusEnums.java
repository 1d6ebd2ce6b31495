/*
 * Stand-in for the shared library's status values, as far as they are read: the invalid entry status.
 */
package kd.scm.pds.common.enums;

public enum ProjectStatusEnums {

    INVALID("C");

    private final String value;

    ProjectStatusEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
