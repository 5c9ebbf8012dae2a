/*
 * Long helpers: a three-way compare that cannot overflow, a hash that folds the 64 bits into 32,
 * and the maximum of a non-empty varargs array.
 */
package primitives;

import com.google.common.base.Preconditions;

public final class Longs {
    public static int compare(long a, long b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public static int hash(long value) {
        // XORs the high 32 bits into the low 32, so both halves affect the result; this matches
        // Long.hashCode.
        return (int) (value ^ (value >>> 32));
    }

    public static long max(long... array) {
        // An empty array throws IllegalArgumentException rather than returning a value.
        Preconditions.checkArgument(array.length > 0);
        long max = array[0];
        for (int i = 1; i < array.length; i++) {
            long next = array[i];
            if (next > max) {
                max = next;
            }
        }
        return max;
    }
}
