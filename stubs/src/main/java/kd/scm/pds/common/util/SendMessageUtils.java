/*
 * Stand-in for the message service: the message is written to the log.
 */
package kd.scm.pds.common.util;

import kd.bos.logging.BizLog;

public class SendMessageUtils {

    public static void sendMessage(String entityKey, Long id, String operation) {
        BizLog.log(String.format("message %s sent for %s %s", operation, entityKey, id));
    }
}
