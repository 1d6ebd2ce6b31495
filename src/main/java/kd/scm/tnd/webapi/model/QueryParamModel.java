/*
 * Request body for a paged list query through the open API: the form to read, the page to return
 * and optional query parameters, held as plain bean properties. pageNo and pageSize are marked
 * required but are primitives, so a value that is never set reads as 0.
 */
package kd.scm.tnd.webapi.model;

import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

/**
 * Open API model for a paged list query of one form.
 */
@ApiModel
public class QueryParamModel extends CustomApiBaseModel {
    private static final long serialVersionUID = 6313409165839927041L;

    @ApiParam(value = "表单标识", required = true)
    private String formId;

    @ApiParam(value = "页码", required = true)
    private int pageNo;

    @ApiParam(value = "每页条数", required = true)
    private int pageSize;

    /**
     * A free-form map whose keys are interpreted by the list handler. It stays null when it is
     * never set.
     */
    @ApiParam("查询参数")
    private Map<String, Object> queryParams;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Map<String, Object> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, Object> queryParams) {
        this.queryParams = queryParams;
    }
}
