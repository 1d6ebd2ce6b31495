/*
 * Stand-in for the platform's open-API gateway, the host program that loads this module's controllers.
 * It does that part only: it loads the platform stand-in's data from the JSON file named on the command
 * line, finds the @ApiController classes of kd.scm.tnd.webapi.controller and serves
 * /{ApiController value}/{ApiMapping value}/{ApiGetMapping or ApiPostMapping value} on 127.0.0.1.
 * A GET takes the parameters from the query string (a List as comma-separated values, an empty value
 * an empty List), a POST from a JSON object keyed by the parameter names. A request that lacks a
 * method parameter marked @ApiParam(required = true), absent or empty, fails with errorCode 400 and
 * the controller is not called. The reply is the CustomApiResult as JSON.
 * Settings (system properties): openapi.port, the port (8090); openapi.user, the user a request runs as
 * when it carries no X-User-Id header (the sign-in stand-in).
 */
package kd.bos.openapi;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.context.RequestContext;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DataStore;

public final class OpenApiGateway {

    private static final String CONTROLLER_PACKAGE = "kd.scm.tnd.webapi.controller";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Map<String, Route> routes = new HashMap<>();

    private record Route(Object controller, Method method) {
    }

    public static void main(String[] args) throws Exception {
        DataStore.load(Paths.get(args[0]));
        HttpServer server = start(Integer.getInteger("openapi.port", 8090));
        System.out.println("open api served on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws Exception {
        OpenApiGateway gateway = new OpenApiGateway();
        for (URL url : Collections.list(OpenApiGateway.class.getClassLoader().getResources(CONTROLLER_PACKAGE.replace('.', '/')))) {
            try (Stream<Path> files = Files.list(Paths.get(url.toURI()))) {
                for (Path file : files.map(Path::getFileName).filter(name -> name.toString().endsWith(".class")).collect(Collectors.toList())) {
                    String name = file.toString();
                    gateway.register(Class.forName(CONTROLLER_PACKAGE + "." + name.substring(0, name.length() - 6)));
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", gateway::handle);
        server.start();
        return server;
    }

    private void register(Class<?> type) throws ReflectiveOperationException {
        ApiController api = type.getAnnotation(ApiController.class);
        if (api == null) {
            return;
        }
        String base = "/" + api.value() + "/" + type.getAnnotation(ApiMapping.class).value() + "/";
        Object controller = type.getDeclaredConstructor().newInstance();
        for (Method method : type.getMethods()) {
            ApiGetMapping get = method.getAnnotation(ApiGetMapping.class);
            ApiPostMapping post = method.getAnnotation(ApiPostMapping.class);
            if (get != null) {
                routes.put("GET " + base + get.value(), new Route(controller, method));
            } else if (post != null) {
                routes.put("POST " + base + post.value(), new Route(controller, method));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Route route = routes.get(key);
        Object result;
        int code = 200;
        try {
            String user = exchange.getRequestHeaders().getFirst("X-User-Id");
            RequestContext.get().setCurrUserId(Long.parseLong(user != null ? user : System.getProperty("openapi.user", "0")));
            if (route == null) {
                code = 404;
                result = CustomApiResult.fail("404", "no api at " + key);
            } else {
                result = route.method().invoke(route.controller(), arguments(route.method(), exchange));
            }
        } catch (InvocationTargetException e) {
            result = CustomApiResult.fail("500", String.valueOf(e.getCause().getMessage()));
        } catch (Exception e) {
            code = 400;
            result = CustomApiResult.fail("400", String.valueOf(e.getMessage()));
        }
        byte[] body = MAPPER.writeValueAsBytes(result);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object[] arguments(Method method, HttpExchange exchange) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        JsonNode body = post ? MAPPER.readTree(exchange.getRequestBody()) : null;
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        Parameter[] params = method.getParameters();
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            JavaType type = MAPPER.getTypeFactory().constructType(params[i].getParameterizedType());
            Object raw = post ? (body == null ? null : body.get(params[i].getName())) : query.get(params[i].getName());
            ApiParam api = params[i].getAnnotation(ApiParam.class);
            boolean empty = isEmpty(raw);
            if (empty && api != null && api.required()) {
                throw new IllegalArgumentException("required parameter " + params[i].getName() + " is missing.");
            }
            if (raw instanceof String && type.isCollectionLikeType()) {
                raw = empty ? Collections.emptyList() : Arrays.asList(((String) raw).split(","));
            }
            args[i] = raw == null ? null : MAPPER.convertValue(raw, type);
        }
        return args;
    }

    private static boolean isEmpty(Object raw) {
        if (raw instanceof JsonNode) {
            JsonNode node = (JsonNode) raw;
            return node.isNull() || node.isTextual() && node.asText().isEmpty() || node.isContainerNode() && node.size() == 0;
        }
        return raw == null || ((String) raw).isEmpty();
    }
}
