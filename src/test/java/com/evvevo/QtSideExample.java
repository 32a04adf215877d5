/*
 * Replays, as a single test, the sequence of calls the native Qt code makes into the service and
 * JniUtils, and prints what Android holds after each one. Nothing is asserted, so the test fails
 * only if a call throws, such as when an expected notification or started intent is null. The
 * service is started through its queued intent as in the service test, and private members are
 * reached by reflection.
 */
package com.evvevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.bindings.QtActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Does the part of the app's native Qt code, which calls JniUtils and FeatureControllerService
// through JNI, and prints what Android (Robolectric here) holds after each call.
@RunWith(RobolectricTestRunner.class)
public class QtSideExample {
    @Test
    public void run() throws Exception {
        QtActivity qt = Robolectric.setupActivity(QtActivity.class);
        // Using the activity's own package makes startForeground and openApp find an installed
        // app.
        String app = qt.getPackageName();
        NotificationManager nm = qt.getSystemService(NotificationManager.class);

        FeatureControllerService.startFeatureControllerService(qt);
        // Started services are not run automatically, so the queued intent is built, created and
        // started here.
        FeatureControllerService service = Robolectric.buildService(FeatureControllerService.class,
                shadowOf(qt).getNextStartedService()).create().startCommand(0, 1).get();
        NotificationChannel channel = nm.getNotificationChannel(
                FeatureControllerService.NOTIFICATION_CHANNEL_ID_ALL);
        System.out.println("channel: " + channel.getId() + " importance=" + channel.getImportance());

        FeatureControllerService.startForeground(qt, app, "Listening");
        // This is null, and the next line throws, if startForeground posted nothing.
        Notification n = shadowOf(service).getLastForegroundNotification();
        System.out.println("foreground: title=" + n.extras.getString(Notification.EXTRA_TITLE)
                + " icon=0x" + Integer.toHexString(n.getSmallIcon().getResId())
                + " tap=" + shadowOf(n.contentIntent).getSavedIntent().getComponent());
        FeatureControllerService.stopForeground(qt);
        // Expected to print 0, since stopForeground removes the notification.
        System.out.println("notifications after stopForeground: " + nm.getActiveNotifications().length);

        Field lock = JniUtils.class.getDeclaredField("cLock");
        lock.setAccessible(true);
        // One acquire and one release print true, then false, because the lock is counted.
        JniUtils.acquire(qt);
        System.out.println("multicast lock held: " + ((WifiManager.MulticastLock) lock.get(null)).isHeld());
        JniUtils.release(qt);
        System.out.println("multicast lock held: " + ((WifiManager.MulticastLock) lock.get(null)).isHeld());

        Method installed = JniUtils.class.getDeclaredMethod("isAppInstalled", Context.class, String.class);
        installed.setAccessible(true);
        // getNextStartedActivity takes each intent off the queue, so every line shows only that
        // call's launch: QtActivity for the app, null for the missing package.
        for (String pkg : new String[] {app, "com.example.missing"}) {
            System.out.println("isAppInstalled(" + pkg + "): " + installed.invoke(null, qt, pkg));
            System.out.println("openApp(" + pkg + "): " + JniUtils.openApp(qt, pkg)
                    + " started=" + shadowOf(qt).getNextStartedActivity());
        }
        // Activity checking is off here, so the market link itself is printed rather than the web
        // page.
        JniUtils.installApp(qt, "com.example.lights", "huemelodi");
        System.out.println("installApp: started " + shadowOf(qt).getNextStartedActivity().getDataString());
    }
}
