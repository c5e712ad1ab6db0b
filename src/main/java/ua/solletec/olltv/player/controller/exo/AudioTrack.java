/*
 * Immutable pair of a language and a URI describing one audio track.
 */
package ua.solletec.olltv.player.controller.exo;

public class AudioTrack {

    private final String mLanguage;
    private final String mUri;

    /**
     * The url argument is stored as the URI.
     */
    public AudioTrack(String language, String url) {
        mLanguage = language;
        mUri = url;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getUri() {
        return mUri;
    }
}
