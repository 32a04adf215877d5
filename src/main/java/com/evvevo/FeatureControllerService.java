package com.evvevo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtService;

public class FeatureControllerService extends QtService {
    private static final String TAG = "EvveVo";
    public static final String NOTIFICATION_CHANNEL_ID_ALL = "EvveVoNotifications";
    private static FeatureControllerService theService = null;


    public static void startFeatureControllerService(Context context)
    {
        Log.i(TAG, "FeatureControllerService2.startFeatureControllerService");
        Intent intent = new Intent(context, FeatureControllerService.class);
        context.startService(intent);
    }


    private void createNotificationChannel() {
         // Create the NotificationChannel, but only on API 26+ because
         // the NotificationChannel class is new and not in the support library
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             // IMPORTANCE_NONE keeps the ongoing notification from being shown to the user, while
             // still letting it back a foreground service.
             int importance = NotificationManager.IMPORTANCE_NONE;
             CharSequence name = TAG;
             NotificationManager mNotificationManager =
                     (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
             NotificationChannel channel = mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID_ALL);
             // A channel's importance cannot be changed by the app once created, so an existing
             // channel is left as is rather than recreated.
             if (channel == null) {
                 NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_ALL, name, importance);
                 mNotificationManager.createNotificationChannel(notificationChannel);
             }
         }
    }



    public static void startForeground(Context context, String packageName, String content_message)
    {
        Log.i(TAG, "FeatureControllerService2.startForeground ");
        Log.i(TAG, "FeatureControllerService2.startForeground " + packageName);
        Log.i(TAG, "FeatureControllerService2.startForeground " + content_message);


        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            Resources resources = pm.getResourcesForApplication(packageName);
            // The icon is looked up by name in the given package, so that package must
            // ship a drawable called notification_icon. If it is missing, id is 0.
            int id = resources.getIdentifier("notification_icon", "drawable", packageName);
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            // Flags 0 with request code 0 means every call reuses the same PendingIntent slot for
            // this context.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            Log.i(TAG, "FeatureControllerService2.onStartCommand "+id);

            Notification.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
               builder = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID_ALL);
            else
               builder = new Notification.Builder(context);
            builder.setOngoing(true);
            builder.setContentTitle(content_message);
            builder.setSmallIcon(id);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();


            // The notification id is derived from the package name, so repeated calls with the
            // same packageName replace one notification instead of stacking. theService is set only
            // while the service is alive, so calling this before onCreate or after onDestroy throws,
            // and the catch below swallows it.
            theService.startForeground(packageName.hashCode(), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void stopForeground(Context context)
    {
        Log.i(TAG, "FeatureControllerService2.stopForeground");
        // Passing true also removes the notification. Without a live service there is nothing to
        // stop.
        if (theService != null)
            theService.stopForeground(true);
    }



    @Override
    public void onCreate() {
        Log.i(TAG, "FeatureControllerService2.onCreate");
        theService = this;
        super.onCreate();
    }



    @Override
    public void onDestroy() {
        Log.i(TAG, "FeatureControllerService2.onDestroy");
        theService = null;
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "FeatureControllerService2.onStartCommand "+intent);
        // Runs on every start command, and the null check inside makes repeat calls cheap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
           createNotificationChannel();

        return super.onStartCommand(intent, flags, startId);

    }


    @Override
    public void onLowMemory() {
        Log.i(TAG, "FeatureControllerService2.onLowMemory ");
    }


    @Override
    public void onTrimMemory(int level) {
        Log.i(TAG, "FeatureControllerService2.onTrimMemory ");
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "FeatureControllerService2.onTaskRemoved ");
        // Removing the task from recents ends the service, so background work stops with the app's
        // task.
        this.stopSelf();
    }

}
