/*
 * Checks the static helpers that the native side calls, using a Robolectric QtActivity as the
 * Context. They cover a counted multicast lock, launching an app only if its package is installed,
 * and opening a store page with a web fallback. The private lock field and the private installed
 * check are reached by reflection, since nothing public exposes them.
 */
package com.evvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.bindings.QtActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JniUtilsTest {
    private static final String APP = "com.evvevo.huemelodi";
    /**
     * Not installed in the Robolectric package manager.
     */
    private static final String MISSING = "com.example.missing";

    private QtActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(QtActivity.class);
    }

    @Test
    public void multicastLockIsCountedAcrossAcquires() throws Exception {
        JniUtils.acquire(activity);
        JniUtils.acquire(activity);
        // The lock is held in a private static field, so it is read with a null receiver.
        Field field = JniUtils.class.getDeclaredField("cLock");
        field.setAccessible(true);
        WifiManager.MulticastLock lock = (WifiManager.MulticastLock) field.get(null);
        assertTrue(lock.isHeld());

        // The lock is counted: after two acquires, one release leaves it held and only the second
        // frees it.
        JniUtils.release(activity);
        assertTrue(lock.isHeld());

        JniUtils.release(activity);
        assertFalse(lock.isHeld());
    }

    @Test
    public void openAppStartsLauncherOnlyForInstalledPackage() {
        // The activity's own package resolves to QtActivity as its launcher, so that activity is
        // started.
        assertTrue(JniUtils.openApp(activity, APP));
        assertEquals(new ComponentName(activity, QtActivity.class),
                shadowOf(activity).getNextStartedActivity().getComponent());

        // For an unknown package nothing is started, and the next started activity is null.
        assertFalse(JniUtils.openApp(activity, MISSING));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installAppOpensStoreLink() {
        JniUtils.installApp(activity, "com.example.app", "huemelodi");

        // The first argument becomes the id and the second the utm_source of the market link.
        assertEquals("market://details?id=com.example.app&utm_source=huemelodi",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void installAppFallsBackToWebPageWithoutStore() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        // Only an https browser is registered, so a market link has no handler.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
        // With activity checking on, starting an intent that nothing handles throws
        // ActivityNotFoundException, so the market link fails and the expected result is the https
        // page with the same query.
        shadowOf(activity.getApplication()).checkActivities(true);

        JniUtils.installApp(activity, "com.example.app", "huemelodi");

        assertEquals("https://play.google.com/store/apps/details?id=com.example.app&utm_source=huemelodi",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void isAppInstalledAnswersThroughReflection() throws Exception {
        // The check is private and static, taking a Context and a package name; invoke passes null
        // as receiver.
        Method isAppInstalled = JniUtils.class.getDeclaredMethod(
                "isAppInstalled", Context.class, String.class);
        isAppInstalled.setAccessible(true);

        assertTrue((Boolean) isAppInstalled.invoke(null, activity, APP));
        assertFalse((Boolean) isAppInstalled.invoke(null, activity, MISSING));
    }
}
