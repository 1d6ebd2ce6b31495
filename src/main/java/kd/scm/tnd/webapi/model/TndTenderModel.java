/*
 * Describes a tender bill for the open API with an id, a code, a required list of purchase list
 * entries and an optional list of supplier bid document entries of type TndBidDocEntryModel. It
 * only holds values, and its setters store the given list references without copying them.
 */
package kd.scm.tnd.webapi.model;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

@ApiModel
public class TndTenderModel extends CustomApiBaseModel  {
	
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



    public List<TndPurListEntryModel> getPurListEntry() {
        return purListEntry;
    }

    public void setPurListEntry(List<TndPurListEntryModel> purListEntry) {
        this.purListEntry = purListEntry;
    }
    
    

    public List<TndBidDocEntryModel> getBidDocAttEntry() {
		return bidDocAttEntry;
	}

	public void setBidDocAttEntry(List<TndBidDocEntryModel> bidDocAttEntry) {
		this.bidDocAttEntry = bidDocAttEntry;
	}

	/**
	 * A boxed id, so it reads as null until set, because the required mark is not checked in this
	 * class.
	 */
	@ApiParam(value = "单据id",required = true)
    private Long id;

    @ApiParam(value = "编码")
    private String billno;

    /**
     * Both lists carry position 8 in their annotations. The purchase list is marked required and
     * the bid document list is not, so the bid document list may be null.
     */
    @ApiParam(value = "采购清单分录",position = 8, required = true)
    private List<TndPurListEntryModel> purListEntry;

    @ApiParam(value = "供应商标书文件分录",position = 8)
    private List<TndBidDocEntryModel> bidDocAttEntry;
}
