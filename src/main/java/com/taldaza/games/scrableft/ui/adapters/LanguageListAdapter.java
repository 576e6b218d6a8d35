/*
 * Supplies the rows of a language dropdown, each a text view with a flag on its left and,
 * optionally, the language label. Labels come from the caller and flag names from a string-array
 * resource, matched by position. Each flag name is resolved to a drawable by name whenever a row
 * is bound. Dropdown rows always show labels; the collapsed view shows them only if the adapter
 * was built with showLangLabels.
 */
package com.taldaza.games.scrableft.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.ui.holders.LanguageViewHolder;

/**
 * A custom (simplified) adapter for the language choice dropdown list
 */
public class LanguageListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    private LanguageViewHolder cellHolder;
    private View view;

    private CharSequence[] labels;
    private String[] flagNames;
    private boolean showLabels;
    private Drawable flagDrawable;

    public LanguageListAdapter (Context context,
                                CharSequence[] langLabels,
                                int langArrayId,
                                boolean showLangLabels) {
        this.context   = context;
        this.resources = this.context.getResources();
        inflater       = LayoutInflater.from(this.context);

        labels     = langLabels;
        // Each entry is the name of a drawable resource; this array must be at least as long as
        // labels, because getCount uses labels.length.
        flagNames  = this.context.getResources().getStringArray(langArrayId);
        showLabels = showLangLabels;
    }

    /**
     * Shared by both view methods: showLabel decides whether the text is filled or blanked, while
     * the flag is always set.
     */
    private View createView (int position, View convertView, ViewGroup parent, boolean showLabel) {
        view       = convertView;
        cellHolder = null;

        if (view == null) {
            view       = inflater.inflate(R.layout.adapter_view_listlang, null);
            cellHolder = new LanguageViewHolder(view);
            view.setTag(cellHolder);
        } else {
            cellHolder = (LanguageViewHolder) view.getTag();
        }

        cellHolder.getPrefLangView().setText(showLabel ? labels[position] : "");

        // The id is looked up by name in the app's own package on every bind, not once at
        // construction.
        flagDrawable = resources.getDrawable(resources.getIdentifier(flagNames[position], "drawable", context.getPackageName()));
        // setCompoundDrawables draws the drawable within the bounds it already has, so they are
        // set to its intrinsic size first.
        flagDrawable.setBounds(0, 0, flagDrawable.getIntrinsicWidth(), flagDrawable.getIntrinsicHeight());

        cellHolder.getPrefLangView().setCompoundDrawables(flagDrawable, null, null, null);

        // Text is HoloBlue on API 11 and above, and black below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cellHolder.getPrefLangView().setTextColor(resources.getColor(R.color.HoloBlue));
        } else {
            cellHolder.getPrefLangView().setTextColor(resources.getColor(R.color.Black));
        }
        return view;
    } // end createView



    @Override
    public int getCount () {
        return labels.length;
    }

    @Override
    public View getDropDownView (int position, View convertView, ViewGroup parent) {
        // this one is for the dropdown list
        return createView(position, convertView, parent, true);
    }

    @Override
    public Object getItem (int position) {
        // The item is the position index itself, not the label.
        return position;
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, showLabels);
    }
} // end LanguageListAdapter
