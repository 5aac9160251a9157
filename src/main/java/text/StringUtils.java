package text;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when both are null or both hold the same text.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Same as isEqual.
     */
    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    /**
     * True when str contains search (case-sensitive); false when either is null.
     */
    public static boolean contains(String str, String search) {
        return str != null && search != null && str.contains(search);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
