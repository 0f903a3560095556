/*
 * Robolectric tests drive the gateway screens against the servers TestSupport starts before each
 * test and stops after it. Each test logs in through the Screens helpers and moves through
 * SelectActivity, BindGwActivity and SelectOwnerGwActivity, opening each started intent with
 * follow or taking it with next. The private helpers chain these steps, so each one expects the
 * screen left by the step before. Which gateway is connected is read back from the shared
 * preference keys gwID and gwPwd. Some tests first post addVisitor to the server so that a visitor
 * row exists before the login.
 */
package com.zenrefen.antd.ui.activity;

import static com.zenrefen.antd.ui.activity.Screens.click;
import static com.zenrefen.antd.ui.activity.Screens.follow;
import static com.zenrefen.antd.ui.activity.Screens.logIn;
import static com.zenrefen.antd.ui.activity.Screens.newUser;
import static com.zenrefen.antd.ui.activity.Screens.next;
import static com.zenrefen.antd.ui.activity.Screens.toast;
import static com.zenrefen.antd.ui.activity.Screens.type;
import static com.zenrefen.antd.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.bean.GwInfo;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.adapter.HomePagerFragmentAdapter;
import com.zenrefen.antd.yspackage.scan.main.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GatewayScreensTest {
    /**
     * The gateway that the owner account 13800000000 has at the start. Its first room is 客厅, and a
     * bind of it by any other account is refused.
     */
    private static final String GW = "A1B2C3D4E5F6";
    /** The second simulated gateway, bound by no account at the start; its first room is 书房. */
    private static final String GW2 = "F1E2D3C4B5A6";
    /**
     * Compared with the class name of the component of an intent taken with next, so the home page
     * is checked without being launched.
     */
    private static final String HOME = "com.zenrefen.antd.ui.activity.HomePageActivity1";

    @Before
    public void setUp() {
        // Every screen in these tests talks to these servers, and the matching stop in the @After
        // method runs even when a test fails.
        TestSupport.startServers();
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /** The owner logs in from the launcher; then the home page's gateway icon opens SelectActivity. */
    private static SelectActivity loggedInSelect(String phone, String pwd) {
        // The intent the login started is only taken, not launched, so no home page runs.
        // SelectActivity is built directly in its place.
        next(logIn(phone, pwd));
        return Robolectric.buildActivity(SelectActivity.class).setup().get();
    }

    /** The seeded owner logs in and opens BindGwActivity with SelectActivity's "+". */
    private static BindGwActivity ownerBinding() {
        // The seeded owner's credentials, the same ones LoginActivityTest expects to reach the
        // home page.
        SelectActivity select = loggedInSelect("13800000000", "123456");
        click(select, R.id.ib_title_right);
        // follow opens the activity that select started last, which is the one the "+" tap
        // started.
        return follow(select);
    }

    /** A new account logs in (which opens SelectActivity) and opens BindGwActivity with its "+". */
    private static BindGwActivity newAccountBinding() {
        // A new account owns no gateway, so its login starts SelectActivity, and follow opens it
        // straight from the login screen.
        SelectActivity select = follow(logIn(newUser("abc123"), "abc123"));
        click(select, R.id.ib_title_right);
        return follow(select);
    }

    /** Types the gateway's ID and password on BindGwActivity and taps bind. */
    private static void bind(BindGwActivity bind, String gwId, String pwd) {
        type(bind, R.id.et_gw_id, gwId);
        type(bind, R.id.et_gw_pwd, pwd);
        click(bind, R.id.ib_bind_gw);
    }

    /** Opens the home page that from starts and returns the name on its first room page once the rooms came. */
    private static String firstRoom(Activity from) {
        // waitFor polls the lambda until it returns something other than null. The first fragment
        // and its view are null until the pager has built them, and each null gives another try.
        HomePageActivity1 home = follow(from);
        return waitFor(() -> {
            Fragment first = ((HomePagerFragmentAdapter) home.vpHome.getAdapter()).getItem(0);
            View page = first == null ? null : first.getView();
            return page == null ? null : ((TextView) page.findViewById(R.id.tv_room_name)).getText().toString();
        });
    }

    /**
     * Opens SelectActivity (again) once the cloud names defaultGw the default of the two owned gateways,
     * switches to gwId on its SelectOwnerGwActivity and returns the name on the first room page.
     */
    private static String switchTo(String gwId, String defaultGw) {
        // Each poll builds a fresh SelectActivity and waits until both owned gateways are listed.
        // It keeps the list only when defaultGw's row reports getGwDefault as "true". Otherwise
        // null makes the outer waitFor build another activity, until the cloud shows the expected
        // default.
        ListView own = waitFor(() -> {
            ListView list = Robolectric.buildActivity(SelectActivity.class).setup().get().lvGw;
            waitFor(() -> list.getCount() == 2 ? true : null);
            return "true".equals(((GwInfo) list.getItemAtPosition(position(list, defaultGw))).getGwDefault()) ? list : null;
        });
        // A tap on the row of gwId starts SelectOwnerGwActivity from the SelectActivity that owns
        // the list. That is why the list's context is used as the activity to follow.
        own.performItemClick(null, position(own, gwId), 0);
        SelectOwnerGwActivity owner = follow((Activity) own.getContext());
        // The switch button shows here because gwId is not the default.
        // ownerAddsAndDeletesAVisitorOfHisGateway sees it GONE for the default gateway.
        assertEquals(View.VISIBLE, owner.btnSwichGW.getVisibility());
        owner.btnSwichGW.performClick();
        String room = firstRoom(owner);
        // After the switch, the stored gwID must name the gateway chosen, not the one used before.
        assertEquals(gwId, new SharePreferenceUtils(owner).getStringInfo("gwID"));
        return room;
    }

    /**
     * Linear scan that returns the first row whose gateway ID matches. An AssertionError naming
     * the ID is thrown when none matches, so a gateway missing from the list fails the test with a
     * readable message.
     */
    private static int position(ListView list, String gwId) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((GwInfo) list.getItemAtPosition(i)).getGwId().equals(gwId)) {
                return i;
            }
        }
        throw new AssertionError(gwId + " not listed");
    }

    /**
     * Reads the adapter rather than the visible children, so rows scrolled off screen count too.
     * Null items are skipped. The delete step adds getHeaderViewsCount to an index from this list
     * to get a list position.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) {
                rows.add(item.toString());
            }
        }
        return rows;
    }

    @Test
    public void gatewayChosenFromTheVisitorListConnectsAndOpensTheHomePage() {
        String visitor = newUser("abc123");
        // Makes the fresh account a visitor of GW under the owner before it logs in.
        TestSupport.post("addVisitor", "{\"ownerName\":\"13800000000\",\"visitorName\":\"" + visitor
                + "\",\"gwNum\":\"" + GW + "\",\"remarks\":\"wl\"}");
        // an account with no gateway of its own opens SelectActivity on login
        SelectActivity select = follow(logIn(visitor, "abc123"));
        ListView visitorGws = (ListView) select.findViewById(R.id.lv_visitor_gw);
        // Visitor rows load after the screen opens, so the test waits until exactly one gateway is
        // listed.
        waitFor(() -> visitorGws.getCount() == 1 ? true : null);
        visitorGws.performItemClick(null, 0, 0);
        // Tapping the visitor row stores the gateway's ID and password and starts the home page.
        // The intent is only taken, so the test stays on select.
        assertEquals(HOME, next(select).getComponent().getClassName());
        SharePreferenceUtils sp = new SharePreferenceUtils(select);
        assertEquals(GW, sp.getStringInfo("gwID"));
        assertEquals("D4E5F6", sp.getStringInfo("gwPwd"));
        // connected to it now, the visitor can't bind it
        click(select, R.id.ib_title_right);
        BindGwActivity bind = follow(select);
        // Clears earlier toasts so that toast() returns the bind's message.
        ShadowToast.reset();
        bind(bind, GW, "D4E5F6");
        assertEquals("该网关已被其他用户绑定", toast());
    }

    @Test
    public void ownerBindsTheGatewayHeIsConnectedTo() {
        BindGwActivity bind = ownerBinding();
        bind(bind, GW, "D4E5F6");
        assertEquals("客厅", firstRoom(bind));
    }

    @Test
    public void typedGatewayIsBoundAfterAWrongIdAndAWrongPasswordShowTheirMessages() {
        BindGwActivity bind = ownerBinding();
        type(bind, R.id.et_gw_id, "A1B2C3D4E5F7");
        type(bind, R.id.et_gw_pwd, "D4E5F6");
        click(bind, R.id.ib_bind_gw);
        // A wrong ID gives its own message before any password check.
        assertEquals("网关号错误", toast());
        // The reset keeps the ID toast from answering the next check.
        ShadowToast.reset();
        type(bind, R.id.et_gw_id, GW);
        type(bind, R.id.et_gw_pwd, "000000");
        click(bind, R.id.ib_bind_gw);
        assertEquals("网关密码错误", toast());
        // Only the password is retyped; the correct ID typed before stays in its field.
        type(bind, R.id.et_gw_pwd, "D4E5F6");
        click(bind, R.id.ib_bind_gw);
        // A successful bind starts the home page and stores the bound gateway as gwID.
        assertEquals(HOME, next(bind).getComponent().getClassName());
        assertEquals(GW, new SharePreferenceUtils(bind).getStringInfo("gwID"));
    }

    @Test
    public void newAccountBindsTheSecondGatewayByItsTypedId() {
        BindGwActivity bind = newAccountBinding();
        bind(bind, GW2, "C4B5A6");
        assertEquals("书房", firstRoom(bind));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAccountBindsTheSecondGatewayByScanningItsId() throws Exception {
        BindGwActivity bind = newAccountBinding();
        click(bind, R.id.iv_scan);
        Intent scan = next(bind);
        // CaptureActivity is opened with the scan intent plus a QR frame that TestSupport encodes
        // from GW2. Its result is then handed back to bind as the answer to that same intent.
        CaptureActivity capture = Screens.open(scan.putExtra(CaptureActivity.EXTRA_FRAME, TestSupport.qrFrame(GW2)));
        shadowOf(bind).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The scanned ID lands in the ID field, so only the password still has to be typed.
        assertEquals(GW2, ((TextView) bind.findViewById(R.id.et_gw_id)).getText().toString());
        type(bind, R.id.et_gw_pwd, "C4B5A6");
        click(bind, R.id.ib_bind_gw);
        assertEquals("书房", firstRoom(bind));
    }

    @Test
    public void ownerBindsTheSecondGatewayThenSwitchesToItAndBack() {
        BindGwActivity bind = ownerBinding();
        bind(bind, GW2, "C4B5A6");
        // The owner's second bind also opens the home page. The home page is not launched; the
        // test switches gateways from SelectActivity instead.
        assertEquals(HOME, next(bind).getComponent().getClassName());
        // the seeded gateway stays the default until the switch chooses the new one
        assertEquals("书房", switchTo(GW2, GW));
        // After the first switch GW2 is the default, so switching back waits for GW2 to carry the
        // default flag.
        assertEquals("客厅", switchTo(GW, GW2));
    }

    @Test
    public void ownerLogsInAfterAnotherAccountsRefusedBindLeftHisGatewayConnected() {
        BindGwActivity bind = newAccountBinding();
        bind(bind, GW, "D4E5F6");
        // The refused bind of the owner's gateway still leaves the owner's login below able to
        // reach the home page.
        assertEquals("该网关已被其他用户绑定", toast());
        assertEquals(HOME, next(logIn("13800000000", "123456")).getComponent().getClassName());
    }

    @Test
    public void ownerAddsAndDeletesAVisitorOfHisGateway() {
        String first = newUser("abc123");
        TestSupport.post("addVisitor", "{\"ownerName\":\"13800000000\",\"visitorName\":\"" + first
                + "\",\"gwNum\":\"" + GW + "\",\"remarks\":\"wl\"}");
        SelectActivity select = loggedInSelect("13800000000", "123456");
        ListView ownGws = (ListView) select.findViewById(R.id.lv_gw);
        waitFor(() -> ownGws.getCount() == 1 ? true : null);
        ownGws.performItemClick(null, 0, 0);
        SelectOwnerGwActivity owner = follow(select);
        // the default gateway is already the one in use
        assertEquals(View.GONE, owner.btnSwichGW.getVisibility());
        ListView visitors = owner.lvGw;
        waitFor(() -> rows(visitors).contains(first) ? true : null);

        // 1000 plus the floor of a random number times 9000 lies between 1000 and 9999, so the
        // number runs from 13700001000 to 13700009999. For example, 0.5 gives 5500 and
        // 13700005500.
        String added = "1370000" + (1000 + (int) (Math.random() * 9000));
        click(owner, R.id.ib_title_right);
        // The "+" opens a popup, and the application's latest popup window is that one.
        PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) add.getContentView().findViewById(R.id.et_add_visitor_number)).setText(added);
        add.getContentView().findViewById(R.id.tv_define).performClick();
        // The added number shows only after the list reloads, so the test waits for it.
        waitFor(() -> rows(visitors).contains(added) ? true : null);

        ShadowToast.reset();
        // rows skips nothing ahead of the visitor rows except headers, so its index plus the
        // header count is the row's list position.
        int row = rows(visitors).indexOf(first) + visitors.getHeaderViewsCount();
        ArrayList<View> delete = new ArrayList<>();
        // ListView children exist only for visible rows, so the child index is the position minus
        // the first visible position. findViewsWithText then collects the row's views whose text
        // is the delete label.
        visitors.getChildAt(row - visitors.getFirstVisiblePosition())
                .findViewsWithText(delete, owner.getString(R.string.scene_activity_delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        assertEquals("删除成功", toast());
        // The deleted visitor is already gone right after the success toast; the test does not
        // wait for a reload.
        assertFalse(rows(visitors).contains(first));
    }
}
