/*
 * Rebuilds the saved state of an outline text view from a parcel and makes typed arrays for it.
 */
package com.ixtenix.felis.gamewall.ui.views;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads an {@link OutlineTextView.SavedState} back in the order its writeToParcel wrote it. */
final class SavedStateCreator implements Parcelable.Creator<OutlineTextView.SavedState> {

    @Override
    public OutlineTextView.SavedState createFromParcel(Parcel source) {
        OutlineTextView.SavedState state = new OutlineTextView.SavedState(source);
        // The three reads must match the writes in order and type; a mismatch shifts every later
        // value.
        state.fillColor = source.readInt();
        state.outlineColor = source.readInt();
        state.strokeWidth = source.readFloat();
        return state;
    }

    @Override
    public OutlineTextView.SavedState[] newArray(int size) {
        return new OutlineTextView.SavedState[size];
    }
}
