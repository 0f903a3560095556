// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan;

/** Thrown when the gateway cannot answer a blocking request. */
public class StatusErrorException extends Exception {
    public StatusErrorException(String message) {
        super(message);
    }
}
