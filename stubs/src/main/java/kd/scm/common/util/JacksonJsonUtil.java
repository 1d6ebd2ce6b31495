/*
 * Stand-in for the shared library's JacksonJsonUtil, on Jackson.
 */
package kd.scm.common.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonJsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static <T> T fromJSON(String json, Class<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }
}
