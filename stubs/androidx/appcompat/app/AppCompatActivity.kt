// Stand-in for androidx's AppCompatActivity, the type of cordova.activity: androidx is not served
// here. A Cordova app has the real one.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity()
