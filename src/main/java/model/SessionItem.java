/*
 * Carries one scanned photo's metadata plus three boolean flags, and flattens it to a Parcel so
 * photos can travel in an Intent. writeToParcel and the Parcel constructor must agree field by
 * field. First come the seven values the public constructor takes, then the three booleans.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo found by the album scan; parcelled into the picker's result.
 */
public class SessionItem implements Parcelable {
    public String name;
    public String path;
    public long time;
    public int width;
    public int height;
    public long size;
    /**
     * The MIME type, e.g. "image/jpeg".
     */
    public String types;
    public boolean selectedState;
    public boolean added;
    public boolean value;

    public SessionItem(String name, String path, long time, int width, int height, long size, String types) {
        this.name = name;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.size = size;
        this.types = types;
    }

    protected SessionItem(Parcel in) {
        // Reads in exactly the order writeToParcel writes: name, path, time, width, height, size,
        // types. A new field has to go at the same position in both places, or every later read is
        // shifted.
        this(in.readString(), in.readString(), in.readLong(), in.readInt(), in.readInt(), in.readLong(), in.readString());
        // Each boolean travels as one byte: 1 for true, 0 for false, and any non-zero byte reads
        // back as true.
        selectedState = in.readByte() != 0;
        added = in.readByte() != 0;
        value = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeString(types);
        dest.writeByte((byte) (selectedState ? 1 : 0));
        dest.writeByte((byte) (added ? 1 : 0));
        dest.writeByte((byte) (value ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SessionItem> CREATOR = new Creator<SessionItem>() {
        @Override
        public SessionItem createFromParcel(Parcel in) {
            return new SessionItem(in);
        }

        @Override
        public SessionItem[] newArray(int size) {
            return new SessionItem[size];
        }
    };
}
