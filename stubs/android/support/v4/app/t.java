/*
 * Stand-in for the shrunk support library's FragmentManager ("t"): no registry serves these short
 * names. It wraps the framework's FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class t {

    final FragmentManager manager;

    t(FragmentManager manager) { this.manager = manager; }

    /** The fragment added under this tag, or null. */
    public l a(String tag) { return (l) manager.findFragmentByTag(tag); }
}
