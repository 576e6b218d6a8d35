/*
 * Stand-in for the shrunk support library's DialogFragment: no registry serves its short member
 * names. It hands on to the framework's android.app.DialogFragment.
 */
package android.support.v4.app;

import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {

    @Override public final void onDetach() { b(); }

    public void b() { super.onDetach(); }

    public final void g(Bundle args) { setArguments(args); }

    public final void a(t manager, String tag) { show(manager.manager, tag); }
}
