/*
 * Fills a grid with one cell per tile of a CompleteTileSetModel, showing the letter and how many
 * of that tile remain. getView binds a recycled or newly inflated cell through its
 * GridCellViewHolder and sets texts and sizes according to whether the set is in end-of-game mode.
 * It then calls applyLevel, which relies on the tile and cellHolder fields that getView set just
 * before. applyLevel picks a background level from the remaining count, and a text colour from
 * that level plus the theme preference read once at construction.
 */
package com.taldaza.games.scrableft.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.AppUtil;
import com.taldaza.games.scrableft.models.CompleteTileSetModel;
import com.taldaza.games.scrableft.models.TileModel;
import com.taldaza.games.scrableft.ui.holders.GridCellViewHolder;

/**
 * An implementation of a BaseAdapter customized for the tiles' CompleteTileSet list view
 */
public class TileGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    private CompleteTileSetModel tileSet;
    private View view;
    private GridCellViewHolder cellHolder;
    private TileModel tile;
    private int level;
    private int colorRes;
    private boolean levelChanged;
    private int themeKey;

    public TileGridAdapter (Context context, CompleteTileSetModel tileSet) {
        this.context   = context;
        this.resources = this.context.getResources();
        inflater       = LayoutInflater.from(this.context);

        this.tileSet  = tileSet;
        // The theme is read only once, so a later theme change shows only in a new adapter.
        this.themeKey = AppUtil.getIntPreference(R.string.prefKeyTheme);
    }

    /**
     * Example outside end-of-game mode with a maximum of 10: a count of 0 gives level 8, a count
     * of 2 gives level 4 because 2 < 3, and a count of 3 gives level 0. A count of 1 always gives
     * level 4.
     */
    private void applyLevel (int count) {
        if (tileSet.isEndOfGameMode()) level = 0;
        else {
            if (count == 0) {
                level = 8;
            } else if (count < (0.3 * tile.getMaxValue()) || count == 1) {
                level = 4;
            } else {
                level = 0;
            }
        }

        // setLevel reports whether the level changed, and the background is redrawn only then.
        levelChanged = cellHolder.getBackground().setLevel(level);

        if (levelChanged) cellHolder.getBackground().invalidateSelf();

        // the text colour is chosen by the background level plus the theme key
        switch (level + themeKey) {
            // Level 0 with a theme key of 0 gives HoloBlue, while level 4 with a theme key of 100
            // gives 104, which is DarkGrey; any sum not listed falls through to Black.
            case 0:
                colorRes = R.color.HoloBlue;
                break;

            case 4:
            case 104:
            case 8:
            case 96:
                colorRes = R.color.DarkGrey;
                break;

            case 64:
            case 72:
                colorRes = R.color.DarkOrange;
                break;

            // white letters
            case 20:
            case 84:
            case 100:
            case 36:
            case 52:
            case 68:
                colorRes = R.color.White;
                break;

            case 40:
            case 32:
                colorRes = R.color.DarkGreen;
                break;

            case 48:
            case 56:
                colorRes = R.color.DarkRed;
                break;
            case 80:
            case 88:
                colorRes = R.color.DarkPurple;
                break;

            case 16:
            case 24:
                colorRes = R.color.DarkBlue;
                break;

            default:
                colorRes = R.color.Black;
                break;
        } // end SWITCH level&theme

        cellHolder.getLetterView().setTextColor(resources.getColor(colorRes));
        cellHolder.getRemainingView().setTextColor(resources.getColor(colorRes));
    } // end applyLevel


    @Override
    public int getCount () {
        if (tileSet == null) return 0;
        else return tileSet.size();
    }


    @Override
    public Object getItem (int position) {
        if (tileSet == null || tileSet.size() < position) return null;
        else return tileSet.getTile(position);
    }


    @Override
    public long getItemId (int position) {
        return position;
    }


    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        tile = (TileModel) getItem(position);
        view = convertView;

        if (view == null) {
            // The cell is inflated against the parent to get its layout params, but not attached,
            // because the grid adds it itself.
            view = inflater.inflate(R.layout.adapter_view_gridcell, parent, false);

            cellHolder = new GridCellViewHolder(this.view);

            view.setTag(cellHolder);

        } else {
            cellHolder = (GridCellViewHolder) view.getTag();
        }

        // A letter that starts with the separator is shown without its first character.
        if (tile.getLetter().startsWith(AppUtil.separator)) {
            cellHolder.getLetterView().setText(tile.getLetter().substring(1, tile.getLetter().length()));
        } else {
            cellHolder.getLetterView().setText(tile.getLetter());
        }

        if (tileSet.isEndOfGameMode()) {
            // In end-of-game mode only tiles with a negative count show the put-back label; the
            // rest hide the count, and every letter uses the big size.
            if (tile.getLeft() < 0) {
                cellHolder.getRemainingView().setVisibility(View.VISIBLE);
                cellHolder.getRemainingView().setText(R.string.tvGriddCellPutBack);
                cellHolder.getRemainingView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.tileTextVerySmall));
            } else {
                cellHolder.getRemainingView().setVisibility(View.GONE);
            }
            cellHolder.getLetterView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.letterTextBigSize));
        } else {
            cellHolder.getLetterView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.letterTextSize));
            cellHolder.getRemainingView().setVisibility(View.VISIBLE);
            // Normal mode always shows the formatted count, switching to smaller text once the
            // count has two digits (above 9).
            cellHolder.getRemainingView().setText(String.format(resources.getString(R.string.tvGridCellRemaining), tile.getLeft()) + " ");
            if (tile.getLeft() > 9){
                cellHolder.getRemainingView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.tileTextSmall));
            } else {
                cellHolder.getRemainingView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.tileTextMedium));
            }
        }

        // This call must follow the holder setup, since applyLevel colours this cell's views
        // through cellHolder.
        applyLevel(tile.getLeft());

        return view;
    } // end getView
} // end TileGridAdapter
