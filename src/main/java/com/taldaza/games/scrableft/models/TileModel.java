package com.taldaza.games.scrableft.models;

import java.io.Serializable;

//<editor-fold desc="Documentation">
/**
 * Une tuile correspond à un élément de jeu, avec une lettre, le nombre de tuiles restantes, la
 * valeur maximale et la valeur en points associée.
 */
//</editor-fold>
public class TileModel implements Serializable
{
    private String letter;
    private long  gameId;
    private int left;
    private short maxValue;
    private short value;
    private int rank;

    //<editor-fold desc="Consructors">
    public TileModel()
    {
        super();
        // -1 and "?" mark a tile that has no data yet.
        gameId = -1;
        letter = "?";
        left = -1;
        maxValue = -1;
        value = -1;
        rank = 0;
    }

    /**
     * Constructeur d'une tuile avec sa lettre et le nombre de tuiles restantes.
     */
    public TileModel(final String letter, final int left)
    {
        // The fields not passed here stay at 0, not the -1 set by the no-argument constructor.
        this.letter = letter;
        this.left = left;
    }

    public TileModel(
        final String letter,
        final long gameId,
        final int left,
        final short maxValue,
        final short value)
    {
        this.letter = letter;
        this.gameId = gameId;
        this.left = left;
        this.maxValue = maxValue;
        this.value = value;
    }
    //</editor-fold>

    //<editor-fold desc="Getters & setters">
    public long getGameId()
    {
        return this.gameId;
    }

    public void setLetter(final String value)
    {
        this.letter = value;
    }
    public String getLetter()
    {
        return this.letter;
    }

    public int getLeft()
    {
        return this.left;
    }
    public void setLeft(final int value)
    {
        // Negative counts clamp to 0, e.g. -3 stores 0; the constructors store left without
        // clamping.
        this.left = value < 0 ? 0 : value;
    }

    public short getValue()
    {
        return this.value;
    }
    public void setValue(final short points)
    {
        this.value = points;
    }
    public void setRank(final int value)
    {
        this.rank = value;
    }

    public short getMaxValue()
    {
        return this.maxValue;
    }
    public void setMaxValue(final short maxValue)
    {
        this.maxValue = maxValue;
    }

    public void setGameId(final int gameId)
    {
        // The int id widens to the long field.
        this.gameId = gameId;
    }
    //</editor-fold>

    @Override
    public String toString()
    {
        // The leading line separator starts each tile on its own line when a list of tiles is
        // logged.
        String str = String.format("%n");
        str += "[game=" + this.gameId + ", ";
        str += "letter=" + this.letter + ", ";
        str += "left=" + this.left + ", ";
        str += "max=" + this.maxValue + ", ";
        str += "value=" + this.value + "]";

        return str;
    }
}
