package com.evvevo;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

// Robolectric's MulticastLock has no binder, so its real toString(), which JniUtils.acquire logs,
// throws. This tells the lock's state instead.
@Implements(WifiManager.MulticastLock.class)
public class MulticastLockShadow extends ShadowWifiManager.ShadowMulticastLock {
    @Implementation
    public String toString() {
        // isHeld() comes from the shadow, which tracks acquires without a binder.
        return "MulticastLock{held=" + isHeld() + "}";
    }
}
