/*
 * Keeps a deprecated entry point that takes view and rating options and does nothing.
 */
package app.legacy;

import app.rating.RatingConfig;

public final class DeprecatedHelper {
    @Deprecated
    public static void applyDeprecated(ViewOptions viewOptions, RatingConfig ratingConfig) {
        // No-op.
    }

}
