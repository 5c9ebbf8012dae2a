/*
 * Text helpers: a shared HH:mm formatter, random code generation and empty-string checks.
 */
package app.editor.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class TextUtil {
    /**
     * 24-hour time such as 09:05 or 21:30, using the default locale and time zone.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    // 生成的随机码至少包含两位数字
    public static String randomCode(boolean onlyNumber, int length) {
        String chars;
        if (onlyNumber) {
            chars = "1234567890";
        } else {
            chars = "1234567890abcdefghijklmnopqrstuvwxyz";
        }
        int max = chars.length();
        boolean found;
        // Builds a whole new string on each pass until at least two of its characters are digits.
        // length must be 2 or more, since a shorter string never holds two digits and the loop
        // repeats forever.
        do {
            int num = 0;
            found = false;
            StringBuilder x = new StringBuilder();
            for (int i = 0; i < length; i++) {
                // floor(random·max) picks an index from 0 to max-1, each with equal chance.
                int k = (int) Math.floor(Math.random() * max);
                char s = chars.charAt(k);
                if ((s >= '0' && s <= '9')) {
                    num += 1;
                }
                x.append(chars.charAt(k));
            }
            if (num >= 2) {
                found = true;
            }
            if (found) {
                return x.toString();
            }
        } while (true);
    }

    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Returns false at the first null or empty argument. A call with no arguments returns true.
     */
    public static boolean allNotEmpty(String... strings) {
        for (String s : strings) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }
}
