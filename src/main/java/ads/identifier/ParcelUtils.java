package ads.identifier;

import android.os.Parcel;

/** Booleans travel in a Parcel as an int, 1 or 0. */
public class ParcelUtils {
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        // Any nonzero int reads as true, not only 1, so either writer's format reads back.
        return parcel.readInt() != 0;
    }
}
