package app.rating;

/** The rating settings DeprecatedHelper.applyDeprecated takes; it reads none, so the class has no members. */
public final class RatingConfig {
}
