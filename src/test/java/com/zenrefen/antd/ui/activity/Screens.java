package com.zenrefen.antd.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenrefen.antd.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import com.zenrefen.antd.R;

import cloudstub.CloudStubServer;

/** Drives the app's screens in tests: opens them as the app does and waits for the stand-ins' replies. */
final class Screens {

    private Screens() {
    }

    /** The manifest's launcher activity, started by its MAIN/LAUNCHER intent. */
    static <T extends Activity> T launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** From the launcher, types phone and pwd on LoginActivity and taps its login button. */
    static LoginActivity logIn(String phone, String pwd) {
        LoginActivity login = launch();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_login);
        return login;
    }

    /** Waits until from starts a screen and returns that intent. */
    static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity());
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the screen that from starts. */
    static <T extends Activity> T follow(Activity from) {
        return open(next(from));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits for a toast and returns its text. */
    static String toast() {
        waitFor(() -> ShadowToast.getLatestToast());
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until value gives non-null (worker threads answering meanwhile), for 10 s at most. */
    @SuppressWarnings("unchecked")
    static <T> T waitFor(Supplier<T> value) {
        Object[] result = new Object[1];
        TestSupport.waitFor(() -> (result[0] = value.get()) != null, 10000);
        return (T) result[0];
    }

    /** Registers a new account on the cloud stub (with the code it texts) and returns its phone number. */
    static String newUser(String pwd) {
        String phone = "139" + (10000000 + ThreadLocalRandom.current().nextInt(90000000));
        TestSupport.post("sendPhoneCode", "{\"phone\":\"" + phone + "\"}");
        TestSupport.post("wlUserRegistration", "{\"loginName\":\"" + phone + "\",\"password\":\"" + pwd
                + "\",\"code\":\"" + CloudStubServer.lastCode(phone) + "\"}");
        return phone;
    }
}
