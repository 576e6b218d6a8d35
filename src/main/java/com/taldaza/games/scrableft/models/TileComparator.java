package com.taldaza.games.scrableft.models;

import com.taldaza.games.scrableft.AppUtil;

import java.util.Comparator;

/**
 * Orders TileModel instances: 2 alphabetical, 3 by tiles left, 5 by value, and Short.MAX_VALUE
 * a mode derived from the number of tiles left.
 */
public class TileComparator implements Comparator
{
    private boolean reversed;
    private int sortMode;
    private int tileCount;

    //<editor-fold desc="Constructor">
    public TileComparator(final int sortMode, final boolean reversed, final int tileCount)
    {
        super();
        this.sortMode = sortMode;
        this.reversed = reversed;
        this.tileCount = tileCount;
    }
    //</editor-fold>

    public int compareTiles(final TileModel a, final TileModel b)
    {
        int comparison = 1;
        int forceReverse = 0;
        boolean smartSort = false;

        if (this.sortMode == Short.MAX_VALUE)   //  ordre défini par le jeu
        {
            smartSort = true;
            // With tileCount 30, 30 - 14 = 16 is at most 20, so tiles are ordered by tiles
            // left, reversed. With 40 the result is 26, which selects plain alphabetical order.
            this.sortMode = this.tileCount - 14 <= 20
                    ? 3
                    : 2;
            this.reversed = this.tileCount - 14 <= 20;
        }
        switch (this.sortMode)
        {
            case Short.MIN_VALUE:
            case 0:
            case 2:   // alphabétique (normal)
            {
                if (0 != a.getLetter().compareTo("+"))          // putative blank tile
                {
                    // A leading AppUtil.separator on only one side is removed before comparing, so
                    // a prefixed letter compares equal to the same unprefixed letter.
                    if (0 == b.getLetter().compareTo("+"))
                        return 1;
                    else if (a.getLetter().startsWith(AppUtil.separator)
                            && b.getLetter().startsWith(AppUtil.separator))
                        // both carry the separator: compare them as they are
                        comparison = a.getLetter().compareTo(b.getLetter());
                    else if (a.getLetter().startsWith(AppUtil.separator))
                        comparison = a.getLetter()
                                .substring(1, a.getLetter().length())
                                .compareTo(b.getLetter());
                    else if (b.getLetter().startsWith(AppUtil.separator))
                        comparison = a.getLetter()
                                .compareTo(b.getLetter()
                                        .substring(1, b.getLetter().length()));
                    else
                        comparison = a.getLetter().compareTo(b.getLetter());
                }
                else
                    return -1;
                break;
            }

            case 5:   // en fonction de la valeur (d'abord les plus faibles)
            {
                if (a.getValue() == b.getValue())
                {
                    comparison = a.getLetter().compareTo(b.getLetter());
                    // Equal values fall back to alphabetical order, which reversal never flips.
                    forceReverse = 1;
                }
                else
                    comparison = a.getValue() <= b.getValue() ? -1 : 1;
                break;
            }

            case 3:   // en fonction du nombre de tuiles restantes en jeu
            {
                if (a.getLeft() == b.getLeft())
                {
                    // égalité : ordre alphabétique, jamais inversé
                    comparison = a.getLetter().compareTo(b.getLetter());
                    forceReverse = 1;
                }
                else
                    comparison = a.getLeft() <= b.getLeft() ? -1 : 1;
                break;
            }

            default:
                comparison = 0;
                break;
        }

        // A tie sets forceReverse, which keeps the alphabetical tie-break ascending; otherwise
        // reversal negates the result.
        comparison = forceReverse > 0 ? comparison : (this.reversed ? -comparison : comparison);
        if (smartSort)
            this.sortMode = Short.MAX_VALUE;

        return comparison;
    }

    @Override
    public int compare(final Object a, final Object b)
    {
        return this.compareTiles((TileModel)a, (TileModel)b);
    }
}
