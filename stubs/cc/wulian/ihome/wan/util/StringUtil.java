// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.util;

public class StringUtil {
    /** True for null and for "" (no trimming). */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
