// Stand-in for linphone's mediastream Log: joins its arguments into one android log line.
package org.linphone.mediastream;

public class Log {
    private static final String TAG = "Linphone";

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects));
    }

    public static void i(Object... objects) {
        android.util.Log.i(TAG, join(objects));
    }

    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        return sb.toString();
    }
}
