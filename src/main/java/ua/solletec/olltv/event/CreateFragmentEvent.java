/*
 * Pairs a FragmentClass constant with an optional HelpEntity. The one-argument constructor leaves
 * the help entity null, so getHelpEntity returns null unless the two-argument constructor was
 * used.
 */
package ua.solletec.olltv.event;

import ua.solletec.olltv.entities.settings.HelpEntity;

public class CreateFragmentEvent {

    /**
     * Sixteen constants, and every one except SETTINGS_LOGOUT ends in _FRAGMENT.
     */
    public enum FragmentClass{

        SETTINGS_PROFILE_FRAGMENT,
        SETTINGS_PROFILE_DEVICES_FRAGMENT,
        SETTINGS_SYSTEM_FRAGMENT,
        SETTINGS_TARRIFS_FRAGMENT,
        SETTINGS_SYSTEM_LANG_FRAGMENT,
        SETTINGS_SYSTEM_PLAYER_FRAGMENT,
        SETTINGS_PARENTAL_FRAGMENT,
        SETTINGS_PARENTAL_TV_FRAGMENT,
        SETTINGS_PROFILE_ABONENT_FRAGMENT,
        SETTINGS_PARENTAL_MUSIC_FRAGMENT,
        SETTINGS_PARENTAL_VIDEO_FRAGMENT,
        SETTINGS_HELP_FRAGMENT,
        SETTINGS_ABOUT_FRAGMENT,
        SETTINGS_LOGIN_FRAGMENT,
        SETTINGS_HELP_INFO_FRAGMENT,
        SETTINGS_LOGOUT

    }

    /**
     * Package-private, so other classes in this package can read or reassign it directly.
     */
    FragmentClass mFragmentClass;

    private HelpEntity mHelpEntity;

    public CreateFragmentEvent(FragmentClass fragmentClass) {
        mFragmentClass = fragmentClass;
    }

    /**
     * Neither argument is checked, so a null entity here gives the same result as the one-argument
     * constructor.
     */
    public CreateFragmentEvent(FragmentClass hFragmentClass, HelpEntity entity) {

        mFragmentClass = hFragmentClass;

        mHelpEntity = entity;

    }


    public FragmentClass getFragmentClass() {
        return mFragmentClass;
    }

    public HelpEntity getHelpEntity() {
        return mHelpEntity;
    }
}
