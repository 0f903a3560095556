// Stand-in for the JH intercom SDK's core: its call service places (here: records) calls to a number or account.
package com.jhsdk.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JHSDKCore {

    public static class CallService {
        private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public void makeCall(String account) {
            Log.i("JHSDKCore", "calling " + account);
            calls.add(account);
        }

        /** Accounts called so far, oldest first. */
        public List<String> getCalls() {
            return new ArrayList<>(calls);
        }
    }

    private static final CallService callService = new CallService();

    public static CallService getCallService() {
        return callService;
    }
}
