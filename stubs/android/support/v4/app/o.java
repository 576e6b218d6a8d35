/*
 * Stand-in for the shrunk support library's FragmentActivity ("o"): no registry serves these short
 * names. It hands on to the framework's Activity and its FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class o extends Activity {

    /** The activity's fragment manager. */
    public t f() { return new t(getFragmentManager()); }

    /** Invalidates the options menu. */
    public void d() { invalidateOptionsMenu(); }
}
