/*
 * Extends TndPurListEntryModel with more fields for a purchase list line. These are a required
 * flag for whether the item is new, an item id, name, description, model, brand, an array of
 * supplier file ids and a custom property string. TndQuoteModelV2 and TndTenderModelV2 use it as
 * their entry type, and it only stores values.
 */
package kd.scm.tnd.webapi.model;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class TndPurListEntryModelV2 extends TndPurListEntryModel {
    private static final long serialVersionUID = 1116702275084922308L;

    /**
     * A required primitive flag, so it reads as false when it is never set, and its getter is
     * named isIsnew.
     */
    @ApiParam(value = "是否新增标的", required = true)
    private boolean isnew;

    /**
     * Boxed, so it stays null when no item id is given.
     */
    @ApiParam("标的ID")
    private Long purlistid;

    @ApiParam("标的名称")
    private String materialname;

    @ApiParam("标的描述")
    private String description;

    @ApiParam("规格型号")
    private String model;

    @ApiParam("品牌")
    private String brand;

    /**
     * An array of boxed file ids, so the array or any element may be null.
     */
    @ApiParam(value = "供应商文件ID集合",position = 6)
    private Long[] supAttchId;

    /**
     * A single string whose contents this class does not parse.
     */
    @ApiParam(value = "自定义属性")
    private String customPro;

    public boolean isIsnew() {
        return isnew;
    }

    public void setIsnew(boolean isnew) {
        this.isnew = isnew;
    }

    public Long getPurlistid() {
        return purlistid;
    }

    public void setPurlistid(Long purlistid) {
        this.purlistid = purlistid;
    }

    public String getMaterialname() {
        return materialname;
    }

    public void setMaterialname(String materialname) {
        this.materialname = materialname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Long[] getSupAttchId() {
        return supAttchId;
    }

    public void setSupAttchId(Long[] supAttchId) {
        this.supAttchId = supAttchId;
    }

    public String getCustomPro() {
        return customPro;
    }

    public void setCustomPro(String customPro) {
        this.customPro = customPro;
    }
}
