// Stand-in for Qt for Android's QtActivity, the app's launcher activity, which on a device
// loads the native Qt app. Here it is an empty Activity.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
