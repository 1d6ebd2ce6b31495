/*
 * Serves a paged list query for the form named in the request. buildArgs looks up an IQueryList
 * extension plugin registered for the form id, and combines the plugin's filter with an
 * organisation-permission filter. The plugin also supplies the select fields and sort order.
 * doQuery loads one page of objects and lets the plugin post-process them. It turns the objects
 * into nested maps grouped by field-path prefix, flattens each row into underscore-joined keys,
 * and then counts matching ids to fill the total and last-page flags.
 */
package kd.scm.tnd.webapi.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.BizLog;
import kd.bos.openapi.action.util.DataMappingUtil;
import kd.bos.openapi.api.model.OpenApiRequest;
import kd.bos.openapi.api.params.ApiQueyParam;
import kd.bos.openapi.base.model.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.util.ComparatorUtil;
import kd.bos.openapi.handle.PropertyHandleUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scm.common.util.LowTimer;
import kd.scm.pds.common.extplugin.ExtPluginFactory;
import kd.scm.pds.common.extplugin.openapi.IQueryList;
import kd.scm.pds.common.extplugin.openapi.QueryContext;
import kd.scm.tnd.webapi.args.TndQueryArgs;
import kd.scm.tnd.webapi.model.QueryParamModel;
import kd.scm.tnd.webapi.model.QueryResultModel;

@ApiController(value = "tnd", desc = "查询接口")
@ApiMapping("tnd_query")
public class TndQueryServiceController implements Serializable {

    private static final long serialVersionUID = 4490178613009516598L;
    
    @ApiPostMapping("getList")
    public CustomApiResult<QueryResultModel> getList(@ApiParam("查询参数") QueryParamModel paramModel){
        // Always wrapped as success; buildArgs throws a KDBizException when no filter at all could
        // be built.
        QueryResultModel result = doQuery(paramModel);
        return CustomApiResult.success(result);
    }

    private QueryResultModel doQuery(final QueryParamModel param) {
        TndQueryArgs queryArgs = buildArgs(param);
        QFilter qfilter = queryArgs.getqFilter();
        Set<String> selectSet = queryArgs.getSelectSet();
        String orderBys = queryArgs.getOrderBys();
        ApiModel api = queryArgs.getApiModel();
        // The normalised select set is used both for loading and for building the prefix map, so
        // the loaded fields and the mapped keys stay consistent.
        Set<String> newSelectSet = ComparatorUtil.getSelect(selectSet);
        LowTimer timer = new LowTimer();
        // The request's pageNo is 1-based and is passed as pageNo - 1, so page 1 is sent as 0
        // together with pageSize.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(param.getFormId(), String.join(",",newSelectSet), qfilter.toArray(), orderBys, param.getPageNo() - 1, param.getPageSize());
        if(null != queryArgs.getQueryListPlugin()) {
            // The plugin may replace or adjust the loaded objects before they are mapped, using
            // the same context that built the filter.
            dynamicObjects = queryArgs.getQueryListPlugin().handleQueryData(queryArgs.getContext(), dynamicObjects);
        }
        //键值为json根目录
        Map<String, Set<String>> prefixMap = getPrefixMap(newSelectSet);
        // Rows are built from "$" as the root, matching the key that getPrefixMap uses for fields
        // without a dot.
        List<Map<String, Object>> rows = PropertyHandleUtil.toMapListRoot(param.getFormId(),"$",dynamicObjects,prefixMap);
        if (rows == null) {
            rows = Collections.emptyList();
        }
        List<Map<String, Object>> resultList;
        if(null != api) {
            resultList = DataMappingUtil.mappingResult(rows, api.getResponseList());
        } else {
            resultList = mappingResult(rows);
        }
        
        QueryResultModel result = new QueryResultModel();
        // The combined filter is returned as text with the result.
        result.setFilter(qfilter.toString());
        result.setRows(resultList);

        try {
            int totalCount = 0;
            boolean lastPage = false;
            // An empty page skips the count query, and is reported as the last page with a total
            // of 0.
            if (rows.isEmpty()) {
                lastPage = true;
            } else {
                // The count reuses the same filter without paging or sort order. The DataSet is
                // closed by try-with-resources.
                try(DataSet dataSet=QueryServiceHelper.queryDataSet(this.getClass().getName(),param.getFormId(), "id", qfilter.toArray(), null)) {
                    totalCount = dataSet.count("id",true);
                    // Either a short page or reaching the total ends paging. For example, with
                    // pageNo 3, pageSize 20, total 60 and 20 rows, 3 × 20 = 60 ≥ 60, so this is
                    // the last page.
                    lastPage = result.getRows().size() < param.getPageSize() || (param.getPageNo() * param.getPageSize()) >= totalCount;
                }
            }
            result.setTotalCount(totalCount);
            result.setLastPage(lastPage);
        }catch(Exception e) {
            // If counting fails, only the short-page test is used and the total count is left
            // unset; the error is logged rather than returned.
            result.setLastPage(result.getRows().size() < param.getPageSize());
            BizLog.log("###TndQueryServiceController queryexception:" + e.getMessage());
        }
        result.setPageNo(param.getPageNo());
        result.setPageSize(param.getPageSize());
        // Logs the elapsed milliseconds from just before loading until the result is ready.
        BizLog.log("###TndQueryServiceController query costtime:" + timer.msValue());
        return result;
    }

