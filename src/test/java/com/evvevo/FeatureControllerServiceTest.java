/*
 * Checks the service that keeps the app in the foreground, running it under Robolectric with a
 * fresh QtActivity and its NotificationManager for each test. Every test starts the service the
 * way the app does, through the static starter, then drives it through static calls that take only
 * a Context and a package name. The assertions read back what Android records: notification
 * channels, active notifications and the service shadow's foreground and stop flags. Together the
 * tests fix the order start, then startForeground or stopForeground, and what happens after
 * destroy or task removal.
 */
package com.evvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;

import com.evvevo.huemelodi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.bindings.QtActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class FeatureControllerServiceTest {
    /**
     * The test's own package, so it counts as installed.
     */
    private static final String APP = "com.evvevo.huemelodi";

    private QtActivity activity;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(QtActivity.class);
        notifications = activity.getSystemService(NotificationManager.class);
    }

    /**
     * Robolectric does not run services that are started, so the helper takes the intent the
     * starter queued on the activity and builds, creates and starts the service with it as start
     * id 1. The starter must be called first, or there is no queued intent to take.
     */
    private ServiceController<FeatureControllerService> startService() {
        FeatureControllerService.startFeatureControllerService(activity);
        return Robolectric.buildService(FeatureControllerService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void startCreatesTheSilentChannelOnce() {
        ServiceController<FeatureControllerService> controller = startService();
        // A second start command on the same instance must still leave exactly one channel.
        controller.startCommand(0, 2);

        assertEquals(1, notifications.getNotificationChannels().size());
        NotificationChannel channel = notifications.getNotificationChannel(
                FeatureControllerService.NOTIFICATION_CHANNEL_ID_ALL);
        // Importance none makes the channel silent, so its notifications neither sound nor pop up.
        assertEquals(NotificationManager.IMPORTANCE_NONE, channel.getImportance());
    }

    @Test
    public void startForegroundPostsOngoingNotificationThatReplacesItself() {
        ShadowService service = shadowOf(startService().get());

        // Both calls use the same package, and the id asserted below is that package's hashCode(),
        // so the second notification takes the first one's place.
        FeatureControllerService.startForeground(activity, APP, "first");
        FeatureControllerService.startForeground(activity, APP, "Listening");

        Notification notification = service.getLastForegroundNotification();
        assertEquals(APP.hashCode(), service.getLastForegroundNotificationId());
        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals("Listening", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The icon and the tap target come from the app itself, whatever package is passed in.
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertEquals(new ComponentName(activity, QtActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void startForegroundForMissingPackageChangesNothing() {
        ShadowService service = shadowOf(startService().get());

        // This package is not installed, so neither a foreground notification nor a posted one may
        // appear.
        FeatureControllerService.startForeground(activity, "com.example.missing", "Listening");

        assertNull(service.getLastForegroundNotification());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void stopForegroundRemovesTheNotification() {
        ShadowService service = shadowOf(startService().get());
        FeatureControllerService.startForeground(activity, APP, "Listening");

        FeatureControllerService.stopForeground(activity);

        assertTrue(service.isForegroundStopped());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void callsAfterDestroyDoNotReachTheDeadService() {
        ServiceController<FeatureControllerService> controller = startService();
        ShadowService service = shadowOf(controller.get());
        // After destroy, the static calls below must not touch this instance: it records no
        // notification and no stop.
        controller.destroy();

        FeatureControllerService.startForeground(activity, APP, "Listening");
        FeatureControllerService.stopForeground(activity);

        assertNull(service.getLastForegroundNotification());
        assertFalse(service.isForegroundStopped());
    }

    @Test
    public void onlyRemovingTheTaskStopsTheService() {
        FeatureControllerService service = startService().get();

        // Memory pressure callbacks must leave the service running.
        service.onLowMemory();
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(shadowOf(service).isStoppedBySelf());

        // A null intent is accepted here, and this is the one callback that makes the service stop
        // itself.
        service.onTaskRemoved(null);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
