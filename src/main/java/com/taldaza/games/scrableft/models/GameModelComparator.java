/*
 * Orders GameModel objects by the field that sortMode selects: 0 by id, 1 by opponent name
 * ignoring case, 2 by language code, 3 by tiles left, and 9 by last played with the newest first.
 * Any other mode treats every pair as equal. A reversed flag negates each result. compare casts
 * both arguments to GameModel, so any other type throws ClassCastException.
 */
package com.taldaza.games.scrableft.models;

import java.util.Comparator;

public class GameModelComparator implements Comparator
{
    private boolean reversed;
    private int sortMode;

    //<editor-fold desc="Constructor">
    public GameModelComparator(final int sortMode, final boolean reversed)
    {
        super();
        this.sortMode = sortMode;
        this.reversed = reversed;
    }
    //</editor-fold>

    public int compareGames(final GameModel a, final GameModel b)
    {
        int comparison = 1;
        switch (sortMode)
        {
            case 0:     // game id
            {
                final long id_a = a.getGameId();
                final long id_b = b.getGameId();
                comparison = id_a <= id_b ? -1 : 1;
                break;
            }

            case 1:     // opponent name
                comparison = a.getOpponentName().compareToIgnoreCase(b.getOpponentName());
                break;

            case 2:     // language
            {
                final short lang_a = a.getLanguage();
                final short lang_b = b.getLanguage();
                comparison = lang_a < lang_b ? -1 : (lang_a == lang_b ? 0 : 1);
                break;
            }

            case 3:     // tiles left
            {
                final int left_a = a.getTilesLeft();
                final int left_b = b.getTilesLeft();
                comparison = left_a < left_b ? -1 : (left_a == left_b ? 0 : 1);
                break;
            }

            case 9:     // last played, most recent first
            {
                final long time_a = a.getLastPlayed();
                final long time_b = b.getLastPlayed();
                // The sign is inverted so the newest game comes first: time_a 200 against time_b
                // 100 gives -1, which puts a first.
                comparison = time_a > time_b ? -1 : (time_a == time_b ? 0 : 1);
                break;
            }

            default:
                comparison = 0;
                break;
        }
        // Negation flips every order; for example, language 1 against 2 gives -1, which becomes 1
        // when reversed, while a 0 result stays 0.
        comparison = this.reversed ? -comparison : comparison;

        return comparison;
    }

    @Override
    public int compare(final Object a, final Object b)
    {
        return this.compareGames((GameModel)a, (GameModel)b);
    }
}
