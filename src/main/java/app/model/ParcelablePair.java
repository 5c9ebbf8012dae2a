/*
 * Carries two strings as ExoPlayer Vorbis comment metadata so they can cross a Parcel; CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.flac.VorbisComment;

public final class ParcelablePair extends VorbisComment {

  public static final Parcelable.Creator<ParcelablePair> CREATOR = new Parcelable.Creator<ParcelablePair>() {
    @Override
    public ParcelablePair createFromParcel(Parcel in) {
      return new ParcelablePair(in);
    }

    @Override
    public ParcelablePair[] newArray(int size) {
      return new ParcelablePair[size];
    }
  };

  /**
   * The first string becomes the parent's key and the second its value.
   */
  public ParcelablePair(String first, String second) {
    super(first, second);
  }

  public ParcelablePair(Parcel in) {
    super(in);
  }
}
