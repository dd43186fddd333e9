package app.common.text.util;

/**
 * Text building helpers.
 */
public class TextHelper {
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
