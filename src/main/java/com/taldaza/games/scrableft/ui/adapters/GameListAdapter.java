/*
 * Binds a list of GameModel objects to list rows that show the opponent's name, how many tiles
 * remain and a flag for the game's language. getView reuses a recycled row when given one, taking
 * its PlayerViewHolder from the view tag, or inflates a new row and tags it with a new holder. It
 * then builds the remaining-tiles text from the count and a singular, plural or none string. It
 * also picks the flag drawable and accessibility description from the game's numeric language
 * code. The fields game, view and cellHolder hold only the row of the latest getView call.
 */
package com.taldaza.games.scrableft.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ctomtom.games.scrableft.lite.R;
import com.taldaza.games.scrableft.models.GameModel;
import com.taldaza.games.scrableft.ui.holders.PlayerViewHolder;

import java.util.List;

/**
 * Implementation of a BaseAdapter for the games views
 */
public class GameListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private PlayerViewHolder cellHolder;
    /**
     * A raw list whose items getView casts to GameModel; the constructor stores the caller's list
     * reference as given.
     */
    private List items;
    private GameModel game;
    private View view;
    private Resources resources;

    /**
     * Resources and the inflater are taken once from the context and reused for every row.
     */
    public GameListAdapter (Context context, List listObjects) {
        this.context   = context;
        this.resources = this.context.getResources();
        inflater       = LayoutInflater.from(this.context);
        items          = listObjects;
    }

    @Override
    public int getCount () {
        // A null list counts as empty, so the list view shows no rows.
        return items == null ? 0 : items.size();
    }


    @Override
    public Object getItem (int position) {
        return items.get(position);
    }


    @Override
    public long getItemId (int position) {
        // Ids are the positions themselves, so they follow the row, not the game, when the list
        // changes.
        return position;
    }


    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        game = (GameModel) getItem(position);

        view = convertView;

        if (view == null) {
            // A new row is inflated without a parent, and its holder is stored as the tag so
            // recycled calls skip the view lookups.
            this.view = inflater.inflate(R.layout.adapter_view_listcell, null);

            cellHolder = new PlayerViewHolder(this.view);

            this.view.setTag(cellHolder);

        } else {
            // A recycled row already carries the holder it was given when it was inflated.
            cellHolder = (PlayerViewHolder) this.view.getTag();
        }

        // For example, 5 tiles left gives "5 " plus the plural word, and 1 gives "1 " plus the
        // singular word.
        String remaining = String.valueOf(game.getTilesLeft()) + " ";
        String plurality;

        if (game.getTilesLeft() > 1)      plurality = resources.getString(R.string.tile_plural);
        else if (game.getTilesLeft() == 1) plurality = resources.getString(R.string.tile_singular);
        else {
            // A count of zero or less drops the number entirely and shows only the none string, so
            // the row never reads "0 ...".
            plurality = resources.getString(R.string.tile_none);
            remaining = "";
        }

        // The string resources are format patterns; the name, and then the count and word pair,
        // are substituted into them.
        cellHolder.getPlayerNameView().setText(String.format(resources.getString(R.string.tvListCellPlayerName), game.getOpponentName()));
        cellHolder.getRemainingTilesView().setText(String.format(resources.getString(R.string.tvListCellRemainingTiles), remaining, plurality));

        // Language codes 0 to 11 each map to one description and one flag; the flag goes in the
        // right-hand compound drawable slot of the tiles view, at its intrinsic size.
        switch (game.getLanguage()) {
            case 0:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangES));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_es, 0);
                break;
            case 1:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangUS));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_us, 0);
                break;
            case 2:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangFR));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_fr, 0);
                break;
            case 3:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangIT));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_it, 0);
                break;
            case 4:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangCA));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_ca, 0);
                break;
            case 5:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangDE));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_de, 0);
                break;
            case 6:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangGL));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_gl, 0);
                break;
            case 7:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangEU));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_eu, 0);
                break;
            case 8:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangPT));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_pt, 0);
                break;
            case 9:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangNO));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_no, 0);
                break;
            case 10:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangSE));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_se, 0);
                break;
            case 11:
                cellHolder.getRemainingTilesView().setContentDescription(resources.getString(R.string.tvGameLangNL));
                cellHolder.getRemainingTilesView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flag_small_nl, 0);
                break;
            default:
                // Any other language code is only logged.
                Log.e("GameModelAapter", "Language not found!");
                break;
            } // end SWITCH language
        return this.view;
    } // end getView
} // end GameListAdapter
