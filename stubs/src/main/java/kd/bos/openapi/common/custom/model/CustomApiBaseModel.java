/*
 * Stand-in for the platform's base of open-API models.
 */
package kd.bos.openapi.common.custom.model;

import java.io.Serializable;

public class CustomApiBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
