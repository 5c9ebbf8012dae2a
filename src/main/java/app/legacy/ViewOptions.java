package app.legacy;

/** The view options DeprecatedHelper.applyDeprecated takes; it reads none, so the class has no members. */
public final class ViewOptions {
}
