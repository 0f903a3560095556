/*
 * Checks that black-list entries stay with their account: after entries are stored for accounts
 * 1001 and 1002 under the same name, "door", reading 1001 gives only its own value, 8001, and none
 * of 1002's.
 */
package com.veltebex.vphone.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void blackListKeepsEachAccountsEntries() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.putBlackListEntry(context, "1001", "door", "8001");
        PreferenceHelper.putBlackListEntry(context, "1002", "door", "9001");
        List<String> values = PreferenceHelper.getBlackListValues(context, "1001");
        assertEquals(Collections.singletonList("8001"), values);
    }
}
