/*
 * Represents a scored word with an id, a name, a count and three state flags. setId and setCount
 * set the changed flag, and advanceState moves an active word to inactive, then an inactive one to
 * pending. toString renders each "/" marker by quoting the two characters that follow it.
 */
package com.taldaza.games.scrableft.models;

import java.io.Serializable;

public class ScoredWordModel implements Serializable
{
    private long    id;
    private String  name;
    private int     count;
    private boolean changed;
    private boolean active;
    private boolean pending;

    /**
     * Leaves id at 0 and name null; toString calls name.contains, so setName must run before the
     * word is displayed.
     */
    public ScoredWordModel()
    {
        this.changed = false;
        this.active = true;
        this.pending = false;
    }

    public ScoredWordModel(final long id, final String name, final int count, final boolean isActive)
    {
        this.id = id;
        this.name = name;
        this.count = count;
        this.changed = false;
        this.active = isActive;
        this.pending = false;
    }

    public long getId()
    {
        return this.id;
    }

    public void setId(final long value)
    {
        this.id = value;
        this.changed = true;
    }

    public void setCount(final int value)
    {
        this.count = value;
        this.changed = true;
    }

    public int getCount()
    {
        return this.count;
    }

    public void setActive(final boolean value)
    {
        this.active = value;
    }

    public void setName(final String value)
    {
        this.name = value;
    }

    public String getName()
    {
        return this.name;
    }

    public boolean isActive()
    {
        return this.active;
    }

    /**
     * Called on an active word, this clears active, pending and changed; called again on the now
     * inactive word, it sets pending. changed is cleared on both paths.
     */
    public void advanceState()
    {
        if (this.active)
        {
            this.pending = false;
            this.changed = false;
            this.active = false;
        }
        else
        {
            this.pending = true;
            this.changed = false;
        }
    }

    public boolean isPending()
    {
        return this.pending;
    }

    @Override
    public String toString()
    {
        String word;
        // For example, "AB/LLC" becomes "AB'LL'C". The loop reads i+1 and i+2, so each "/" must be
        // followed by at least two characters, or charAt throws StringIndexOutOfBoundsException.
        if (this.name.contains("/"))
        {
            // "/" introduit deux caractères affichés entre apostrophes
            word = "";
            for (int i=0; i<this.name.length(); i++)
            {
                if (this.name.charAt(i) != '/')
                    word += this.name.charAt(i);
                else
                {
                    word += "'" + this.name.charAt(i+1) + this.name.charAt(i+2) + "'";
                    i += 2;
                }
            }
        }
        else
            word = this.name;

        return word;
    }
}
