/*
 * Describes a bill for the open API by its id, its code and a list of purchase list entries of the
 * base TndPurListEntryModel type. The getters and setters come before the fields they expose, and
 * only the id and the entry list are marked required.
 */
package kd.scm.tnd.webapi.model;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

/**
 * 描述: 采购清单信息实体</br>
 *
 */
@ApiModel
public class TndQuoteModel extends CustomApiBaseModel  {

    private static final long serialVersionUID = 1L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public List<TndPurListEntryModel> getEntry() {
        return entry;
    }

    public void setEntry(List<TndPurListEntryModel> entry) {
        this.entry = entry;
    }

	@ApiParam(value = "单据id",required = true)
    private Long id;

    @ApiParam(value = "编码")
    private String billno;

    /**
     * The setter keeps the list reference as given, so it may be null or empty, because the
     * required mark is not enforced in this class.
     */
    @ApiParam(value = "采购清单分录",position = 8, required = true)
    private List<TndPurListEntryModel> entry;

}
