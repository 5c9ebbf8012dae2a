/*
 * Saved view state that carries keyed Bundles in addition to the parent's state. Parcelling writes
 * the entry count, then all keys, then all Bundles in the same index order. The private parcel
 * constructor reads them back in that order and rebuilds the map, while the public constructor
 * starts with an empty map.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    private final SimpleArrayMap<String, Bundle> states;

    /**
     * The ClassLoader overload restores the parent state with the caller's loader; the
     * one-argument form passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new ClassLoaderCreator<ExtendableSavedState>() {
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    private ExtendableSavedState(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);
        // Must mirror writeToParcel: count, keys, then typed Bundles; any other order would
        // misread the parcel.
        final int size = in.readInt();
        final String[] keys = new String[size];
        in.readStringArray(keys);
        final Bundle[] states = new Bundle[size];
        in.readTypedArray(states, Bundle.CREATOR);

        // Keys pair with bundles by index, so the i-th key gets the i-th bundle, and a repeated
        // key keeps the later bundle.
        this.states = new SimpleArrayMap<>(size);
        for (int index = 0; index < size; index++) {
            this.states.put(keys[index], states[index]);
        }
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);

        this.states = new SimpleArrayMap<>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        final int size = states.size();
        dest.writeInt(size);

        final String[] keys = new String[size];
        final Bundle[] states = new Bundle[size];

        for (int index = 0; index < size; index++) {
            keys[index] = this.states.keyAt(index);
            states[index] = this.states.valueAt(index);
        }

        dest.writeStringArray(keys);
        dest.writeTypedArray(states, 0);
    }
}
