package com.dalvafen.device.utils;

/**
 * Length limits of device and group names, where a character outside ASCII (e.g. Chinese) takes
 * the room of two; also trims what the user types into a name field down to the limit.
 */
public final class NameLengthUtil {

    private NameLengthUtil() {
    }

    /** The display length of name: one per ASCII character, two per other character. */
    public static int lengthOf(CharSequence name) {
        if (name == null) {
            return 0;
        }
        return name.toString().codePoints().map(c -> c < 0x80 ? 1 : 2).sum();
    }

    /** Whether name is longer than max. */
    public static boolean isOverLength(String name, int max) {
        return lengthOf(name) > max;
    }

    /**
     * For a text watcher: count characters were typed at start (replacing before characters) and
     * text is now longer than max. Returns the text with as much of the typed part dropped as needed
     * and the cursor after what was kept; null when text is within max (so setting the result
     * does not trigger another change).
     */
    public static FilterResult limitLength(String text, int start, int before, int count, int max) {
        if (text == null || lengthOf(text) <= max || count <= 0 || start + count > text.length()) {
            return null;
        }
        String head = text.substring(0, start);
        String typed = text.substring(start, start + count);
        String tail = text.substring(start + count);
        int room = max - lengthOf(head) - lengthOf(tail);
        StringBuilder kept = new StringBuilder();
        int used = 0;
        for (int i = 0; i < typed.length(); ) {
            int c = typed.codePointAt(i);
            int width = c < 0x80 ? 1 : 2;
            if (used + width > room) {
                break;
            }
            kept.appendCodePoint(c);
            used += width;
            i += Character.charCount(c);
        }
        return new FilterResult(head + kept + tail, start + kept.length());
    }

    /** The trimmed text ({@link #toString()}) and where the cursor goes. */
    public static final class FilterResult {
        private final String text;
        private final int selection;

        FilterResult(String text, int selection) {
            this.text = text;
            this.selection = selection;
        }

        public int getSelection() {
            return selection;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
