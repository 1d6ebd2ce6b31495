/*
 * Matches TndTenderModel, except that its purchase list holds TndPurListEntryModelV2 entries,
 * which add the new-item flag, item details and supplier file ids. The bid document entries keep
 * the TndBidDocEntryModel type, and the class only stores values.
 */
package kd.scm.tnd.webapi.model;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

@ApiModel
public class TndTenderModelV2 extends CustomApiBaseModel  {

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



    public List<TndPurListEntryModelV2> getPurListEntry() {
        return purListEntry;
    }

    public void setPurListEntry(List<TndPurListEntryModelV2> purListEntry) {
        this.purListEntry = purListEntry;
    }
    
    

    public List<TndBidDocEntryModel> getBidDocAttEntry() {
		return bidDocAttEntry;
	}

	public void setBidDocAttEntry(List<TndBidDocEntryModel> bidDocAttEntry) {
		this.bidDocAttEntry = bidDocAttEntry;
	}

	@ApiParam(value = "单据id",required = true)
    private Long id;

    @ApiParam(value = "编码")
    private String billno;

    /**
     * The generic type differs from TndTenderModel, so a list of base entries cannot be passed to
     * the setter here and a V2 list is needed.
     */
    @ApiParam(value = "采购清单分录",position = 8, required = true)
    private List<TndPurListEntryModelV2> purListEntry;

    /**
     * Not marked required, so this list may be null when a request leaves it out.
     */
    @ApiParam(value = "供应商标书文件分录",position = 8)
    private List<TndBidDocEntryModel> bidDocAttEntry;
}
