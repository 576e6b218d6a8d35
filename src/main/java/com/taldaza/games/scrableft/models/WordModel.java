/*
 * Represents a serializable word with its original and upper-case forms, a count and changed,
 * active and pending flags. The single-name constructor derives the upper-case form itself and
 * starts the count at 1, while the four-argument constructor stores the upper-case form exactly as
 * given. Only setCount sets changed.
 */
package com.taldaza.games.scrableft.models;

import java.io.Serializable;
import java.util.Locale;

public class WordModel implements Serializable
{
    private String name;
    private String upperName;
    private int count;
    private boolean changed;
    private boolean active;
    private boolean pending;

    public WordModel()
    {
        this.changed = false;
        this.active = true;
        // Unlike the other two constructors, this one starts pending as true and leaves name and
        // upperName null.
        this.pending = true;
    }

    public WordModel(final String name)
    {
        this.name = name;
        // Upper-cases with French locale rules, for example "été" becomes "ÉTÉ"; a null name
        // throws NullPointerException here.
        this.upperName = name.toUpperCase(Locale.FRENCH);
        this.count = 1;
        this.changed = false;
        this.active = true;
        this.pending = false;
    }

    public WordModel(
            final String name,
            final String upperName,
            final short count,
            final boolean active)
    {
        this.name = name;
        this.upperName = upperName;
        this.count = count;
        this.changed = false;
        this.active = active;
        this.pending = false;
    }

    public void setCount(final short count)
    {
        // Widens the short argument into the int field and sets changed, so callers can tell the
        // count needs saving.
        this.count = count;
        this.changed = true;
    }

    public int getCount()
    {
        return this.count;
    }

    public String getName()
    {
        return this.name;
    }

    public String getUpperName()
    {
        return this.upperName;
    }

    public boolean isChanged()
    {
        return this.changed;
    }

    public boolean isActive()
    {
        return this.active;
    }

    public boolean isPending()
    {
        return this.pending;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
