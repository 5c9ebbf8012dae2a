package app.rating;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Rating;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Objects;

/**
 * A rating expressed in percent.
 *
 * <p>The percentage must be in the range of [0,100] where {@code 0} represents 0% and {@code 100}
 * represents 100%.
 */
public final class PercentRating extends Rating {

  /**
   * Creates a percentage rating that is unset.
   */
  public PercentRating() {
    // The value -1 marks an unset rating, and fromBundle maps a stored -1 back to this
    // constructor.
    percent = -1F;
  }

  /**
   * Creates a percentage rating with the specified percentage value.
   *
   * @param percent The percentage, in the range of [0,100].
   */
  public PercentRating(float percent) {
    // Out-of-range values are rejected here, so every set rating falls in [0, 100].
    Assertions.checkArgument(percent >= 0 && percent <= 100, "percent must be in the range of [0, 100]");
    this.percent = percent;
  }

  @Override
  public boolean isRated() {
    return percent != -1;
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putInt(FIELD_RATING_TYPE, 1);
    bundle.putFloat(PERCENT_KEY, percent);
    return bundle;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof PercentRating)) {
      return false;
    }
    PercentRating other = (PercentRating) o;
    // Compares exact floats, so 50.0 and 50.000001 count as different ratings.
    return percent == other.percent;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(percent);
  }

  public static PercentRating fromBundle(Bundle bundle) {
    // The stored integer under key FIELD_RATING_TYPE must equal 1, or the read is refused before
    // any percent is read.
    Assertions.checkArgument(bundle.getInt(FIELD_RATING_TYPE, -1) == 1);
    float percent = bundle.getFloat(PERCENT_KEY, -1F);
    // A missing percent key also reads as -1 and gives an unset rating, not an error.
    return percent == -1F ? new PercentRating() : new PercentRating(percent);
  }

  /** Percentage value or {@code -1} if the percentage is unset. */
  public final float percent;

  public static final String PERCENT_KEY = Util.intToStringMaxRadix(1);

  /**
   * An object that can create a {@link PercentRating} from a {@link Bundle}.
   */

  public static final Bundleable.Creator<PercentRating> CREATOR =
      bundle -> fromBundle(bundle);
}
