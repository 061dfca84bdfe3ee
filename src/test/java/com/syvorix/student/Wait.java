package com.syvorix.student;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: network replies come on it. */
public final class Wait {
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
     * close their windows, which their banners' timers would otherwise lay out during the next
     * test's start.
     */
    public static void forgetObservers() throws Exception {
        java.lang.reflect.Field instance = com.syvorix.student.notification.NotificationCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        android.view.WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
