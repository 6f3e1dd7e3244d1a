/*
 * Parcelable creator of ActivityResult (kind 0, the only kind in use).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an ActivityResult from a Parcel through ActivityResult's Parcel constructor, and makes
 * typed arrays of them for the platform's parcelling.
 */
public final class ParcelCreator implements Parcelable.Creator<ActivityResult> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final ActivityResult createFromParcel(Parcel parcel) {
        return new ActivityResult(parcel);
    }

    @Override
    public final ActivityResult[] newArray(int size) {
        // The new array has size null slots, which the platform fills as it reads.
        return new ActivityResult[size];
    }
}
