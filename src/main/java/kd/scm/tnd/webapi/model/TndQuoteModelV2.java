/*
 * Has the same shape as TndQuoteModel, with an id, a code and an entry list. Its entries are
 * TndPurListEntryModelV2, so each line also carries the new-item flag, item details and supplier
 * file ids.
 */
package kd.scm.tnd.webapi.model;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

/**
 * 描述: 采购清单信息实体</br>
 *
 */

public class TndQuoteModelV2 extends CustomApiBaseModel {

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

    public List<TndPurListEntryModelV2> getEntry() {
        return entry;
    }

    public void setEntry(List<TndPurListEntryModelV2> entry) {
        this.entry = entry;
    }

	/**
	 * A boxed Long that stays null until it is set, even though it is marked required.
	 */
	@ApiParam(value = "单据id",required = true)
    private Long id;

    @ApiParam(value = "编码")
    private String billno;

    /**
     * A list of base TndPurListEntryModel entries cannot be passed to the setter here, because the
     * generic type requires V2 entries.
     */
    @ApiParam(value = "采购清单分录",position = 8, required = true)
    private List<TndPurListEntryModelV2> entry;

}