    /**
     * Collects the plugin filter and, on the non-API path, the organisation filter into one list.
     * The plugin, its context, the select set and the sort order are stored in TndQueryArgs for
     * doQuery.
     */
    private TndQueryArgs buildArgs(QueryParamModel param) {
        TndQueryArgs queryArgs = new TndQueryArgs();
        List<QFilter> filterList = new ArrayList<>(4);
        ApiModel api = tryGetApiModel(param);
        queryArgs.setApiModel(api);
        // The plugin key is built from the form id, for example "IQueryList-tnd_project" for form
        // id tnd_project.
        String extNumber = String.format("IQueryList-%s", param.getFormId());
        IQueryList queryList = (IQueryList)ExtPluginFactory.getInstance().getExtPluginInstance(extNumber);
        QueryContext context = new QueryContext();
        if(null != api) {
            context.setFilterByParams(false);
        } else {
            context.setFilterByParams(true);
        }
        if(null != queryList) {
            queryArgs.setQueryListPlugin(queryList);
            context.setEntityId(param.getFormId());
            context.setParamMap(param.getQueryParams());
            // A null plugin filter is skipped. The context given to the plugin carries the entity
            // id and the raw query parameters.
            QFilter billFilter = queryList.getFilter(context);
            if(null != billFilter) {
                filterList.add(billFilter);
            }
            queryArgs.setContext(context);
        }
        
        if(null != api) {
            //查询需要字段
            queryArgs.setSelectSet(api.getSelectSet());
            //排序规则
            queryArgs.setOrderBys(api.getOrderBy());
            Map<String,Object> params = param.getQueryParams();
            Map<String,Object> data = new HashMap<>(1);
            data.put("data", params);
            ApiQueyParam apiParam = new ApiQueyParam(new OpenApiRequest());
            apiParam.getRequest().setData(data);
        } else {
            // Null when the user has permission on all organisations, in which case no
            // organisation restriction is added.
            QFilter orgFilter = getOrgFilter(param);
            if(Objects.nonNull(orgFilter)) {
                filterList.add(orgFilter);
            }
            if(null != queryList) {
                // Without a plugin, no select set or sort order is set on this path.
                queryArgs.setSelectSet(queryList.getSelectSet(context));
                queryArgs.setOrderBys(queryList.getOrderBys(context));
            }
        }
        queryArgs.setqFilter(buildQFilter(filterList));
        return queryArgs;
    }

    private ApiModel tryGetApiModel(QueryParamModel param) { 
        return null;
    }
    
    /**
     * At least one filter is required; with no plugin filter and full organisation permission, the
     * query is refused with "query filter isempty.".
     */
    private QFilter buildQFilter(List<QFilter> filterList) {
        if(filterList.size() == 0) {
            throw new KDBizException("query filter isempty.");
        }
        QFilter queryFilter = null;
        for (QFilter filter : filterList) {
            // Later filters are joined by calling and() on the first filter in the list, and the
            // value returned by and() is not used.
            if(null == queryFilter) {
                queryFilter = filter;
            } else {
                queryFilter.and(filter);
            }
        }
        return queryFilter;
    }
    
    private QFilter getOrgFilter(QueryParamModel param) {
        QFilter orgFilter = null;
        // Asks which organisations the current user may access for this form under the given
        // permission item id. hasAllOrgPerm() decides whether a filter is needed.
        HasPermOrgResult orgResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), null, param.getFormId(), "47150e89000000ac");
        if (!orgResult.hasAllOrgPerm()) {
            orgFilter = new QFilter("org", "in", orgResult.getHasPermOrgs());
        }
        return orgFilter;
    }
    
    /**
     * Groups the fields by the path before their last dot, keeping the leaf names in sorted order.
     * For example, billno, org.number and org.name become $ → [billno] and org → [number, name].
     */
    private Map<String,Set<String>> getPrefixMap(Set<String> newSelectSet) {
      return newSelectSet.stream()
              .sorted(ComparatorUtil.getStringComparator())
              .collect(
                      Collectors.groupingBy(it -> {
                            int endIndex = it.lastIndexOf(".");
                             if(endIndex != -1){
                              return it.substring(0, endIndex);
                            }
                           return "$";
                      }, LinkedHashMap::new,
                              Collectors.mapping( it ->{
                                int indexOf = it.lastIndexOf(".");
                                   if(indexOf != -1){
                                     return it.substring(indexOf+1);
                                 }
                                  return it;
                              }, Collectors.toCollection(LinkedHashSet::new)))
                  );
    }

    /**
     * Flattens each row into a new insertion-ordered map.
     */
    private List<Map<String, Object>> mappingResult(List<Map<String, Object>> rows) {
        List<Map<String, Object>> resultList = new ArrayList<>(rows.size());
        for (Map<String, Object> row : rows) {
            Map<String, Object> resultRow = new LinkedHashMap<>(row.size());
            mappingValResult(resultRow, row, null);
            resultList.add(resultRow);
        }
        return resultList;
    }
    
    /**
     * Nested maps are flattened recursively with underscore-joined keys, so
     * {"billno":"B1","org":{"number":"O1"}} becomes billno=B1 and org_number=O1. List values, such
     * as entry rows, are copied unchanged under their key.
     */
    private void mappingValResult(Map<String, Object> resultRow,Map<String, Object> row, String parent) {
        for (Map.Entry<String, Object> rowEntry : row.entrySet()) {
            Object value = rowEntry.getValue();
            String valKey = rowEntry.getKey();
            if(null != parent) {
                valKey = parent + "_" + valKey;
            }
            if(value instanceof List) {
                resultRow.put(valKey, rowEntry.getValue());
            } else if (value instanceof Map) {
                Map<String, Object> newValMap = (Map<String, Object>)value;
                mappingValResult(resultRow,newValMap,valKey);
            } else {
                resultRow.put(valKey, rowEntry.getValue());
            }
        }
    }
    
}
