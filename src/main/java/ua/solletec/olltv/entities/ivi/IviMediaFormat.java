/*
 * Describes one media format: a name, a content format, a resolution, an integer bitrate and a
 * sound value. All five are set once in the constructor and exposed only through getters.
 */
package ua.solletec.olltv.entities.ivi;

public class IviMediaFormat {
    /**
     * The fields are not final, but no method in the class changes them after construction.
     */
    private String name;
    private String contentFormat;
    private String resolution;
    private int bitrate;
    private String sound;

    /**
     * Package-private: only classes in ua.solletec.olltv.entities.ivi can build these.
     */
    IviMediaFormat(String name, String contentFormat, String resolution, int bitrate, String sound) {
        this.name = name;
        this.contentFormat = contentFormat;
        this.resolution = resolution;
        this.bitrate = bitrate;
        this.sound = sound;
    }

    public String getName() {
        return name;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    public String getResolution() {
        return resolution;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getSound() {
        return sound;
    }
}
