/*
 * Holds one player setting row: a title, its option labels and the kind of setting (subtitle,
 * sound or quality) it controls. All three are fixed at construction.
 */
package ua.solletec.olltv.entities.player;

import java.util.List;

public class SettingItem {

    public enum Type {
        Subtitle,
        Sound,
        Quality
    }

    private final String mTitle;
    private final List<String> mOptions;
    private final Type mType;

    public SettingItem(String title, List<String> options, Type type) {
        mTitle = title;
        mOptions = options;
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public Type getType() {
        return mType;
    }

}
