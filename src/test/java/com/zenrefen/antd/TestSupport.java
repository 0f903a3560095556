package com.zenrefen.antd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import cc.wulian.ihome.wan.NetSDK;
import cloudstub.CloudStubServer;

/** Shared test set-up: the stub servers, and waiting for replies that arrive from worker threads. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the cloud stub server (once per JVM) and reloads the simulated gateway. */
    public static void startServers() {
        CloudStubServer.start();
        NetSDK.reset();
    }

    /** Runs the main looper until the condition holds; fails after ms milliseconds. */
    public static void waitFor(BooleanSupplier condition, long ms) {
        long deadline = System.currentTimeMillis() + ms;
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
}
