/*
 * Maps a short language code to an audio track with a Language value. forName compares the code
 * against three fixed codes and keeps the raw code next to the enum.
 */
package ua.solletec.olltv.entities.player;

public class AudioTrack {

    public enum Language {
        Ukrainian,
        Russian,
        English,
        Undefined
    }

    private static final String UKR = "ukr";
    private static final String RUS = "rus";
    private static final String ENG = "eng";

    private Language mLanguage;
    private String mShortLanguage;

    AudioTrack(Language language, String shortLanguage) {
        mLanguage = language;
        mShortLanguage = shortLanguage;
    }

    /**
     * Matching is exact and case-sensitive, so "UKR" gives Undefined. An unmatched code still
     * keeps its raw text, and a null code throws NullPointerException from the string switch.
     */
    public static AudioTrack forName(final String shortLanguage) {
        switch (shortLanguage) {
            case UKR:
                return new AudioTrack(Language.Ukrainian, shortLanguage);
            case RUS:
                return new AudioTrack(Language.Russian, shortLanguage);
            case ENG:
                return new AudioTrack(Language.English, shortLanguage);
        }

        return new AudioTrack(Language.Undefined, shortLanguage);
    }

    public Language getLanguage() {
        return mLanguage;
    }
}
