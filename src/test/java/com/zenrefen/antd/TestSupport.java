package com.zenrefen.antd;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.zenrefen.antd.callback.HandleCallBack;
import com.zenrefen.antd.callback.MessageHandler;
import com.zenrefen.antd.tools.SharePreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.TaskExecutor;
import cloudstub.CloudStubServer;

/** Shared test set-up: the stub servers, and waiting for replies that arrive from worker threads. */
public final class TestSupport {

    /** The seeded gateway of the gateway stand-in. */
    public static final String GW = "A1B2C3D4E5F6";

    private TestSupport() {
    }

    /** Starts the cloud stub server (once per JVM), puts its data back to the seed and reloads the simulated gateways. */
    public static void startServers() {
        CloudStubServer.reset();
        NetSDK.reset();
    }

    /**
     * Ends the test's gateway traffic: later answers are dropped, and those under way reach the screens
     * now. Robolectric runs the main looper while it sets up the next test, before that test's
     * application exists, and an answer that came in then would lay out an old screen there.
     */
    public static void stopServers() {
        NetSDK.setMessageCallback(null);
        settle();
    }

    /**
     * Starts the servers and connects the seeded gateway as the app does (a HandleCallBack registered
     * with the SDK, the MD5 of the ID's last 6 characters as password), and stores it as the user's gateway.
     */
    public static void connectGateway() {
        startServers();
        NetSDK.setMessageCallback(new HandleCallBack(new MessageHandler()));
        NetSDK.connect(GW, MD5Util.encrypt(GW.substring(6)), null);
        waitFor(() -> NetSDK.isConnected(GW), 5000);
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).setUserInfo("gwID", GW);
    }

    /**
     * Runs the main looper until the condition holds. ms is what it takes on a quick machine; it fails
     * after four times that, so that a slow or busy machine still passes.
     */
    public static void waitFor(BooleanSupplier condition, long ms) {
        long deadline = System.currentTimeMillis() + 4 * ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            idle(20);
        }
    }

    /** Lets worker threads run for ms milliseconds, then runs what they posted to the main looper. */
    public static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the gateway answer all that was asked, at once, and the screens handle it, including requests
     * made on a reply.
     */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(done::countDown);
            try {
                assertTrue(done.await(20, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Posts json to the cloud stub's endpoint name, as the app's requests reach it; fails unless it answers 2xx. */
    public static void post(String name, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://smarthome.example:9090/api/" + name).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                in.readAllBytes();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A camera frame as an image file: the QR code of text, or a blank picture when text is null. */
    public static String qrFrame(String text) throws Exception {
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("frame", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
