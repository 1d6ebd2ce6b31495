/*
 * Stand-in for the shared library's ExceptionUtil.
 */
package kd.scm.common.util;

import java.util.List;

public class ExceptionUtil {

    /**
     * An operation's messages, joined.
     */
    public static String getErrorInfoDetails(List<String> infos) {
        return String.join(";", infos);
    }
}
