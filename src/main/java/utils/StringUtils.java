package utils;

public final class StringUtils {
    /**
     * Returns prefix followed by count copies of c: repeat("", '#', 3) gives "###".
     */
    public static String repeat(String prefix, char c, int count) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < count; i++)
            sb.append(c);
        return sb.toString();
    }
}
