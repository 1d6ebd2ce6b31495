/*
 * Stand-in for the shared library's LowTimer: time since it was made.
 */
package kd.scm.common.util;

public class LowTimer {

    private final long start = System.currentTimeMillis();

    public long msValue() {
        return System.currentTimeMillis() - start;
    }
}
