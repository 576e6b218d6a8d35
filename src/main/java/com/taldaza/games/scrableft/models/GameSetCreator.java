/*
 * Android uses this creator, held in CompleteGameSetModel.CREATOR, to rebuild a game set from a
 * Parcel through the model's Parcel constructor.
 */
package com.taldaza.games.scrableft.models;

import android.os.Parcel;
import android.os.Parcelable;

final class GameSetCreator implements Parcelable.Creator<CompleteGameSetModel> {
    @Override
    public CompleteGameSetModel createFromParcel(Parcel source) {
        return createGameSet(source);
    }

    @Override
    public CompleteGameSetModel[] newArray(int size) {
        return createGameSetArray(size);
    }

    public CompleteGameSetModel createGameSet(Parcel in) {

        return new CompleteGameSetModel(in);
    }

    public CompleteGameSetModel[] createGameSetArray(int size) {
        // Every slot of the new array starts null; no game sets are created here.
        return new CompleteGameSetModel[size];
    }
}
