/*
 * Builds CompleteTileSetModel objects from an Android Parcel through the raw Parcelable.Creator
 * interface. createFromParcel and newArray each pass straight to a public on-method, which either
 * calls the model's Parcel constructor or allocates a typed array of the requested size.
 */
package com.taldaza.games.scrableft.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CompleteTileSetModelCreator implements Parcelable.Creator
{
    @Override
    public CompleteTileSetModel createFromParcel(Parcel parcel)
    {
        return onCreateFromParcel(parcel);
    }

    @Override
    public CompleteTileSetModel[] newArray(int size)
    {
        // Returns size null slots for the caller to fill.
        return onNewArray(size);
    }

    public CompleteTileSetModel onCreateFromParcel(Parcel parcel)
    {
        return new CompleteTileSetModel(parcel);
    }

    public CompleteTileSetModel[] onNewArray(int size)
    {
        return new CompleteTileSetModel[size];
    }
}
