/*
 * Describes one widget inside a landing block, filled from JSON through @Value tags that pair each
 * public field with a key constant below. Its type, action and hru fields are what the lookups in
 * LandingBlock match on, and nested arrays carry features, subscriptions and list elements.
 */
package ru.valvonex.models.landing;

import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class LandingWidget extends BaseValue {

    @Value(jsonKey = ID)
    public int id;

    @Value(jsonKey = TEXT)
    public String text;

    @Value(jsonKey = DESCRIPTION)
    public String description;

    /**
     * fieldIsEnum marks this value for conversion to a WidgetType constant; LandingBlock compares
     * it with ==, which works because enum constants are single instances.
     */
    @Value(fieldIsEnum = true, jsonKey = TYPE)
    public WidgetType type;

    /**
     * Also converted to an enum constant; getWidgetByTypeAndAction compares it with == alongside
     * type.
     */
    @Value(fieldIsEnum = true, jsonKey = ACTION)
    public Action action;

    @Value(jsonKey = HAS_ACTION)
    public boolean hasAction;

    @Value(jsonKey = FEATURES)
    public BlockFeature[] features;

    @Value(jsonKey = ICON)
    public String icon;

    @Value(jsonKey = GROOT_IDENTIFIER)
    public String grootIdentifier;

    @Value(jsonKey = COLOR)
    public String color;

    @Value(jsonKey = CAPTION)
    public String caption;

    @Value(jsonKey = SUBS)
    public BlockSubs[] subs;

    @Value(jsonKey = UI_TYPE)
    public String uiType;

    @Value(jsonKey = ACTION_PARAMS)
    public ActionParams actionParams;

    @Value(jsonKey = CURRENCY_SYMBOL)
    public String currencySymbol;

    @Value(jsonKey = LIST_ELEMENTS)
    public BlockList[] lists;

    /**
     * Prices are kept as strings, with the currency symbol held in its own field.
     */
    @Value(jsonKey = OLD_PRICE)
    public String oldPrice;

    @Value(jsonKey = BUNDLE_PRICE)
    public String bundlePrice;

    /**
     * Matched by LandingBlock.getWidgetByHru; a widget whose hru is null or empty is never
     * returned by that lookup.
     */
    @Value(jsonKey = HRU)
    public String hru;

    @Value(jsonKey = SUBTITLE)
    public String subtitle;

    private static final String TEXT = "text";
    private static final String SUBS = "subs";
    private static final String ID = "id";
    private static final String DESCRIPTION = "description";
    private static final String TYPE = "type";
    private static final String ACTION = "action";
    private static final String HAS_ACTION = "has_action";
    private static final String FEATURES = "features";
    private static final String ICON = "icon";
    private static final String GROOT_IDENTIFIER = "groot_identifier";
    private static final String COLOR = "color";
    private static final String CAPTION = "caption";
    /**
     * This key is spelled uiType in camelCase, unlike the snake_case keys around it.
     */
    private static final String UI_TYPE = "uiType";
    private static final String ACTION_PARAMS = "action_params";
    private static final String CURRENCY_SYMBOL = "currency_symbol";
    private static final String LIST_ELEMENTS = "list_elements";
    private static final String BUNDLE_PRICE = "bundle_price";
    private static final String OLD_PRICE = "old_price";
    private static final String HRU = "hru";
    private static final String SUBTITLE = "subtitle";

}
