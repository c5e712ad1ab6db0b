/*
 * Reads an SRT stream line by line into a TimedTextObject whose captions are keyed by start
 * millisecond. A timing line opens a cue and the non-blank lines after it form its text. A blank
 * line, the next timing line or the end of the stream closes the cue through add. toMillis turns
 * the matched groups into milliseconds, and the object is marked built once the whole stream has
 * been read.
 */
package ua.solletec.olltv.player.subtitles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses SubRip (.srt): blocks of an index line, a "hh:mm:ss,mmm --> hh:mm:ss,mmm" line and text
 * lines, separated by blank lines. Malformed blocks are skipped and noted in warnings.
 */
public class FormatSRT {

    /**
     * Groups 1-4 are the start and 5-8 the end; a dot is accepted as well as a comma, and hours
     * may have any number of digits.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

    public TimedTextObject parseFile(InputStream is) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        String line;
        int lineNumber = 0;
        long start = -1, end = -1;
        StringBuilder text = null;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            // Strips a byte-order mark, which would otherwise stay in front of the first index
            // line and make it fail the digits check below.
            line = line.replace("\uFEFF", "").trim();
            Matcher m = TIMES.matcher(line);
            if (m.find()) {
                if (text != null) add(tto, start, end, text);
                start = toMillis(m, 1);
                end = toMillis(m, 5);
                text = new StringBuilder();
            } else if (line.isEmpty()) {
                if (text != null) add(tto, start, end, text);
                text = null;
            } else if (text != null) {
                if (text.length() > 0) text.append('\n');
                text.append(line);
            } else if (!line.matches("\\d+")) {
                tto.warnings += "unexpected line " + lineNumber + " skipped\n\n";
            }
        }
        if (text != null) add(tto, start, end, text);
        reader.close();
        tto.built = true;
        return tto;
    }

    private static void add(TimedTextObject tto, long start, long end, StringBuilder text) {
        // Captions starting at the same millisecond take the next free key, so none overwrites
        // another; two cues at 5000 are stored under 5000 and 5001.
        int key = (int) start;
        while (tto.captions.containsKey(key)) key++;
        tto.captions.put(key, new Caption(start, end, text.toString()));
    }

    private static long toMillis(Matcher m, int group) {
        // The fraction is padded on the right, so ",5" reads as 500 ms, not 5; 1:02:03,5 gives
        // ((1*60+2)*60+3)*1000+500 = 3723500.
        String ms = m.group(group + 3);
        while (ms.length() < 3) ms += "0";
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(ms);
    }
}
