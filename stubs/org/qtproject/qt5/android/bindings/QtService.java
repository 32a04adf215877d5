// Stand-in for Qt for Android's QtService, which on a device loads the app's native Qt
// libraries. Here it is a plain Service with only what FeatureControllerService needs.
package org.qtproject.qt5.android.bindings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class QtService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
