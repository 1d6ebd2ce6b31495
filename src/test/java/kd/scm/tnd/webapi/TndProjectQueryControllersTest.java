package kd.scm.tnd.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class TndProjectQueryControllersTest extends ApiTestSupport {

    @Test
    void compConfigOfABillComponent() throws Exception {
        JsonNode config = ok(get("/tnd/tnd_compconfig/getCompConfig?billId=801&entityKey=tnd_quotebill&compKey=src_purlist_stand"));
        assertEquals("CC-QUOTE", config.get("number").asText());
        JsonNode price = config.get("configEntry").get(0);
        assertEquals("price", price.get("fieldKey").asText());
        assertEquals("[true, true, true]", flags(price));
        JsonNode note = config.get("configEntry").get(1);
        assertEquals("note", note.get("fieldKey").asText());
        assertEquals("[true, false, false]", flags(note));
        assertEquals("取不到单据信息，请确认参数是否正确。",
                failed(get("/tnd/tnd_compconfig/getCompConfig?billId=9&entityKey=tnd_quotebill&compKey=src_purlist_stand")));
    }

    @Test
    void tasksListTheFlowNodesLastFirstWithTheSuppliersStatus() throws Exception {
        JsonNode tasks = ok(get("/tnd/tnd_project_task/getTask?billId=1"));
        assertEquals(4, tasks.size());
        assertEquals("37", tasks.get(0).get("number").asText());
        assertEquals("34", tasks.get(3).get("number").asText());
        assertEquals("B", tasks.get(3).get("status").asText());
        confirmInvitation();
        assertEquals("C", ok(get("/tnd/tnd_project_task/getTask?billId=1&supIdList=2001")).get(3).get("status").asText());
        assertEquals("B", ok(get("/tnd/tnd_project_task/getTask?billId=1&supIdList=2002")).get(3).get("status").asText());
    }

    @Test
    void tasksLeaveOutTheInvitationWhenTheFlowNeedsNone() throws Exception {
        update("pds_flowconfig", 301, "isneedinvite", false);
        JsonNode tasks = ok(get("/tnd/tnd_project_task/getTask?billId=1"));
        assertEquals(3, tasks.size());
        assertEquals("35", tasks.get(2).get("number").asText());
        assertEquals("取不到单据信息，请确认参数是否正确。", failed(get("/tnd/tnd_project_task/getTask?billId=9")));
    }

    @Test
    void listShowsTheRecordsOfTheUsersOrgs() throws Exception {
        String query = "{\"paramModel\": {\"formId\": \"tnd_quotebill\", \"pageNo\": 1, \"pageSize\": 10}}";
        JsonNode page = ok(post("/tnd/tnd_query/getList", query));
        assertEquals("org in (100)", page.get("filter").asText());
        assertEquals(801, page.get("rows").get(0).get("id").asLong());
        assertEquals(1, page.get("totalCount").asInt());
        assertTrue(page.get("lastPage").asBoolean());
        update("tnd_quotebill", 801, "org", 200L);
        page = ok(post("/tnd/tnd_query/getList", query));
        assertEquals(0, page.get("rows").size());
        assertTrue(page.get("lastPage").asBoolean());
    }

    private static String flags(JsonNode row) {
        return List.of(row.get("visiable").asBoolean(), row.get("editable").asBoolean(), row.get("mustInput").asBoolean()).toString();
    }
}
