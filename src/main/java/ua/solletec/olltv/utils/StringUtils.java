/*
 * Stateless static helpers for text: formatting durations and day counts, mapping language codes
 * to strings, joining strings, expanding short colour codes, removing link underlines, logging
 * Retrofit responses and reading asset text. getUid keeps a random id in SharedPreferences,
 * creating it on the first call and reusing it afterwards.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;

@SuppressWarnings("ALL")
public class StringUtils {

    /**
     * Hours are not wrapped at 24. For example, 3725000 ms gives "1:02:05" and 90000000 ms gives
     * "25:00:00".
     */
    public static String formatTime(long milliSeconds) {
        long seconds = (milliSeconds / 1000);
        long secondsToDisplay = seconds % 60;
        long minutes = seconds / 60 % 60;
        long hours = seconds / 3600;

        return new Formatter().format("%d:%02d:%02d", hours, minutes,
                secondsToDisplay).toString();
    }

    public static boolean nullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean nullOrEmpty(Uri uri) {
        return uri == null || uri.toString().isEmpty();
    }

    /**
     * Null or empty input is returned unchanged; otherwise only the first character is uppercased,
     * e.g. "match" becomes "Match".
     */
    public static String capitalizeFirst(String string) {
        if (nullOrEmpty(string)) {
            return string;
        }

        final StringBuilder result = new StringBuilder();
        if (string.length() > 0) {
            result.append(Character.toUpperCase(string.charAt(0)));
        }
        if (string.length() > 1) {
            result.append(string.substring(1));
        }

        return result.toString();
    }

    /*
     * Взвращает часть строки
     * джоны вики, dasdasdasdas -> джоны вики
    */
    public static String stringUntilChar(String str, char ch) {
        // str must not be null; if ch is absent, the whole string is returned.
        int endIndex = str.indexOf(ch);
        return endIndex < 0 ? str : str.substring(0, endIndex);
    }

    public static void printResponseBody(Response response) {
        // parseResponseBody returns null when the response or its body is null, so the log then
        // reads "response: null".
        String logMsg = parseResponseBody(response);
        Log.d(TAG, "response: " + logMsg + "");
    }

    public static void printResponseBody(String TAG, Response response) {
        // Logs with the caller's tag a fixed placeholder text and the raw response; response must
        // be non-null here.
        String logMsg = "success: " + "RESULT TEXT" + " \n" + response.raw().toString();
        Log.d(TAG, logMsg + "");
    }

    public static String parseResponseBody(Response response) {

        if (response != null && response.body() != null) {
            return response.raw().toString();
        } else {
            Log.e(TAG, "response or it body is null!");
            return null;
        }
    }
    public static void stripUnderlines(@NonNull TextView textView) {

        // A copy is built and set back on the view. Replacing each URLSpan with the subclass keeps
        // its URL and range but changes how the link is drawn.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }

        textView.setText(s);
    }

    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so the link colour and underline are applied, then the underline is
            // switched off; reversing the order would bring the underline back.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * 1 picks day1, any count below 5 picks day2 (including 0 and negatives) and all others pick
     * day3. For example, 3 gives "3 " plus day2, and 21 gives "21 " plus day3.
     */
    public static String getDaysForMatchCard(int count, Resources res){
        if(count == 1){
            return count + " " + res.getString(R.string.day1);
        } else if(count < 5){
            return count + " " + res.getString(R.string.day2);
        } else {
            return count + " " + res.getString(R.string.day3);
        }
    }

    /**
     * Same choice of word, but the non-breaking space keeps the number and the word on one line.
     */
    public static String getDaysForMatchCardWithNonBreakSpace(int count, Resources res){
        if(count == 1){
            return count + "\u00a0" + res.getString(R.string.day1);
        } else if(count < 5){
            return count + "\u00a0" + res.getString(R.string.day2);
        } else {
            return count + "\u00a0" + res.getString(R.string.day3);
        }
    }

    public static String formatCodeToLanguageName(Context context, String code) {

        // 0 means no match, which works because Android resource ids are never 0. Matching is
        // case-insensitive, unknown codes give "", and code must not be null.
        int languageStringId = 0;

        if (code.equalsIgnoreCase("ukr")) {
            languageStringId = R.string.lang_ukr;
        } else if (code.equalsIgnoreCase("eng")) {
            languageStringId = R.string.lang_eng;
        } else if (code.equalsIgnoreCase("rus")) {
            languageStringId = R.string.lang_rus;
        } else if (code.equalsIgnoreCase("fra")) {
            languageStringId = R.string.lang_fra;
        }else if (code.equalsIgnoreCase("deu")) {
            languageStringId = R.string.lang_deu;
        }

        return languageStringId != 0 ? context.getString(languageStringId) : "";
    }

    public static String readFromAssets(Context context, String filename) {
        StringBuilder content = new StringBuilder();

        try {
            // Lines are appended without separators, so a file holding "a" and "b" on two lines
            // yields "ab". On an IOException the text read so far is returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
            String mLine = reader.readLine();
            while (mLine != null) {
                content.append(mLine);
                mLine = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content.toString();
    }

    public static String convert3digitColorTo6digitColor(String colorCode) {
        if (null == colorCode || colorCode.isEmpty())
            return null;

        char[] in = colorCode.toCharArray();
        // The first character is kept and the next three are each doubled; anything after index 3
        // is ignored. For example, "#abc" gives "#aabbcc", and input of three or fewer chars gives
        // null.
        if (in.length > 3) {
            char[] out = {in[0], in[1], in[1], in[2], in[2], in[3], in[3]};
            return new String(out);
        }

        return null;
    }

    private final static String TAG = StringUtils.class.getName();

    public static String convertIviUppercase (String string) {
        char c1[] = new char[] {0x130, 0x56, 0x130};
        String ivi = new String(c1);
        // Only the all-lowercase and all-uppercase forms are replaced; mixed case such as "Ivi" is
        // left as it is.
        return string.replace("ivi", ivi).replace("IVI", ivi);
    }

    public static String formatItemsToString(String... items) {

        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList
        // cannot have elements removed.
        List<String> itemsList = new ArrayList<>(Arrays.asList(items));

        // Removes every empty string and every null, not just the first of each; whitespace-only
        // strings stay.
        itemsList.removeAll(Arrays.asList("", null));

        // With two or more items, each is trimmed and joined with ", ", e.g. ("a ", "", null, "
        // b") gives "a, b".
        if (itemsList.size() > 1) {

            final StringBuilder result = new StringBuilder();

            for (int i = 0; i < itemsList.size(); i++) {
                result.append(itemsList.get(i).trim());

                if (i != itemsList.size() - 1) {
                    result.append(", ");
                }
            }

            return result.toString();
        } else {
            // A single remaining item is returned without trimming; no remaining item gives "".
            return itemsList.isEmpty() ? "" : itemsList.get(0);
        }
    }

    public static String getUid() {
        SharedPreferences preferences =
                OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        String uid;
        // An id that already exists is reused. Otherwise a new 16-char id is generated and stored
        // with apply(), which writes asynchronously but is visible to later reads in this process.
        if (preferences.contains("prefs.uid")) {
            uid = preferences.getString("prefs.uid", "");
        } else {
            uid = generateUidWithDot(16);
            preferences.edit().putString("prefs.uid", uid).apply();
            return uid;
        }
        return uid;
    }

    public static String generateUidWithDot(int szLength) {

        StringBuilder sb = new StringBuilder();

        Random rnd = new Random();

        // dotPosition falls in 1..szLength-2, so the dot is never first or last, and nextInt needs
        // szLength of at least 3. For 16, the result is 16 chars: 15 random digits and one dot at
        // position 1 to 14.
        int dotPosition = rnd.nextInt(szLength - 2) + 1;
        sb.append(rnd.nextInt(10));

        for (int i = 1; i < szLength - 1; i++) {
            sb.append(dotPosition == i ? "." : rnd.nextInt(10));
        }

        sb.append(rnd.nextInt(10));

        return sb.toString();
    }
}
