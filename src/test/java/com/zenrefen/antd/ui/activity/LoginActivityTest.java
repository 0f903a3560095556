/*
 * Robolectric tests of LoginActivity and registration against the servers TestSupport starts
 * before each test and stops after it. A login is checked by the activity it starts, and by what
 * it leaves in the shared preferences: gwID, gwPwd, user_name and token. Registration reads the
 * SMS code that CloudStubServer recorded for the phone and then returns to the login screen.
 */
package com.zenrefen.antd.ui.activity;

import static com.zenrefen.antd.ui.activity.Screens.click;
import static com.zenrefen.antd.ui.activity.Screens.follow;
import static com.zenrefen.antd.ui.activity.Screens.launch;
import static com.zenrefen.antd.ui.activity.Screens.logIn;
import static com.zenrefen.antd.ui.activity.Screens.next;
import static com.zenrefen.antd.ui.activity.Screens.toast;
import static com.zenrefen.antd.ui.activity.Screens.type;
import static com.zenrefen.antd.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.tools.SharePreferenceUtils;

import cloudstub.CloudStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PKG = "com.zenrefen.antd.ui.activity.";

    @Before
    public void setUp() {
        TestSupport.startServers();
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    @Test
    public void loginConnectsTheDefaultGatewayAndOpensTheHomePage() {
        LoginActivity login = logIn("13800000000", "123456");
        // The seeded owner has a default gateway, so its login starts the home page.
        assertEquals(PKG + "HomePageActivity1", next(login).getComponent().getClassName());
        SharePreferenceUtils sp = new SharePreferenceUtils(login);
        assertEquals("A1B2C3D4E5F6", sp.getStringInfo("gwID"));
        assertEquals("D4E5F6", sp.getStringInfo("gwPwd"));
        assertEquals("13800000000", sp.getStringInfo("user_name"));
        // Only the token's length is checked, since its value differs for each login.
        assertEquals(32, sp.getStringInfo("token").length());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = logIn("13800000000", "654321");
        assertEquals("用户名或密码错误", toast());
        // A refused login shows the server's message and stores no token.
        assertEquals("", new SharePreferenceUtils(login).getStringInfo("token"));
    }

    @Test
    public void emptyFieldShowsItsToast() {
        LoginActivity login = launch();
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        // With the phone field empty, its toast comes first even though a password is typed.
        assertEquals("手机号不能为空", toast());
        type(login, R.id.et_phone, "13800000000");
        // Clearing the password after filling the phone makes the password check the one that
        // fails.
        type(login, R.id.et_pwd, "");
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", toast());
    }

    @Test
    public void newUserRegistersWithTheTextedCodeThenLogsIn() {
        LoginActivity login = launch();
        click(login, R.id.tv_register);
        // The controller is kept so the register screen can be destroyed by hand later.
        ActivityController<RegisterActivity> registering = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup();
        RegisterActivity register = registering.get();
        // 1000 plus the floor of a random number times 9000 gives 1000 to 9999, so the phone
        // number runs from 13500001000 to 13500009999.
        String phone = "1350000" + (1000 + (int) (Math.random() * 9000));
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_get_sms_code);
        // The code is sent asynchronously, so the test waits until the server has one recorded for
        // this phone.
        String code = waitFor(() -> CloudStubServer.lastCode(phone));
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_re_pwd, "abc123");
        type(register, R.id.et_sms_code, code);
        click(register, R.id.btn_register);
        LoginActivity back = follow(register);
        // the register screen finished itself: it goes, and its send-code countdown with it
        registering.pause().stop().destroy();
        // The login screen comes back with the registered phone already filled in.
        assertEquals(phone, back.etPhone.getText().toString());
        type(back, R.id.et_pwd, "abc123");
        click(back, R.id.btn_login);
        // a new account has no gateway yet
        assertEquals(PKG + "SelectActivity", next(back).getComponent().getClassName());
        assertEquals(phone, new SharePreferenceUtils(back).getStringInfo("user_name"));
    }
}
