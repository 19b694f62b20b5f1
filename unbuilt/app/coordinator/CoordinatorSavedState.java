/*
 * Saves per-child states, keyed by int in a SparseArray, alongside the parent's state.
 * writeToParcel writes the super state, the count, the keys and then the states. The parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package app.coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.appcompat.widget.r3_2;

import state.SavedStateBase;

public final class CoordinatorSavedState extends SavedStateBase {
	public SparseArray childStates;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(superState, flags);

		// A null childStates is written as count 0 and comes back as an empty SparseArray.
		final int size = childStates != null ? childStates.size() : 0;
		dest.writeInt(size);
		final int[] keys = new int[size];
		final Parcelable[] states = new Parcelable[size];
		for (int i = 0; i < size; i++) {
			keys[i] = childStates.keyAt(i);
			states[i] = (Parcelable) childStates.valueAt(i);
		}
		dest.writeIntArray(keys);
		dest.writeParcelableArray(states, flags);
	}

	public CoordinatorSavedState(Parcel source, ClassLoader loader) {
		super(source, loader);
		final int size = source.readInt();
		final int[] keys = new int[size];
		source.readIntArray(keys);
		final Parcelable[] states = source.readParcelableArray(loader);

		childStates = new SparseArray(size);
		for (int i = 0; i < size; i++)
			childStates.append(keys[i], states[i]);

	}

	public CoordinatorSavedState(Parcelable superState) {
		super(superState);
	}

	public static final Parcelable.Creator<CoordinatorSavedState> CREATOR = new r3_2(2);
}
