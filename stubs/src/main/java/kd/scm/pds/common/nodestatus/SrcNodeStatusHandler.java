/*
 * Stand-in for the shared library's node status handler.
 */
package kd.scm.pds.common.nodestatus;

public interface SrcNodeStatusHandler {

    void nodeStatusHandle(SrcNodeStatusContext context);
}
