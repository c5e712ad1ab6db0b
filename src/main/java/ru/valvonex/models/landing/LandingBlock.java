/*
 * Holds one landing-page block read from JSON: each public field carries a @Value tag naming its
 * key through a private constant below, and the widgets array is what the four lookup methods
 * search. Three of them hand a predicate to ArrayUtils.find and return one matching widget, while
 * getWidgets walks the array itself and collects every widget of a type into a new list.
 */
package ru.valvonex.models.landing;

import java.util.ArrayList;
import java.util.List;

import ru.valvonex.models.Action;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.StringUtils;

public class LandingBlock extends BaseValue {

    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = MAIN_ICON_IMAGE)
    public LandingImage mainIconImage;
    /**
     * Bound to the key additional_icon_design_system through the ICON_NAME constant, so the JSON
     * key does not match the field or constant name.
     */
    @Value(jsonKey = ICON_NAME)
    public String iconName;
    @Value(jsonKey = ADDITIONAL_ICON_IMAGE)
    public LandingImage additionalIconImage;
    @Value(jsonKey = BACKGROUND_IMAGE)
    public LandingImage backgroundImage;
    @Value(jsonKey = BACKGROUND_IMAGE_NARROW)
    public LandingImage backgroundImageNarrow;
    @Value(jsonKey = GROOT_IDENTIFIER)
    public String grootIdentifier;
    @Value(jsonKey = TITLE)
    public String title;
    @Value(jsonKey = SUBTITLE)
    public String subtitle;
    @Value(jsonKey = MAIN_TEXT)
    public String mainText;
    @Value(jsonKey = WITHOUT_SUBSCRIPTION)
    public String withoutSubscription;
    @Value(jsonKey = WITH_SUBSCRIPTION)
    public String withSubscription;
    @Value(jsonKey = HRU)
    public String hru;
    @Value(jsonKey = DISCLAIMER)
    public String disclaimer;
    /**
     * The source array for all four lookups; only getWidgets checks it for null itself, the others
     * pass it straight to ArrayUtils.find.
     */
    @Value(jsonKey = WIDGETS)
    public LandingWidget[] widgets;
    @Value(jsonKey = BLOCK_TYPE)
    public String blockType;

    private static final String ID = "id";
    private static final String MAIN_ICON_IMAGE = "main_icon_image";
    private static final String ADDITIONAL_ICON_IMAGE = "additional_icon_image";
    private static final String BACKGROUND_IMAGE_NARROW = "background_image_narrow";
    private static final String GROOT_IDENTIFIER = "groot_identifier";
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";
    private static final String MAIN_TEXT = "main_text";
    private static final String WITHOUT_SUBSCRIPTION = "without_subscription";
    private static final String WITH_SUBSCRIPTION = "with_subscription";
    private static final String HRU = "hru";
    private static final String WIDGETS = "widgets";
    private static final String DISCLAIMER = "disclaimer";
    private static final String ICON_NAME = "additional_icon_design_system";
    private static final String BACKGROUND_IMAGE = "background_image";
    private static final String BLOCK_TYPE = "block_type";

    /**
     * Compares the enum with ==, so a widget matches only when its type is the very constant
     * passed in.
     */
    public LandingWidget getWidgetByType(WidgetType type) {
        return ArrayUtils.find(widgets, widget -> widget.type == type);
    }

    /**
     * Type and action must both be the same constants; a widget of the right type with a different
     * action is not a match.
     */
    public LandingWidget getWidgetByTypeAndAction(WidgetType type, Action action) {
        return ArrayUtils.find(widgets, widget -> widget.type == type && widget.action == action);
    }

    /**
     * Returns every match in array order; when widgets is null or nothing matches, the result is a
     * new empty list, never null.
     */
    public List<LandingWidget> getWidgets(WidgetType type) {
        List<LandingWidget> list = new ArrayList<>();
        if (null != widgets) {
            for (LandingWidget widget : widgets) {
                if (widget.type == type) {
                    list.add(widget);
                }
            }
        }
        return list;
    }

    /**
     * A null or empty hru argument matches nothing, and widgets with an empty hru are skipped, so
     * two empty values never count as equal; otherwise the comparison is a case-sensitive equals.
     */
    public LandingWidget getWidgetByHru(String hru) {
        return ArrayUtils.find(widgets, widget -> !StringUtils.isEmpty(widget.hru) && !StringUtils.isEmpty(hru) && widget.hru.equals(hru));
    }
}
