/*
 * Stand-in for the platform's OpenApiRequest: the data of a request.
 */
package kd.bos.openapi.api.model;

import java.util.Map;

public class OpenApiRequest {

    private Map<String, Object> data;

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
