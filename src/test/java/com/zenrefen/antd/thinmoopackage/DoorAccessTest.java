/*
 * Drives the door screen, VelteBexActivity, against the cloud stub. Each test first waits for the
 * login toast and for the scan to sort the three listed doors, with DM0001A and DM0002B, the doors
 * in range, at the top. The tests then open doors by tapping a row or pressing one-key open, and
 * follow the settings screen into clock sync and card registration. Results are read from toasts,
 * and for one-key open also from the serials the screen prints.
 */
package com.zenrefen.antd.thinmoopackage;

import static com.zenrefen.antd.TestSupport.idle;
import static com.zenrefen.antd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.intelligoo.sdk.LibDevModel;
import com.zenrefen.antd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import cloudstub.CloudStubServer;

@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {

    @Before
    public void startServer() {
        CloudStubServer.start();
    }

    /** Logs in as the app does; the scan then moves the doors in range (DM0001A, DM0002B) to the front. */
    private ListView loggedIn(VelteBexActivity activity) {
        final ListView list = (ListView) activity.findViewById(R.id.device_listview);
        // All three parts must hold together: the toast only shows that the login is done, and the
        // list only settles once the scan has moved DM0002B up to position 1.
        waitFor(() -> ShadowToast.showedToast("Login Success")
                && list.getCount() == 3 && "DM0002B".equals(((DeviceBean) list.getItemAtPosition(1)).getDevSn()), 10000);
        assertEquals("DM0001A", ((DeviceBean) list.getItemAtPosition(0)).getDevSn());
        assertEquals("DM0003C", ((DeviceBean) list.getItemAtPosition(2)).getDevSn());
        return list;
    }

    @Test
    public void loginListsTheDoorsAndTappingOneOpensIt() {
        ListView list = loggedIn(Robolectric.setupActivity(VelteBexActivity.class));
        list.performItemClick(null, 0, 0);
        waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void oneKeyOpenOpensTheStrongestListedDoorInRangeOnce() {
        VelteBexActivity doors = Robolectric.setupActivity(VelteBexActivity.class);
        loggedIn(doors);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // at the front gate: two presses 0.3 s apart, during the first one's scan
            doors.findViewById(R.id.btn_one_key_open).performClick();
            // The second press comes 300 ms into the first one's scan, so it is expected to be
            // refused with the "Operationing..." toast and not to start a second open.
            idle(300);
            doors.findViewById(R.id.btn_one_key_open).performClick();
            assertEquals("Operationing...", ShadowToast.getTextOfLatestToast());
            waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 10000);
            // at the garage, DM0001A is out of range
            System.setProperty(LibDevModel.OUT_OF_RANGE_PROPERTY, "DM0001A");
            assertEquals("Success", nextToast(doors, R.id.btn_one_key_open));
            // Show-all lists each door found by the scan as serial then signal, here DM0002B at
            // -72 and DM0009Z at -80; DM0009Z is not in the list of three, and DM0001A is left out
            // now that it is out of range.
            assertEquals("[DM0002B, -72, DM0009Z, -80]", nextToast(doors, R.id.btn_show_all));
        } finally {
            System.setOut(out);
            System.clearProperty(LibDevModel.OUT_OF_RANGE_PROPERTY);
        }
        // The screen prints the serial of each door it picks.
        assertEquals(Arrays.asList("DM0001A", "DM0002B"),
                printed.toString().lines().filter(line -> line.startsWith("DM")).collect(Collectors.toList()));
    }

    /** Presses the button and returns the text of the next toast. */
    private static String nextToast(VelteBexActivity doors, int button) {
        // The count is read before the click, so a toast left over from an earlier step cannot
        // pass the wait.
        int shown = ShadowToast.shownToastCount();
        doors.findViewById(button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void openingADoorOutOfRangeShowsItsCode() {
        ListView list = loggedIn(Robolectric.setupActivity(VelteBexActivity.class));
        // Position 2 is DM0003C, the door that loggedIn finds outside the scan's range; the
        // failure toast shows the code 16 the open returns.
        list.performItemClick(null, 2, 2);
        waitFor(() -> "Failure:16".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void settingsSyncTheClockAndRegisterCards() {
        VelteBexActivity doors = Robolectric.setupActivity(VelteBexActivity.class);
        ListView list = loggedIn(doors);
        // The settings button lives in the row's own view, so that view is built from the adapter
        // to click it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.device_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(doors).getNextStartedActivity()).setup().get();
        // The settings screen has no ID for its list: it is taken as the first child of the
        // content view.
        ListView items = (ListView) ((ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0);
        items.performItemClick(null, 2, 2);
        waitFor(() -> "Synchronised Time success".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // Item 4 starts CardManagerActivity, and its intent is handed on to build that screen.
        items.performItemClick(null, 4, 4);
        Intent register = shadowOf(setting).getNextStartedActivity();
        CardManagerActivity cards = Robolectric.buildActivity(CardManagerActivity.class, register).setup().get();
        final Button button = (Button) cards.findViewById(R.id.managerButton);
        button.performClick();
        // The button text shows the mode: "Exit" once registration has started, and back to
        // "Register Card" after the second press.
        waitFor(() -> "Exit".contentEquals(button.getText()), 10000);
        button.performClick();
        waitFor(() -> "Register Card".contentEquals(button.getText()), 10000);
    }
}
