package com.taldaza.games.scrableft.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CompleteTileSetModel from a Parcel by handing the whole read to its Parcel constructor.
 */
final class CompleteTileSetModelCreator implements Parcelable.Creator
{
    @Override
    public CompleteTileSetModel createFromParcel(Parcel parcel)
    {
        CompleteTileSetModel model = onCreateFromParcel(parcel);
        return model;
    }

    @Override
    public CompleteTileSetModel[] newArray(int i)
    {
        // Returns i null slots for the caller to fill.
        CompleteTileSetModel[] models = onNewArray(i);
        return models;
    }

    public CompleteTileSetModel onCreateFromParcel(Parcel parcel)
    {
        return new CompleteTileSetModel(parcel);
    }

    public CompleteTileSetModel[] onNewArray(int i)
    {
        return new CompleteTileSetModel[i];
    }
}
