package com.zenrefen.antd.ui.activity;

import static com.zenrefen.antd.ui.activity.Screens.click;
import static com.zenrefen.antd.ui.activity.Screens.follow;
import static com.zenrefen.antd.ui.activity.Screens.launch;
import static com.zenrefen.antd.ui.activity.Screens.newUser;
import static com.zenrefen.antd.ui.activity.Screens.next;
import static com.zenrefen.antd.ui.activity.Screens.toast;
import static com.zenrefen.antd.ui.activity.Screens.type;
import static com.zenrefen.antd.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.tools.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GatewayScreensTest {
    private static final String GW = "A1B2C3D4E5F6";
    private static final String HOME = "com.zenrefen.antd.ui.activity.HomePageActivity1";

    @Before
    public void setUp() {
        TestSupport.startServers();
    }

    /** Logs in from the launcher; then the home page's gateway icon opens SelectActivity. */
    private static SelectActivity loggedInSelect(String phone, String pwd) {
        LoginActivity login = launch();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_login);
        next(login);
        return Robolectric.buildActivity(SelectActivity.class).setup().get();
    }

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
        Screens.post("addVisitor", "{\"ownerName\":\"13800000000\",\"visitorName\":\"" + visitor
                + "\",\"gwNum\":\"" + GW + "\",\"remarks\":\"wl\"}");
        SelectActivity select = loggedInSelect(visitor, "abc123");
        ListView visitorGws = (ListView) select.findViewById(R.id.lv_visitor_gw);
        waitFor(() -> visitorGws.getCount() == 1 ? true : null);
        visitorGws.performItemClick(null, 0, 0);
        assertEquals(HOME, next(select).getComponent().getClassName());
        SharePreferenceUtils sp = new SharePreferenceUtils(select);
        assertEquals(GW, sp.getStringInfo("gwID"));
        assertEquals("D4E5F6", sp.getStringInfo("gwPwd"));
    }

    @Test
    public void typedGatewayIsBoundAfterAWrongIdAndAWrongPasswordShowTheirMessages() {
        SelectActivity select = loggedInSelect("13800000000", "123456");
        click(select, R.id.ib_title_right);
        BindGwActivity bind = follow(select);
        type(bind, R.id.et_gw_id, "A1B2C3D4E5F7");
        type(bind, R.id.et_gw_pwd, "D4E5F6");
        click(bind, R.id.ib_bind_gw);
        assertEquals("网关号错误", toast());
        ShadowToast.reset();
        type(bind, R.id.et_gw_id, GW);
        type(bind, R.id.et_gw_pwd, "000000");
        click(bind, R.id.ib_bind_gw);
        assertEquals("网关密码错误", toast());
        type(bind, R.id.et_gw_pwd, "D4E5F6");
        click(bind, R.id.ib_bind_gw);
        assertEquals(HOME, next(bind).getComponent().getClassName());
        assertEquals(GW, new SharePreferenceUtils(bind).getStringInfo("gwID"));
    }

    @Test
    public void ownerAddsAndDeletesAVisitorOfHisGateway() {
        String first = newUser("abc123");
        Screens.post("addVisitor", "{\"ownerName\":\"13800000000\",\"visitorName\":\"" + first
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

        String added = "1370000" + (1000 + (int) (Math.random() * 9000));
        click(owner, R.id.ib_title_right);
        PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) add.getContentView().findViewById(R.id.et_add_visitor_number)).setText(added);
        add.getContentView().findViewById(R.id.tv_define).performClick();
        waitFor(() -> rows(visitors).contains(added) ? true : null);

        ShadowToast.reset();
        int row = rows(visitors).indexOf(first) + visitors.getHeaderViewsCount();
        ArrayList<View> delete = new ArrayList<>();
        visitors.getChildAt(row - visitors.getFirstVisiblePosition())
                .findViewsWithText(delete, owner.getString(R.string.scene_activity_delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        assertEquals("删除成功", toast());
        assertFalse(rows(visitors).contains(first));
    }
}
