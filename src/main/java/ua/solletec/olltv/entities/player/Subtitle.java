/*
 * Pairs a subtitle language label with the URL path of its subtitle file; both are fixed at
 * construction.
 */
package ua.solletec.olltv.entities.player;

public class Subtitle {

    private final String mLanguage;
    private final String mUrlPath;

    public Subtitle(String language, String urlPath) {
        mLanguage = language;
        mUrlPath = urlPath;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getUrlPath() {
        return mUrlPath;
    }

}
