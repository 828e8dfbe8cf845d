// Stand-in for androidx.activity.ComponentActivity (an AAR not on the class path): the member the code calls.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
    /** Asks the framework to build the options menu again. */
    public void invalidateMenu() {
        invalidateOptionsMenu();
    }
}
