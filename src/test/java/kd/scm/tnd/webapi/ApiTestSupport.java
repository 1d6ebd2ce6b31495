/*
 * Base class for the controller tests. A single gateway server on a free port is held in a static
 * field and shared by every subclass. The sample data store is reloaded before each test, so
 * changes made by one test do not reach the next. Every request carries the X-User-Id header. ok
 * and failed assert the reply's status flag and return its data or its message.
 */
package kd.scm.tnd.webapi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.OpenApiGateway;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Calls the controllers over HTTP through the gateway, as user 1001 of the sample data, which is loaded
 * anew before each test.
 */
abstract class ApiTestSupport {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private static HttpServer server;

    @BeforeAll
    static void startGateway() throws Exception {
        // JUnit runs @BeforeAll once per test class, so the null check makes later classes reuse
        // the running server instead of starting another.
        if (server == null) {
            // Port 0 lets the system choose a free port, which uri reads back from the server
            // address.
            server = OpenApiGateway.start(0);
        }
    }

    @BeforeEach
    void loadData() throws Exception {
        DataStore.load(Paths.get("stubs/data.json"));
    }

    static JsonNode get(String path) throws Exception {
        return send(HttpRequest.newBuilder(uri(path)).GET());
    }

    static JsonNode post(String path, String json) throws Exception {
        return send(HttpRequest.newBuilder(uri(path)).POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    /** The data of a successful reply. */
    static JsonNode ok(JsonNode reply) {
        // The whole reply is the assertion message, so a failing test shows the body it got.
        assertTrue(reply.get("status").asBoolean(), reply::toString);
        return reply.get("data");
    }

    /** The message of a failed reply. */
    static String failed(JsonNode reply) {
        assertFalse(reply.get("status").asBoolean(), reply::toString);
        return reply.get("message").asText();
    }

    static DynamicObject load(String entity, long id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    /**
     * Loads the record, changes one field and saves it, so the controllers see the change on their
     * next call. It is used to set up cases the sample data does not hold.
     */
    static void update(String entity, long id, String field, Object value) {
        DynamicObject obj = load(entity, id);
        obj.set(field, value);
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    static void confirmInvitation() throws Exception {
        // Confirms invitation 501 as supplier 2001. Tests call it before quoting, or when they
        // expect a task status to change.
        ok(post("/tnd/tnd_inviteletter/confirm", "{\"id\": 501, \"supId\": 2001}"));
    }

    /** User 1001 no longer belongs to the business partner of suppliers 2001 and 2002. */
    static void unbindUser() {
        // Points partner user record 2 at user 1002.
        update("bos_bizpartneruser", 2, "user", 1002L);
    }

    private static URI uri(String path) {
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    private static JsonNode send(HttpRequest.Builder request) throws Exception {
        HttpResponse<String> response = CLIENT.send(request.header("X-User-Id", "1001").build(),
                HttpResponse.BodyHandlers.ofString());
        return MAPPER.readTree(response.body());
    }
}
