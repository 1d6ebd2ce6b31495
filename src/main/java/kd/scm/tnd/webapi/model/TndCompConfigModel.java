/*
 * Groups a configuration, identified by id and code, with its list of per-field entries, each of
 * them a TndCompConfigEntryModel. The class only holds data for the open API, and its ApiParam
 * annotation marks the entry list as required at position 8.
 */
package kd.scm.tnd.webapi.model;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

@ApiModel
public class TndCompConfigModel extends CustomApiBaseModel {
    private static final long serialVersionUID = 3546825892607885454L;
    @ApiParam("配置id")
    private Long comconfigId;
    @ApiParam("编码")
    private String number;
    @ApiParam(value = "配置分录", position = 8, required = true)
    private List<TndCompConfigEntryModel> configEntry;

    public Long getComconfigId() {
        return comconfigId;
    }

    public void setComconfigId(Long comconfigId) {
        this.comconfigId = comconfigId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<TndCompConfigEntryModel> getConfigEntry() {
        return configEntry;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through the
     * getter.
     */
    public void setConfigEntry(List<TndCompConfigEntryModel> configEntry) {
        this.configEntry = configEntry;
    }
}
