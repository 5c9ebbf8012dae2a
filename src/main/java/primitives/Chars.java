/*
 * Char helpers: narrowing from long with a range check, a linear membership test, and building a
 * char from a high byte and a low byte.
 */
package primitives;

import com.google.common.base.Preconditions;

public final class Chars {
    public static char toChar(long value) {
        char result = (char) value;
        // A cast that loses bits fails the round trip: 65536 becomes 0, which differs, so this
        // throws IllegalArgumentException.
        Preconditions.checkArgument(result == value, "Out of range: %s", value);
        return result;
    }

    public static boolean contains(char[] values, char target) {
        for (char value : values) {
            if (value == target) {
                return true;
            }
        }
        return false;
    }

    public static char fromBytes(byte b1, byte b2) {
        // Masking b2 stops sign extension: b1 0x01 and b2 (byte)0xFF give 0x01FF, not 0xFFFF.
        return (char) ((b1 << 8) | (b2 & 0xff));
    }
}
