/*
 * Stand-in for the platform's BizLog: writes a line to the log.
 */
package kd.bos.logging;

import java.util.logging.Logger;

public class BizLog {

    private static final Logger LOGGER = Logger.getLogger("BizLog");

    public static void log(String message) {
        LOGGER.info(message);
    }
}
