package ru.valvonex.utils.translator;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Rewrites text one code point (or a longer sequence) at a time.
 */
public abstract class CharSequenceTranslator {

    /**
     * Translates the sequence at index into out and returns how many chars it consumed; 0 leaves
     * the char as it is.
     */
    public abstract int translate(CharSequence input, int index, Writer out) throws IOException;

    public final String translate(CharSequence input) {
        if (input == null) return null;
        try {
            final StringWriter writer = new StringWriter(input.length() * 2);
            int pos = 0;
            final int len = input.length();
            while (pos < len) {
                final int consumed = translate(input, pos, writer);
                if (consumed == 0) {
                    writer.write(input.charAt(pos));
                    pos++;
                } else {
                    pos += consumed;
                }
            }
            return writer.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
