/*
 * Tests the invitation letter and notice endpoints against letters 501 and 502 of project 1,
 * tender notice 1311 and win notice 1201. A letter can be read or answered only for a supplier it
 * belongs to and that the current user is bound to. An unknown id, another supplier's letter, or a
 * user unbound by unbindUser all give the same not-found message.
 */
package kd.scm.tnd.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class TndLetterControllersTest extends ApiTestSupport {

    @Test
    void confirmingAnInvitationRecordsTheSupplierConfirmation() throws Exception {
        confirmInvitation();
        DynamicObject letter = load("tnd_inviteletter", 501);
        // After confirming, the stored status is B with a date. A bid-open record for project 1
        // and supplier 2001 exists with isconfirm true.
        assertEquals("B", letter.getString("cfmstatus"));
        assertNotNull(letter.getDate("cfmdate"));
        QFilter filter = new QFilter("billid", "=", 1L).and("supplier", "=", 2001L).and("isconfirm", "=", true);
        assertTrue(QueryServiceHelper.exists("src_bidopensupplier", filter.toArray()));
    }

    @Test
    void aRepliedLetterOrATerminatedProjectCannotBeAnswered() throws Exception {
        confirmInvitation();
        // Checks each block in turn. An answered letter cannot be answered again. A terminated
        // project stops confirming. A wrong id, a supplier other than the letter's, or an unbound
        // user all read as not found.
        assertEquals("已回复，无需再次回复。", failed(post("/tnd/tnd_inviteletter/refuse", "{\"id\": 501, \"supId\": 2001, \"reason\": \"x\"}")));
        update("tnd_project", 1, "bizstatus", "D");
        assertEquals("该业务已终止/废标，不允许操作此功能。", failed(post("/tnd/tnd_inviteletter/confirm", "{\"id\": 502, \"supId\": 2002}")));
        assertEquals("没有找到对应的函件内容信息，请确认参数是否正确。", failed(post("/tnd/tnd_inviteletter/confirm", "{\"id\": 9, \"supId\": 2002}")));
        update("tnd_project", 1, "bizstatus", "B");
        assertEquals("没有找到对应的函件内容信息，请确认参数是否正确。", failed(post("/tnd/tnd_inviteletter/refuse", "{\"id\": 502, \"supId\": 2001, \"reason\": \"x\"}")));
        unbindUser();
        assertEquals("没有找到对应的函件内容信息，请确认参数是否正确。", failed(post("/tnd/tnd_inviteletter/confirm", "{\"id\": 502, \"supId\": 2002}")));
    }

    @Test
    void refusingAnInvitationKeepsTheReason() throws Exception {
        ok(post("/tnd/tnd_inviteletter/refuse", "{\"id\": 502, \"supId\": 2002, \"reason\": \"No capacity\"}"));
        DynamicObject letter = load("tnd_inviteletter", 502);
        // Refusing stores status C and keeps the reason text exactly as sent.
        assertEquals("C", letter.getString("cfmstatus"));
        assertEquals("No capacity", letter.getString("reason"));
    }

    @Test
    void letterContentIsTheSuppliersOwn() throws Exception {
        assertEquals("<p>You are invited to tender for steel pipes.</p>",
                ok(get("/tnd/tnd_notice/getContent?id=1311&supId=2001")).asText());
        assertEquals("没有找到对应的函件内容信息，请确认参数是否正确。", failed(get("/tnd/tnd_notice/getContent?id=1311&supId=2002")));
        assertEquals("没有找到对应的函件内容信息，请确认参数是否正确。", failed(get("/tnd/tnd_notice/getContent?id=9&supId=2001")));
        unbindUser();
        assertEquals("没有找到对应的函件内容信息，请确认参数是否正确。", failed(get("/tnd/tnd_notice/getContent?id=1311&supId=2001")));
    }

    @Test
    void confirmingAWinNoticeOnce() throws Exception {
        assertEquals("没有找到对应的函件内容信息，请确认参数是否正确。", failed(post("/tnd/tnd_winnotice/confirm", "{\"id\": 1201, \"supId\": 2002}")));
        ok(post("/tnd/tnd_winnotice/confirm", "{\"id\": 1201, \"supId\": 2001}"));
        assertEquals("B", load("tnd_winnotice", 1201).getString("cfmstatus"));
        // A second confirm of the same notice is rejected. Resetting cfmstatus to A and then
        // unbinding the user shows that the unbinding alone blocks it.
        assertEquals("已回复，无需再次回复。", failed(post("/tnd/tnd_winnotice/confirm", "{\"id\": 1201, \"supId\": 2001}")));
        update("tnd_winnotice", 1201, "cfmstatus", "A");
        unbindUser();
        assertEquals("没有找到对应的函件内容信息，请确认参数是否正确。", failed(post("/tnd/tnd_winnotice/confirm", "{\"id\": 1201, \"supId\": 2001}")));
    }
}
