/*
 * Tests the enrollment info and status endpoints for project 1. In the sample data, supplier 2001
 * has enrollment record 601 and invitation letters 501 and 502 exist. Setting the billid of record
 * 601 to 0 makes the supplier unenrolled, which changes both where the email comes from and the
 * status.
 */
package kd.scm.tnd.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class TndApplyControllerTest extends ApiTestSupport {

    @Test
    void enrollInfoOfAnEnrolledSupplier() throws Exception {
        JsonNode info = ok(get("/tnd/tnd_apply/getEntrollInfo?billId=1"));
        assertEquals(2001, info.get("supId").asLong());
        assertEquals("tender@eastern.example", info.get("email").asText());
        assertEquals("B", info.get("enrollstatus").asText());
        assertEquals("1", info.get("manageType").asText());
        assertEquals("[701]", info.get("packageSet").toString());
    }

    @Test
    void enrollInfoBeforeEnrollmentTakesTheSupplierContactAndTheProjectPackages() throws Exception {
        // With no enrollment, the email comes from the supplier contact instead of the enrollment
        // record. The status falls to C because an invitation exists, and both packages of the
        // project are listed.
        update("src_enrollsupplier", 601, "billid", 0L);
        JsonNode info = ok(get("/tnd/tnd_apply/getEntrollInfo?billId=1"));
        assertEquals(2001, info.get("supId").asLong());
        assertEquals("liwei@eastern.example", info.get("email").asText());
        assertEquals("C", info.get("enrollstatus").asText());
        assertEquals(2, info.get("packageSet").size());
    }

    @Test
    void enrollInfoOfAnUnknownProjectFails() throws Exception {
        assertEquals("取不到单据信息，请确认参数是否正确。", failed(get("/tnd/tnd_apply/getEntrollInfo?billId=99")));
    }

    @Test
    void enrollStatusOfSeveralProjects() throws Exception {
        // Unknown id 99 is left out when other ids are listed, but the call fails when it is the
        // only id asked for.
        JsonNode statuses = ok(get("/tnd/tnd_apply/getEntrollStatus?billIdList=1,10,99"));
        assertEquals(2, statuses.size());
        assertEquals(1, statuses.get(0).get("billId").asLong());
        assertEquals("B", statuses.get(0).get("enrollstatus").asText());
        assertEquals(10, statuses.get(1).get("billId").asLong());
        assertEquals("A", statuses.get(1).get("enrollstatus").asText());
        assertEquals("取不到单据信息，请确认参数是否正确。", failed(get("/tnd/tnd_apply/getEntrollStatus?billIdList=99")));
    }

    @Test
    void enrollStatusIsTerminatedEnrolledClosedInvitedOrOpen() throws Exception {
        // Walks down the order of getEnrollStatus. A past reply date does not hide B. Only after
        // unenrolling does the status become D. A future date with the letters still pointing at
        // the project gives C. Moving both letters away gives A.
        update("tnd_project", 1, "bizstatus", "D");
        assertEquals("E", status());
        update("tnd_project", 1, "bizstatus", "B");
        update("tnd_project", 1, "replydate", "2020-01-01");
        assertEquals("B", status());
        update("src_enrollsupplier", 601, "billid", 0L);
        assertEquals("D", status());
        update("tnd_project", 1, "replydate", "2030-12-31");
        assertEquals("C", status());
        update("tnd_inviteletter", 501, "project", 0L);
        update("tnd_inviteletter", 502, "project", 0L);
        assertEquals("A", status());
    }

    private static String status() throws Exception {
        return ok(get("/tnd/tnd_apply/getEntrollStatus?billIdList=1")).get(0).get("enrollstatus").asText();
    }
}
