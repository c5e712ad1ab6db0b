package ru.valvonex.utils.translator;

import java.io.IOException;
import java.io.Writer;

public final class TranslatorUtils {

    private static final LookupTranslator JAVA_UNESCAPES = new LookupTranslator(
            new String[][]{
                    {"\\\\", "\\"},
                    {"\\\"", "\""},
                    {"\\'", "'"},
                    {"\\/", "/"},
                    {"\\n", "\n"},
                    {"\\t", "\t"},
                    {"\\r", "\r"},
                    {"\\b", "\b"},
                    {"\\f", "\f"},
            });

    /**
     * Turns "\\uXXXX" escapes into their chars, then the lookup handles the rest.
     */
    private static final CharSequenceTranslator UNESCAPE_JAVA = new CharSequenceTranslator() {
        @Override
        public int translate(CharSequence input, int index, Writer out) throws IOException {
            if (index + 5 < input.length() + 0 && input.charAt(index) == '\\' && input.charAt(index + 1) == 'u') {
                final String hex = input.subSequence(index + 2, index + 6).toString();
                try {
                    out.write((char) Integer.parseInt(hex, 16));
                    return 6;
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
            return JAVA_UNESCAPES.translate(input, index, out);
        }
    };

    private TranslatorUtils() {
    }

    public static String unescapeJava(String input) {
        return UNESCAPE_JAVA.translate(input);
    }
}
