/*
 * Holds the data for one row of the settings menu: either a divider or a menu entry with an id, an
 * icon resource, a text resource and a flag for drawing an arrow. The two static factories set the
 * row type, so callers never pass ITEM_DIVIDER or ITEM_MENU themselves.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

public class SettingsItem {
    /**
     * Ids of menu entries, stored as itemId and matched in the click handler; these are separate
     * from the row type constants below.
     */
    public class Menu {
        static  final int SUBSCRIBER = 0;
        static  final int DEVICES = 1;
        static  final int SYSTEM = 2;
        static  final int TARIFFS = 3;
        static  final int PARENTAL = 4;
        static  final int PROMO = 5;
        static  final int ABOUT_US = 6;
        static  final int EXIT = 7;
        static  final int PASSWORD = 8;


    }

    /**
     * Row type values returned by getItemType: a divider or a menu entry.
     */
    public static final int ITEM_DIVIDER = 0;

    public static final int ITEM_MENU = 1;
    private int itemType;

    private int itemId;

    private int iconResId;

    private int textResId;

    private boolean needArrow;


    /**
     * Only the type is set on a divider; id, icon, text and arrow keep their default 0 and false.
     */
    public static SettingsItem getDivider(){
        return new SettingsItem(ITEM_DIVIDER);
    }

    /**
     * id is one of the Menu constants; icon and title are drawable and string resource ids;
     * needArrow is stored as given.
     */
    public static SettingsItem getItem(int id, int icon, int title, boolean needArrow){
        return new SettingsItem(ITEM_MENU, id, icon, title, needArrow);
    }

    public SettingsItem(int itemType) {
        this.itemType = itemType;
    }

    public SettingsItem(int itemType, int id, int iconResId, int textResId, boolean needArrow) {
        this.itemType = itemType;
        this.itemId = id;
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.needArrow = needArrow;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public boolean isNeedArrow() {
        return needArrow;
    }

    public void setNeedArrow(boolean needArrow) {
        this.needArrow = needArrow;
    }
}
