/*
 * Stand-in for the shrunk support library's Fragment ("l"): no registry serves these short names.
 * It hands every call on to the framework's android.app.Fragment; the lifecycle callbacks reach the
 * short-named methods that the app overrides, once each.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class l extends android.app.Fragment {

    // Framework callbacks, handed on to the short names.
    @Override public final void onAttach(Activity activity) { a(activity); }
    @Override public final void onCreate(Bundle state) { a(state); }
    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { return a(inflater, container, state); }
    @Override public final void onActivityCreated(Bundle state) { d(state); }
    @Override public final void onResume() { q(); }
    @Override public final void onPause() { r(); }
    @Override public final void onSaveInstanceState(Bundle state) { e(state); }
    @Override public final void onDetach() { b(); }
    @Override public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }
    @Override public final void onPrepareOptionsMenu(Menu menu) { a(menu); }
    @Override public final boolean onOptionsItemSelected(MenuItem item) { return a(item); }
    @Override public final boolean onContextItemSelected(MenuItem item) { return b(item); }

    // The short names, overridable by the app; their defaults are the framework's.
    public void a(Activity activity) { super.onAttach(activity); }
    public void a(Bundle state) { super.onCreate(state); }
    public View a(LayoutInflater inflater, ViewGroup container, Bundle state) { return super.onCreateView(inflater, container, state); }
    public void d(Bundle state) { super.onActivityCreated(state); }
    public void q() { super.onResume(); }
    public void r() { super.onPause(); }
    public void e(Bundle state) { super.onSaveInstanceState(state); }
    public void b() { super.onDetach(); }
    public void a(Menu menu, MenuInflater inflater) { super.onCreateOptionsMenu(menu, inflater); }
    public void a(Menu menu) { super.onPrepareOptionsMenu(menu); }
    public boolean a(MenuItem item) { return super.onOptionsItemSelected(item); }
    public boolean b(MenuItem item) { return super.onContextItemSelected(item); }

    // Calls made by the app.
    public final void d(boolean retain) { setRetainInstance(retain); }
    public final void e(boolean hasMenu) { setHasOptionsMenu(hasMenu); }
    public final void g(Bundle args) { setArguments(args); }
    public final Bundle g() { return getArguments(); }
    public final o h() { return (o) getActivity(); }
    public final Resources i() { return getResources(); }
    public final String a(int resId) { return getString(resId); }
    public final void a(View view) { registerForContextMenu(view); }
    public final boolean l() { return isAdded(); }
    public final boolean m() { return isDetached(); }
}
