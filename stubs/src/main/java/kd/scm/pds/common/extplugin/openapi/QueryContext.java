/*
 * Stand-in for the shared library's context of a list query, handed to its extension.
 */
package kd.scm.pds.common.extplugin.openapi;

import java.util.Map;

public class QueryContext {

    private boolean filterByParams;

    private String entityId;

    private Map<String, Object> paramMap;

    public void setFilterByParams(boolean filterByParams) {
        this.filterByParams = filterByParams;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }
}
