/*
 * Request model for one bid document entry: the id of the entry it refers to, a note, a file name
 * and the ids of the attachments that make up the bid file. Only id is marked required, so the
 * other properties may be left null.
 */
package kd.scm.tnd.webapi.model;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

/**
 * Open API model for one bid document entry of a tender: its note, file name and attachment ids.
 */
@ApiModel
public class TndBidDocEntryModel extends CustomApiBaseModel {
    private static final long serialVersionUID = 4619307518296742113L;

    @ApiParam(value = "分录id", required = true)
    private Long id;

    @ApiParam("备注")
    private String note;

    @ApiParam("文件名")
    private String filename;

    /**
     * Holds an array of attachment ids, so one entry can carry several files. It stays null when
     * none are given.
     */
    @ApiParam(value = "标书文件ID集合", position = 6)
    private Long[] bidDocAttchId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Long[] getBidDocAttchId() {
        return bidDocAttchId;
    }

    public void setBidDocAttchId(Long[] bidDocAttchId) {
        this.bidDocAttchId = bidDocAttchId;
    }
}
