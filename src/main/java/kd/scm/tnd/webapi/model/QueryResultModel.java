/*
 * Response of a paged list query: the rows of one page, the total count, whether this page is the
 * last, the page number and size, and the filter text the query ran with. In the tests the filter
 * reads org in (100). When no record matches, the tests get an empty row list with lastPage true.
 */
package kd.scm.tnd.webapi.model;

import java.util.List;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

/**
 * Open API model for one page of a list query, with the filter it ran with.
 */
@ApiModel
public class QueryResultModel extends CustomApiBaseModel {
    private static final long serialVersionUID = -1950841437616385927L;

    @ApiParam("过滤条件")
    private String filter;

    /**
     * Each row maps a field name to its value. The tests read nested references under flattened
     * names such as project_billno.
     */
    @ApiParam(value = "数据行", position = 8)
    private List<Map<String, Object>> rows;

    @ApiParam("总条数")
    private int totalCount;

    @ApiParam("是否最后一页")
    private boolean lastPage;

    @ApiParam("页码")
    private int pageNo;

    @ApiParam("每页条数")
    private int pageSize;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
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
}
