/*
 * Robolectric tests of resetting a forgotten password and changing a known one, run against the
 * servers TestSupport starts before each test and stops after it. Each test creates an account
 * with newUser and moves through the screens with follow and next. It reads SMS codes from
 * CloudStubServer and ends by logging in with the new password, using a local logIn that expects
 * SelectActivity.
 */
package com.zenrefen.antd.ui.activity;

import static com.zenrefen.antd.ui.activity.Screens.click;
import static com.zenrefen.antd.ui.activity.Screens.follow;
import static com.zenrefen.antd.ui.activity.Screens.launch;
import static com.zenrefen.antd.ui.activity.Screens.newUser;
import static com.zenrefen.antd.ui.activity.Screens.next;
import static com.zenrefen.antd.ui.activity.Screens.type;
import static com.zenrefen.antd.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.ui.activity.FoogetPassWord.ChangePassWordActivity;
import com.zenrefen.antd.ui.activity.FoogetPassWord.GetResetCodeActivity;

import cloudstub.CloudStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        TestSupport.startServers();
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /** Logs in from the launcher; an account without a gateway of its own is sent to choose one. */
    private static void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_login);
        // A newUser account owns no gateway, so a successful login is shown by SelectActivity
        // starting. A wrong password would fail this check.
        assertEquals("com.zenrefen.antd.ui.activity.SelectActivity", next(login).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetInThreeStepsAndThenLogsIn() {
        String phone = newUser("old123");
        LoginActivity login = launch();
        click(login, R.id.tv_forget_pwd);
        Activity forget = follow(login);
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.btn_determine);
        // The controller is kept so the code screen's countdown can be ended by destroying it.
        ActivityController<GetResetCodeActivity> gettingCode = Robolectric.buildActivity(GetResetCodeActivity.class, next(forget)).setup();
        Activity getCode = gettingCode.get();
        // Remembers the code already recorded for the phone, so the one sent by this tap can be
        // told apart from it.
        String sent = CloudStubServer.lastCode(phone);
        click(getCode, R.id.tv_get_sms_code);
        // Returns null while the last code still equals the earlier one, so waitFor keeps polling
        // until a new code arrives.
        String code = waitFor(() -> sent.equals(CloudStubServer.lastCode(phone)) ? null : CloudStubServer.lastCode(phone));
        type(getCode, R.id.et_sms_code, code);
        click(getCode, R.id.btn_reset);
        Activity reset = follow(getCode);
        type(reset, R.id.et_new_pwd, "new456");
        type(reset, R.id.et_confirm_new_pwd, "new456");
        click(reset, R.id.btn_reset);
        // The reset screen returns to LoginActivity, where the new password must work.
        logIn(follow(reset), phone, "new456");
        // leaving the password screens ends the code screen's send-code countdown
        gettingCode.pause().stop().destroy();
    }

    @Test
    public void changedPasswordLogsOutAndThenLogsIn() {
        String phone = newUser("old123");
        logIn(launch(), phone, "old123");
        // Built directly after the login, with the login's stored user in place.
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        type(change, R.id.et_old_pwd, "old123");
        type(change, R.id.et_new_pwd, "new456");
        type(change, R.id.et_confirm_new_pwd, "new456");
        click(change, R.id.btn_reset);
        // The confirm popup appears after the server answers, so the test waits for it.
        PopupWindow confirm = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        confirm.getContentView().findViewById(R.id.tv_define).performClick();
        LoginActivity login = follow(change);
        // Confirming finishes the change screen and starts LoginActivity, where only the new
        // password is then used.
        assertTrue(change.isFinishing());
        logIn(login, phone, "new456");
    }
}
