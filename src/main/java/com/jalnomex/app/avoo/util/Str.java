/*
 * Null-tolerant string checks over the SDK's StringUtil.
 */
package com.jalnomex.app.avoo.util;

import com.belmevia.sdk.lib.util.extra.StringUtil;

public class Str {

    /** True if any of the values is null or blank. */
    public static boolean isEmpty(String... values) {
        for (String value : values) {
            // Stops at the first empty value; calling with no values at all gives false.
            if (StringUtil.isEmpty(value)) return true;
        }
        return false;
    }

    public static boolean isEqualNotEmpty(String a, String b) {
        // Two nulls or two blank strings give false; a non-blank a equal to b gives true.
        return !isEmpty(a) && a.equals(b);
    }

    public static boolean isLonger(String value, int length) {
        // The check is strictly longer: "abc" gives false with length 3 and true with length 2,
        // and null always gives false.
        return value != null && value.length() > length;
    }

    public static boolean isPhonenumber(String value) {
        return StringUtil.isPhoneNumber(value);
    }

    public static String toSafeString(String value) {
        return StringUtil.nonNull(value);
    }
}
