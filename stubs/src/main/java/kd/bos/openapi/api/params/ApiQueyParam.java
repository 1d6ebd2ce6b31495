/*
 * Stand-in for the platform's ApiQueyParam: a query's request.
 */
package kd.bos.openapi.api.params;

import kd.bos.openapi.api.model.OpenApiRequest;

public class ApiQueyParam {

    private final OpenApiRequest request;

    public ApiQueyParam(OpenApiRequest request) {
        this.request = request;
    }

    public OpenApiRequest getRequest() {
        return request;
    }
}
