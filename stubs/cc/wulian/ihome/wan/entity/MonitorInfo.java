// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.entity;

import java.io.Serializable;

/** A monitor (camera) entry; the app only passes it through callbacks. */
public class MonitorInfo implements Serializable {
}
