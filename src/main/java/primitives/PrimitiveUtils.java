package primitives;

/**
 * The empty base Ints extends, in place of Guava's IntsMethodsForWeb, which is package-private in
 * com.google.common.primitives.
 */
abstract class PrimitiveUtils {
}
