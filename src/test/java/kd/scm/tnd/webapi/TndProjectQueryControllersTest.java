/*
 * Tests the component config, project task and generic list endpoints. getCompConfig reports, for
 * each field of the quote bill's purchase list, whether it is visible, editable and mandatory.
 * getTask lists a project's flow nodes from last to first, each with a status for the user's
 * suppliers. getList pages a form's records, limited to the user's organizations, and can be
 * extended by a pds_extplugin record that names an IQueryList class.
 */
package kd.scm.tnd.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.extplugin.openapi.IQueryList;
import kd.scm.pds.common.extplugin.openapi.QueryContext;

class TndProjectQueryControllersTest extends ApiTestSupport {

    @Test
    void compConfigOfABillComponent() throws Exception {
        JsonNode config = ok(get("/tnd/tnd_compconfig/getCompConfig?billId=801&entityKey=tnd_quotebill&compKey=src_purlist_stand"));
        assertEquals("CC-QUOTE", config.get("number").asText());
        JsonNode price = config.get("configEntry").get(0);
        assertEquals("price", price.get("fieldKey").asText());
        // The flags come in the order visible, editable, mandatory. Price has all three, while
        // note is only visible.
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
        // The four nodes come back last first, so the first item is node 37 and the last is node
        // 34. Node 34 starts at B and turns C for supplier 2001 once that supplier confirms, while
        // supplier 2002 stays at B.
        assertEquals(4, tasks.size());
        assertEquals("37", tasks.get(0).get("number").asText());
        assertEquals("34", tasks.get(3).get("number").asText());
        assertEquals("B", tasks.get(3).get("status").asText());
        confirmInvitation();
        assertEquals("C", ok(get("/tnd/tnd_project_task/getTask?billId=1&supIdList=2001")).get(3).get("status").asText());
        assertEquals("B", ok(get("/tnd/tnd_project_task/getTask?billId=1&supIdList=2002")).get(3).get("status").asText());
        // Listing a supplier outside the user's partners fails the whole call, even when another
        // listed supplier belongs to the user.
        assertEquals("供应商不属于当前用户，请确认参数是否正确。", failed(get("/tnd/tnd_project_task/getTask?billId=1&supIdList=2001,2003")));
    }

    @Test
    void tasksLeaveOutTheInvitationWhenTheFlowNeedsNone() throws Exception {
        // With isneedinvite off, the invitation node is dropped, leaving three nodes that end at
        // 35. A project whose tender type has no flow configuration fails.
        update("pds_flowconfig", 301, "isneedinvite", false);
        JsonNode tasks = ok(get("/tnd/tnd_project_task/getTask?billId=1"));
        assertEquals(3, tasks.size());
        assertEquals("35", tasks.get(2).get("number").asText());
        assertEquals("取不到单据信息，请确认参数是否正确。", failed(get("/tnd/tnd_project_task/getTask?billId=9")));
        update("tnd_project", 10, "tendertype", "2");
        assertEquals("取不到单据的流程配置，请确认参数是否正确。", failed(get("/tnd/tnd_project_task/getTask?billId=10")));
    }

    @Test
    void listShowsTheRecordsOfTheUsersOrgs() throws Exception {
        String query = "{\"paramModel\": {\"formId\": \"tnd_quotebill\", \"pageNo\": 1, \"pageSize\": 10}}";
        JsonNode page = ok(post("/tnd/tnd_query/getList", query));
        // The filter reports the organization restriction. Moving the bill to org 200 empties the
        // page, which still counts as the last one.
        assertEquals("org in (100)", page.get("filter").asText());
        assertEquals(801, page.get("rows").get(0).get("id").asLong());
        assertEquals(1, page.get("totalCount").asInt());
        assertTrue(page.get("lastPage").asBoolean());
        update("tnd_quotebill", 801, "org", 200L);
        page = ok(post("/tnd/tnd_query/getList", query));
        assertEquals(0, page.get("rows").size());
        assertTrue(page.get("lastPage").asBoolean());
    }

    @Test
    void listFlattensNestedReferencesUnderTheirFullPath() throws Exception {
        // The plugin is saved under the number IQueryList-tnd_quotebill, which is how this test
        // makes getList use it for that form. The selected paths come back with dots turned into
        // underscores, including the two-level project.srctype.number.
        DynamicObject plugin = BusinessDataServiceHelper.newDynamicObject("pds_extplugin");
        plugin.set("number", "IQueryList-tnd_quotebill");
        plugin.set("classname", ProjectFlowQuery.class.getName());
        SaveServiceHelper.save(new DynamicObject[]{plugin});
        JsonNode row = ok(post("/tnd/tnd_query/getList", "{\"paramModel\": {\"formId\": \"tnd_quotebill\", \"pageNo\": 1, \"pageSize\": 10}}")).get("rows").get(0);
        assertEquals("TP-2026-001", row.get("project_billno").asText());
        assertEquals("FLOW-01", row.get("project_srctype_number").asText(), row::toString);
    }

    /** A list extension that selects fields of the project and of the project's flow. */
    public static class ProjectFlowQuery implements IQueryList {
        /**
         * This extension adds no filter or ordering and leaves the loaded rows unchanged, so only
         * its select set has an effect.
         */
        public QFilter getFilter(QueryContext context) {
            return null;
        }

        public Set<String> getSelectSet(QueryContext context) {
            return Set.of("project.billno", "project.srctype.number");
        }

        public String getOrderBys(QueryContext context) {
            return null;
        }

        public DynamicObject[] handleQueryData(QueryContext context, DynamicObject[] objs) {
            return objs;
        }
    }

    private static String flags(JsonNode row) {
        // Collects the three flags in a fixed order, so one string comparison checks all of them.
        return List.of(row.get("visiable").asBoolean(), row.get("editable").asBoolean(), row.get("mustInput").asBoolean()).toString();
    }
}
