/*
 * Carries one per-field setting as an open-API model: a field key plus three flags saying whether
 * that field is visible, editable and must be input. TndCompConfigModel collects these objects in
 * its entry list, and no logic or checks run here.
 */
package kd.scm.tnd.webapi.model;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

@ApiModel
public class TndCompConfigEntryModel extends CustomApiBaseModel {
    private static final long serialVersionUID = -997870165339622455L;
    @ApiParam("字段标识")
    private String fieldKey;
    @ApiParam("是否可见")
    private boolean isVisiable;
    @ApiParam("是否可编辑")
    private boolean isEditable;
    @ApiParam("是否必录")
    private boolean isMustInput;

    public String getFieldKey() {
        return this.fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public boolean isVisiable() {
        return this.isVisiable;
    }

    public void setVisiable(boolean visiable) {
        this.isVisiable = visiable;
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public boolean isMustInput() {
        return this.isMustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.isMustInput = mustInput;
    }
}
