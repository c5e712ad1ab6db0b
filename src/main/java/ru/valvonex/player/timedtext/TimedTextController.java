/*
 * Downloads an SRT file on a background thread and parses it into timed cues. On each playback
 * tick it finds the cue whose interval holds the position, and it tells the listener on the main
 * thread only when the shown cue changes. Each start bumps a generation counter, empties the cue
 * list and clears any shown text. A finished download is published only if no later start came
 * first.
 */
package ru.valvonex.player.timedtext;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.util.Log;
import ru.valvonex.models.content.Subtitle;

/**
 * Loads an SRT subtitle file and, on each playback tick, reports the cue that covers the current
 * position (an empty text when none does).
 */
public class TimedTextController {

    public interface OnTimedTextListener {
        void onTimedText(long position, CharSequence text);
    }

    /**
     * Groups 1 to 4 hold the start and groups 5 to 8 the end, each as hours, minutes, seconds and
     * fraction after a comma or a dot; find is used, so extra text around the timing still
     * matches.
     */
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private static final class Cue {
        final long from;
        final long to;
        final String text;

        Cue(final long from, final long to, final String text) {
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    private final OnTimedTextListener mListener;
    private volatile List<Cue> mCues = new ArrayList<>();
    private volatile Cue mShown;
    /**
     * A loader thread compares this with the value it captured and drops its result if a later
     * start has run in the meantime.
     */
    private volatile int mGeneration;

    public TimedTextController(final OnTimedTextListener listener) {
        mListener = listener;
    }

    /** Starts showing the given subtitles; null or one without a URL turns subtitles off. */
    public void start(final Subtitle subtitle) {
        final int generation = ++mGeneration;
        mCues = new ArrayList<>();
        clear(0);
        if (subtitle == null || subtitle.url == null) {
            return;
        }
        final String url = subtitle.url;
        new Thread(() -> {
            final List<Cue> cues = load(url);
            if (generation == mGeneration) {
                mCues = cues;
            }
        }, "timed_text").start();
    }

    /**
     * Called on each playback tick and after seeks with the content position in ms (the last
     * argument); the other arguments are not used for the SRT display.
     */
    public void onTick(final boolean isSeek, final int seekFrom, final boolean isPaused, final boolean isAdv, final int positionMs) {
        if (isAdv) {
            return;
        }
        Cue current = null;
        for (final Cue cue : mCues) {
            // The test is half-open: for a cue from 62500 to 64000, tick 64000 is outside it and
            // falls to the next cue or to none. When cues overlap, the first match wins.
            if (positionMs >= cue.from && positionMs < cue.to) {
                current = cue;
                break;
            }
        }
        // Compared by identity, so ticks inside one cue post nothing, and leaving all cues posts
        // one empty text.
        if (current != mShown) {
            mShown = current;
            notifyListener(positionMs, current == null ? "" : current.text);
        }
    }

    private void clear(final long position) {
        if (mShown != null) {
            mShown = null;
            notifyListener(position, "");
        }
    }

    private void notifyListener(final long position, final CharSequence text) {
        final OnTimedTextListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onTimedText(position, text));
        }
    }

    private static List<Cue> load(final String url) {
        final List<Cue> cues = new ArrayList<>();
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                long from = -1;
                long to = -1;
                final StringBuilder text = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    final Matcher m = TIME.matcher(line);
                    // A timing line opens a cue and empties the text buffer, which still holds the
                    // previous cue's lines after a blank line closed that cue.
                    if (m.find()) {
                        from = toMs(m, 1);
                        to = toMs(m, 5);
                        text.setLength(0);
                    } else if (line.trim().isEmpty()) {
                        if (from >= 0) {
                            cues.add(new Cue(from, to, text.toString()));
                        }
                        from = -1;
                    } else if (from >= 0) {
                        if (text.length() > 0) {
                            text.append('\n');
                        }
                        text.append(line);
                    }
                }
                // Keeps the last cue when the file ends without a blank line after it.
                if (from >= 0) {
                    cues.add(new Cue(from, to, text.toString()));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // On failure, the cues parsed before the error are still returned.
            Log.e("TimedTextController", "subtitles load failed", e);
        }
        return cues;
    }

    private static long toMs(final Matcher m, final int group) {
        // Example: 01:02:03,450 gives ((1*60+2)*60+3)*1000+450 = 3723450 ms.
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }
}
