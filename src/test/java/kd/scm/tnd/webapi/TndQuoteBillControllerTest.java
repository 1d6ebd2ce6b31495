/*
 * Tests saving, quoting and withdrawing quote bill 801, whose purchase list has row 8011. Tests
 * that write first confirm invitation 501, since quoting is refused while it is unconfirmed. The
 * v2 save and quote accept rows flagged isnew, copied from a source row given by customPro or
 * purlistid. They also drop bill rows that are no longer sent.
 */
package kd.scm.tnd.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

class TndQuoteBillControllerTest extends ApiTestSupport {

    /**
     * One existing row priced at 12.5 and 14.125. Given the expected amounts of 125 and 141.25,
     * the row's quantity works out to 10.
     */
    private static final String PRICED = "{\"quoteModel\": {\"id\": 801, \"entry\": [{\"id\": 8011, \"price\": 12.5, \"taxprice\": 14.125}]}}";

    /**
     * Keeps row 8011 and adds a row copied from it through customPro. customPro is a JSON string
     * inside JSON, so its quotes are escaped twice.
     */
    private static final String ADDED_ROW = """
            {"quoteModel": {"id": 801, "entry": [
              {"id": 8011, "isnew": false, "price": 12.5, "taxprice": 14.125},
              {"isnew": true, "customPro": "{\\"srcentryid\\": 8011}", "materialname": "Steel pipe DN100, coated", "price": 13, "taxprice": 14.69}]}}""";

    @Test
    void savingPricesRecomputesTheAmounts() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_quotebill/save", PRICED));
        DynamicObject row = rows(801).get(0);
        // compareTo ignores scale, so 125.00 still matches. sumamount follows the row amount, and
        // billstatus stays A after a plain save.
        assertEquals(0, new BigDecimal("125").compareTo(row.getBigDecimal("amount")));
        assertEquals(0, new BigDecimal("141.25").compareTo(row.getBigDecimal("taxamount")));
        DynamicObject bill = load("tnd_quotebill", 801);
        assertEquals(0, new BigDecimal("125").compareTo(bill.getBigDecimal("sumamount")));
        assertEquals("A", bill.getString("billstatus"));
    }

    @Test
    void quotingNeedsAConfirmedInvitationAnExistingBillAndKnownRows() throws Exception {
        // Quoting fails before the invitation is confirmed. Saving with id 0 or an unknown bill
        // fails with its own message. After confirming, an unknown row id is named in the error.
        assertEquals("邀请函未确认，不能报价。", failed(post("/tnd/tnd_quotebill/quote", PRICED)));
        assertEquals("传入单据id为0", failed(post("/tnd/tnd_quotebill/save", "{\"quoteModel\": {\"id\": 0, \"entry\": []}}")));
        assertEquals("单据未找到", failed(post("/tnd/tnd_quotebill/save", "{\"quoteModel\": {\"id\": 9, \"entry\": []}}")));
        confirmInvitation();
        assertEquals("分录数据9999不存在;", failed(post("/tnd/tnd_quotebill/save", "{\"quoteModel\": {\"id\": 801, \"entry\": [{\"id\": 9999}]}}")));
    }

    @Test
    void quotingSubmitsTheBill() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_quotebill/quote", PRICED));
        assertEquals("C", load("tnd_quotebill", 801).getString("billstatus"));
    }

    @Test
    void quotingRefusesAnEmptyMandatoryField() throws Exception {
        confirmInvitation();
        // Only taxprice is sent, so price stays empty. The error has the row-numbered form built
        // by TndCompConfigUtil.validateCompConfig, and the bill stays at A.
        String message = failed(post("/tnd/tnd_quotebill/quote", "{\"quoteModel\": {\"id\": 801, \"entry\": [{\"id\": 8011, \"taxprice\": 14}]}}"));
        assertEquals("第1行“price”为必录项，请填写后操作。;", message);
        assertEquals("A", load("tnd_quotebill", 801).getString("billstatus"));
    }

    @Test
    void withdrawingAQuote() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_quotebill/quote", PRICED));
        ok(post("/tnd/tnd_quotebill/unquote", "{\"quoteModel\": {\"id\": 801}}"));
        assertEquals("A", load("tnd_quotebill", 801).getString("billstatus"));
        // Withdrawing a bill that is already back at A fails.
        failed(post("/tnd/tnd_quotebill/unquote", "{\"quoteModel\": {\"id\": 801}}"));
    }

    @Test
    void savingAddsACopiedRowAndDropsItWhenNoLongerSent() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_quotebill/save/v2", ADDED_ROW));
        DynamicObjectCollection rows = rows(801);
        // The added row takes the next seq and keeps the material name under materialnane. It gets
        // amount 130 from price 13. Saving PRICED alone afterwards removes it.
        assertEquals(2, rows.size());
        DynamicObject added = rows.get(1);
        assertTrue(added.getBoolean("isnew"));
        assertEquals("Steel pipe DN100, coated", added.getString("materialnane"));
        assertEquals(2, added.getLong("seq"));
        assertEquals(0, new BigDecimal("130").compareTo(added.getBigDecimal("amount")));
        ok(post("/tnd/tnd_quotebill/save/v2", PRICED));
        assertEquals(1, rows(801).size());
    }

    @Test
    void addedRowsNeedTheProjectToAllowThemAndAKnownSource() throws Exception {
        confirmInvitation();
        String unknownSource = "{\"quoteModel\": {\"id\": 801, \"entry\": [{\"isnew\": true, \"purlistid\": 5}]}}";
        // An unknown source row id, an unparsable customPro, or a bill with isadd off each make
        // the save fail. The last case leaves the row count unchanged.
        assertEquals("复制行的源单分录id：5不存在;", failed(post("/tnd/tnd_quotebill/save/v2", unknownSource)));
        String badCustomPro = "{\"quoteModel\": {\"id\": 801, \"entry\": [{\"isnew\": true, \"customPro\": \"{\"}]}}";
        assertTrue(failed(post("/tnd/tnd_quotebill/save/v2", badCustomPro)).contains("covert json exception"));
        update("tnd_quotebill", 801, "isadd", false);
        assertEquals("该项目不允许新增标的，请检查参数是否正确;", failed(post("/tnd/tnd_quotebill/save/v2", ADDED_ROW)));
        assertEquals(1, rows(801).size());
    }

    @Test
    void quotingWithAnAddedRow() throws Exception {
        confirmInvitation();
        ok(post("/tnd/tnd_quotebill/quote/v2", ADDED_ROW));
        assertEquals("C", load("tnd_quotebill", 801).getString("billstatus"));
        assertEquals(2, rows(801).size());
    }

    private static DynamicObjectCollection rows(long billId) {
        return load("src_purlist_stand", billId).getDynamicObjectCollection("entryentity");
    }
}
