/*
 * Stand-in for the platform's configured open-API model, as far as TndQueryServiceController reads it.
 */
package kd.bos.openapi.base.model;

import java.util.List;
import java.util.Set;

public interface ApiModel {

    Set<String> getSelectSet();

    String getOrderBy();

    List<String> getResponseList();
}
