package com.taldaza.games.scrableft.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.taldaza.games.scrableft.ScrabLeftApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Gathers all the words for a given pairing, in a single set.
 */
public class CompleteHistorySetModel extends ArrayList implements Parcelable, Serializable {

    /**
     * Active words. The overrides below use this list rather than the inherited ArrayList storage.
     */
    private ArrayList<ScoredWordModel> items;
    private ArrayList<ScoredWordModel> archivedItems;

    public static final Parcelable.Creator CREATOR = new HistorySetCreator();

    public CompleteHistorySetModel() {
        items = new ArrayList<>();
        archivedItems = new ArrayList<>();
    }

    public CompleteHistorySetModel(Parcel in) {

        // Neither list has an initializer, so both are always created here.
        if (items == null) items = new ArrayList<>();
        else items.clear();

        if (archivedItems == null) archivedItems = new ArrayList<>();
        else archivedItems.clear();

        // Extract the values we saved in 'writeToParcel'
        int itemCount = in.readInt();
        // Order is item count and items, then archived count and items, matching writeToParcel.
        for (int i = 0; i < itemCount; i++) {
            items.add((ScoredWordModel) in.readSerializable());
        }

        int archivedCount = in.readInt();
        for (int i = 0; i < archivedCount; i++) {
            archivedItems.add((ScoredWordModel) in.readSerializable());
        }
    }

    public ScoredWordModel getItem(int index) {
        // Unlike the game set, an out-of-range index throws instead of returning null.
        return this.items.get(index);
    }

    public ArrayList<ScoredWordModel> getItems() {
        return this.items;
    }

    public void insertItem(int position, ScoredWordModel newItem) {
        items.add(position, newItem);
    }

    public void setItems(ArrayList<ScoredWordModel> newItems) {
        // Null becomes an empty list. Otherwise the caller's list is kept itself, not copied.
        if (newItems == null)
            this.items = new ArrayList<>();
        else this.items = newItems;
    }

    /**
     * Adds the word to the end of the ArrayList
     *
     * @param newItem the word to be added
     */
    public boolean addItem(ScoredWordModel newItem) {
        return this.items.add(newItem);
    }

    @Override
    public void add(int position, Object o) {
        insertItem(position, (ScoredWordModel) o);
    }

    @Override
    public boolean add(Object o) {
        return addItem((ScoredWordModel) o);
    }

    public ScoredWordModel archiveItem(int id) {
        // Inactive words are advanced and archived. An active word already archived was stored at
        // a pause, so it is advanced to pending for the writer to delete; other active ones are
        // just removed from items.
        if (!items.get(id).isActive()) {
            items.get(id).advanceState();
            archivedItems.add(items.get(id));
        } else if (archivedItems.contains(items.get(id))) {
            items.get(id).advanceState();
            items.get(id).advanceState();
        }

        items.remove(id);
        // Returns the last archived word, which may not be the one just removed, or null.
        return archivedItems.isEmpty() ? null : archivedItems.get(archivedItems.size() - 1);
    }

    @Override
    public Object remove(int position) {
        // The word taken out is returned, not archiveItem's last archived word.
        ScoredWordModel removed = items.get(position);
        archiveItem(position);
        return removed;
    }


    /**
     * Adds every current item that is not archived yet to the archive
     *
     * @return the whole 'finished word' archive
     */
    public ArrayList<ScoredWordModel> getArchivedItems() {
        // Appends words without calling advanceState, unlike archiveItem and clear; duplicates are
        // skipped via contains.
        for (ScoredWordModel item : items) {
            if (!archivedItems.contains(item)) archivedItems.add(item);
        }
        return archivedItems;
    }

    @Override
    public void clear() {
        // Unlike ArrayList.clear, every word is advanced and archived; one already archived by
        // getArchivedItems is not added twice.
        for (ScoredWordModel item : items) {
            item.advanceState();
            if (!archivedItems.contains(item)) archivedItems.add(item);
        }
        items.clear();
    }

    @Override
    public boolean remove(Object object) {
        // Matches by name: getName for a word, toString for anything else. A null argument throws
        // NullPointerException.
        String compare;
        if (object instanceof ScoredWordModel) {
            compare = ((ScoredWordModel) object).getName();
        } else {
            compare = object.toString();
        }
        int i = 0;
        // Only the first word with that name is archived.
        while (i < items.size() && !items.get(i).getName().equals(compare)) {
            i++;
        }
        boolean found = i < items.size();
        if (found) {
            this.archiveItem(i);
        } else {
            if (ScrabLeftApp.DEBUG_MODE)
                Log.e("CompleteHistorySetModel", "Trying to remove an item with an 'IndexOutOfBounds'");
        }
        return found;
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    // The inherited storage stays empty, so these work on the active words as well.
    @Override
    public Iterator iterator() {
        return items.iterator();
    }

    @Override
    public boolean addAll(Collection collection) {
        return items.addAll(collection);
    }

    @Override
    public Object set(int index, Object o) {
        return items.set(index, (ScoredWordModel) o);
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }

    /**
     * Handy method to track the word loading flow
     */
    @Override
    public String toString() {
        String output = "[";
        if (!items.isEmpty()) {
            for (ScoredWordModel item : items) {
                output = output.concat(item.toString());
            }
        }
        return output + "]";
    }

    // Basic methods required by the interface

    // Empty method required by the interface
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * And now the method which takes all the fields of the Model, and writes them to a stream.
     * This stream is a Parcel. The values that we write from here need to
     * be retrieved in the same order in the CompleteHistorySetModel(Parcel) constructor
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.items.size());
        for (ScoredWordModel item : this.items) {
            dest.writeSerializable(item);
        }

        dest.writeInt(this.archivedItems.size());
        for (ScoredWordModel item : this.archivedItems) {
            dest.writeSerializable(item);
        }
    }

}
