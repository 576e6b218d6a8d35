/*
 * Serves as CompleteHistorySetModel.CREATOR, rebuilding a word history set from a Parcel; its
 * Parcel constructor reads active words, then archived ones, in the order writeToParcel wrote
 * them.
 */
package com.taldaza.games.scrableft.models;

import android.os.Parcel;
import android.os.Parcelable;

final class HistorySetCreator implements Parcelable.Creator<CompleteHistorySetModel> {
    @Override
    public CompleteHistorySetModel createFromParcel(Parcel source) {
        return createHistorySet(source);
    }

    @Override
    public CompleteHistorySetModel[] newArray(int size) {
        return createHistorySetArray(size);
    }

    public CompleteHistorySetModel createHistorySet(Parcel in) {

        return new CompleteHistorySetModel(in);
    }

    public CompleteHistorySetModel[] createHistorySetArray(int size) {
        // Every slot of the new array starts null until a history set is stored in it.
        return new CompleteHistorySetModel[size];
    }
}
