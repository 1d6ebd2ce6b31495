/*
 * Carries the inputs of one list query: a filter, the fields to select, an order-by string, and
 * the API model, query context and list plugin that go with it. The fields are package-private and
 * are set through the constructor or the setters, and only the select set has a default.
 */
package kd.scm.tnd.webapi.args;

import java.util.HashSet;
import java.util.Set;

import kd.bos.openapi.base.model.ApiModel;
import kd.bos.orm.query.QFilter;
import kd.scm.pds.common.extplugin.openapi.IQueryList;
import kd.scm.pds.common.extplugin.openapi.QueryContext;

public class TndQueryArgs {

    QFilter qFilter;

    Set<String> selectSet;

    String orderBys;

    ApiModel apiModel;

    QueryContext context;

    IQueryList queryListPlugin;

    public TndQueryArgs() {
    }

    /**
     * Leaves the API model, context and plugin null, so they must be set separately.
     */
    public TndQueryArgs(QFilter qFilter, Set<String> selectSet, String orderBys) {
        this.qFilter = qFilter;
        this.selectSet = selectSet;
        this.orderBys = orderBys;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    /**
     * When no select set was given, creates one holding only "id" and keeps it, so later calls
     * return, and can add to, the same set.
     */
    public Set<String> getSelectSet() {
        if (null == selectSet) {
            selectSet = new HashSet<>(1);
            selectSet.add("id");
        }
        return selectSet;
    }

    public void setSelectSet(Set<String> selectSet) {
        this.selectSet = selectSet;
    }

    public String getOrderBys() {
        return orderBys;
    }

    public void setOrderBys(String orderBys) {
        this.orderBys = orderBys;
    }

    public ApiModel getApiModel() {
        return apiModel;
    }

    public void setApiModel(ApiModel apiModel) {
        this.apiModel = apiModel;
    }

    public QueryContext getContext() {
        return context;
    }

    public void setContext(QueryContext context) {
        this.context = context;
    }

    public IQueryList getQueryListPlugin() {
        return queryListPlugin;
    }

    public void setQueryListPlugin(IQueryList queryListPlugin) {
        this.queryListPlugin = queryListPlugin;
    }
}
