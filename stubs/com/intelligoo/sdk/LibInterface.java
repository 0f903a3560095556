// Stand-in for the intelligoo door-unit SDK's callback interface (device SDK served by no registry).
package com.intelligoo.sdk;

import android.os.Bundle;

public class LibInterface {

    /** Answer of a request to a door unit: result 0 is success, 48 a time-out, anything else a failure code. */
    public interface ManagerCallback {
        void setResult(int result, Bundle data);
    }
}
