package kd.scm.tnd.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

class TndTenderBillControllerTest extends ApiTestSupport {

    /**
     * One existing purchase-list row 9011 priced 100 net and 113 with tax, and one bid document
     * row 9021 carrying attachment 5001.
     */
    private static final String TENDER = """
            {"tenderModel": {"id": 901, "purListEntry": [{"id": 9011, "price": 100, "taxprice": 113}],
             "bidDocAttEntry": [{"id": 9021, "note": "technical bid", "filename": "bid.pdf", "bidDocAttchId": [5001]}]}}""";

    private static final String ADDED_ROW = """
            {"tenderModel": {"id": 901, "purListEntry": [
              {"id": 9011, "isnew": false, "price": 100, "taxprice": 113},
              {"isnew": true, "purlistid": 911, "materialname": "Steel pipe DN150, coated", "price": 110, "taxprice": 124.3}],
             "bidDocAttEntry": [{"id": 9021, "note": "technical bid", "filename": "bid.pdf", "bidDocAttchId": [5001]}]}}""";

    @Test
    void savingPricesAndBidDocuments() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_tenderbill/save", TENDER));
        DynamicObject doc = rows("src_biddoc_tnd").get(0);
        assertEquals("bid.pdf", doc.getString("packfilename"));
        assertEquals(5001, doc.getDynamicObjectCollection("bidattach").get(0).getLong("fbasedataid"));
        // compareTo is used rather than equals, so a stored scale such as 400.00 still matches.
        assertEquals(0, new BigDecimal("400").compareTo(load("tnd_tenderbill", 901).getBigDecimal("sumamount")));
        // Saving stores the prices but leaves the bill unsubmitted in status A.
        assertEquals("A", load("tnd_tenderbill", 901).getString("billstatus"));
    }

    @Test
    void tenderingNeedsThePermissionOnTheBillsOrgAndAConfirmedInvitation() throws Exception {
        assertEquals("邀请函未确认，不能报价。", failed(post("/tnd/tnd_tenderbill/quote", TENDER)));
        // The first and second quote routes report the same missing confirmation with different
        // messages, so both are pinned.
        assertEquals("邀请函未确认，不能投标。", failed(post("/tnd/tnd_tenderbill/quote/v2", ADDED_ROW)));
        // With the permission record moved to org 200, the user lacks the right on the bill's org,
        // and even a save is refused.
        update("perm_orgperm", 5, "org", 200L);
        assertEquals("无“投标单”的“修改”权限，请联系管理员。", failed(post("/tnd/tnd_tenderbill/save", TENDER)));
    }

    @Test
    void tenderingSubmitsTheBidDocumentsAndMarksTheRows() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_tenderbill/quote", TENDER));
        assertEquals("C", load("tnd_tenderbill", 901).getString("billstatus"));
        assertEquals("B", load("src_biddoc_tnd", 901).getString("billstatus"));
        assertEquals("B", rows("src_purlist_stand").get(0).getString("entrystatus"));
    }

    @Test
    void tenderingNeedsTheBidDocumentOfEachRowThatAsksForOne() throws Exception {
        confirmInvitation();
        // Emptying the attachment list leaves row 1 without its required bid document.
        String noFile = TENDER.replace("\"bidDocAttchId\": [5001]", "\"bidDocAttchId\": []");
        assertEquals("第1行需要上传标书，请上传后操作。", failed(post("/tnd/tnd_tenderbill/quote", noFile)));
        assertEquals("第1行需要上传标书，请上传后操作。", failed(post("/tnd/tnd_tenderbill/quote/v2", noFile)));
        // A refused quote must leave the bill in status A.
        assertEquals("A", load("tnd_tenderbill", 901).getString("billstatus"));
    }

    @Test
    void withdrawingATender() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_tenderbill/quote", TENDER));
        // Withdrawing needs only the bill id, and it turns both the bill and its rows back to
        // status A.
        ok(post("/tnd/tnd_tenderbill/unquote", "{\"tenderModel\": {\"id\": 901}}"));
        assertEquals("A", load("tnd_tenderbill", 901).getString("billstatus"));
        assertEquals("A", rows("src_purlist_stand").get(0).getString("entrystatus"));
    }

    @Test
    void savingAddsARowCopiedFromItsPurchaseListLine() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_tenderbill/save/v2", ADDED_ROW));
        DynamicObjectCollection rows = rows("src_purlist_stand");
        assertEquals(2, rows.size());
        assertEquals("Steel pipe DN150, coated", rows.get(1).getString("materialnane"));
        assertEquals(0, new BigDecimal("440").compareTo(rows.get(1).getBigDecimal("amount")));
    }

    @Test
    void tenderingWithAnAddedRow() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_tenderbill/quote/v2", ADDED_ROW));
        assertEquals("C", load("tnd_tenderbill", 901).getString("billstatus"));
        DynamicObjectCollection rows = rows("src_purlist_stand");
        assertEquals(2, rows.size());
        // The added row is marked as quoted like the existing one.
        assertEquals("B", rows.get(1).getString("entrystatus"));
    }

    /**
     * Reads the entry rows of record 901 of the given entity; in this stub an absent entry comes
     * back as an empty collection that is kept on the record.
     */
    private static DynamicObjectCollection rows(String compKey) {
        return load(compKey, 901).getDynamicObjectCollection("entryentity");
    }
}
