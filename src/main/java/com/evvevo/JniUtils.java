/*
 * Static helpers that hold a Wi-Fi multicast lock and check for, launch or show the store page of
 * another app package; the single lock is created on the first acquire and then reused by every
 * later acquire and release.
 */
package com.evvevo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

public class JniUtils {
    private static final String LOG_TAG = "EvveVo";
    private static WifiManager.MulticastLock cLock = null;



    public static void acquire(Context context) {
        Log.d(LOG_TAG, ">>>acquire2 ");
        // The lock is created once and kept; since multicast locks count references by default,
        // each acquire needs a matching release.
        if( cLock == null ){
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            cLock = wifi.createMulticastLock("EvveVo");
        }
        cLock.acquire();
        Log.d(LOG_TAG, "<<<acquire2 Multicast lock: " + cLock.toString());
    }

    public static synchronized void release(Context context) {
        Log.d(LOG_TAG, ">>>release2");
        // Expects acquire to have created cLock first.
        cLock.release();

        Log.d(LOG_TAG, "<<<release2");
    }


    private static boolean isAppInstalled(Context context,String packageName)
    {
        PackageManager pm = context.getPackageManager();
        boolean isInstalled;

        try
        {
            // Only the exception signals absence; the returned info is ignored.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            isInstalled = false;
        }

        return isInstalled;
    }


    public static boolean openApp(Context context, String packageName)
    {
        PackageManager manager = context. getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        // Null means the package is not installed or has no launchable activity.
        if (i == null) {
            return false;
        }
        context.startActivity(i);
        return true;
    }


    public static void installApp(Context context,String packageName,String referrer)
    {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName+"&utm_source="+referrer)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName+"&utm_source="+referrer)));
        }
    }

}
