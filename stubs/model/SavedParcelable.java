/* Stand-in for an AndroidX saved-state Parcelable, the type that BundleCompat reads back. */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
