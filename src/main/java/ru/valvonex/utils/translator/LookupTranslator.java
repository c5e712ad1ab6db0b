package ru.valvonex.utils.translator;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

/**
 * <p>Translates a value using a lookup table.</p>
 */
public class LookupTranslator extends CharSequenceTranslator {

    /**
     * Keys are stored as String so that any CharSequence slice of the input can be matched through
     * String equals and hashCode.
     */
    private final HashMap<String, CharSequence> lookupMap;
    private final int shortest;
    private final int longest;

    /**
     * Define the lookup table to be used in translation
     *
     * Note that the key to the lookup table is converted to a java.lang.String.
     * This is because we need the key to support hashCode and equals(Object),
     * allowing it to be the key for a HashMap.
     *
     * @param lookup CharSequence[][] table of size [*][2]
     */
    public LookupTranslator(final CharSequence[]... lookup) {
        lookupMap = new HashMap<String, CharSequence>();
        // With a null or empty table, shortest stays at Integer.MAX_VALUE and longest at 0, so the
        // loop in translate never runs and it returns 0.
        int _shortest = Integer.MAX_VALUE;
        int _longest = 0;
        if (lookup != null) {
            for (final CharSequence[] pair : lookup) {
                // Each pair needs at least two elements. For duplicate keys, the later pair
                // replaces the earlier one.
                lookupMap.put(pair[0].toString(), pair[1]);
                final int sz = pair[0].length();
                if (sz < _shortest) {
                    _shortest = sz;
                }
                if (sz > _longest) {
                    _longest = sz;
                }
            }
        }
        shortest = _shortest;
        longest = _longest;
    }

    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {

        // don't look past the end of the input
        int max = longest;
        if (index + longest > input.length()) {
            max = input.length() - index;
        }

        // Tries the longest candidate first, so longer keys win over their prefixes. For example,
        // with longest 4, index 8 and input length 10, max becomes 2 and lengths 2 then 1 are
        // tried, down to shortest.
        for (int i = max; i >= shortest; i--) {
            final CharSequence subSeq = input.subSequence(index, index + i);

            final CharSequence result = lookupMap.get(subSeq.toString());
            if (result != null) {
                out.write(result.toString());
                return i;
            }
        }
        // 0 means nothing matched at index and no characters were consumed.
        return 0;
    }

}
