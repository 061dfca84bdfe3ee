package com.syvorix.student;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: network replies come on it. */
public final class Wait {
    private static final String SERVICE = com.myideaway.easyapp.core.lib.service.Service.class.getName();

    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Activities of a finished test are never destroyed: drop the observers they registered, and
     * close their windows at once, which their banners' and code countdowns' timers would otherwise
     * lay out during the next test's start.
     */
    public static void forgetObservers() throws Exception {
        java.lang.reflect.Field instance = com.syvorix.student.notification.NotificationCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        // requests still running would answer during the next test: let them end, their replies unrun
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && Thread.getAllStackTraces().keySet().stream().anyMatch(thread ->
                java.util.Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith(SERVICE)))) {
            Thread.sleep(20);
        }
    }
}
