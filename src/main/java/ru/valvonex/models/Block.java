/*
 * Describes one content block as a mapped value. Each public field carries a @Value annotation
 * naming its JSON key, taken from the private string constants further down, and enum fields are
 * flagged with fieldIsEnum. Equality and hashing look only at id, title, type and version.
 * getRequestParamsMap lets callers read request parameters without a null check. The static
 * getDebug factories each build a fresh, hand-filled Block of one BlockType with fixed ids and
 * titles.
 */
package ru.valvonex.models;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ru.valvonex.processor.Value;

public final class Block extends BaseValue<Block> {
    /**
     * Values for the version field; a new Block starts at VERSION_1, and none of the factories
     * here change it.
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    /**
     * Marker for enable_items meaning no limit on enabled items; it is the field's default, while
     * the subscription-gated debug blocks set 1 instead.
     */
    public static final int ENABLE_ALL_ITEMS = -1;

    @Deprecated
    @Value(jsonKey = HRU)
    public String hru;

    /**
     * Stays 0 unless set; the broadcast and recommendation factories use 15 and the quick links
     * factory uses 10.
     */
    @Value(jsonKey = LIMIT)
    public int limit;
    @Value(jsonKey = TITLE)
    public String title;
    @Value(jsonKey = DESCRIPTION)
    public String description;
    /**
     * BlockType carries a token per constant that can differ from the constant name, for example
     * "categories" for GENRES.
     */
    @Value(fieldIsEnum = true, jsonKey = TYPE)
    public BlockType type;
    @Value(jsonKey = GROOT_PARAMS)
    public GrootParams groot_params;
    @Value(jsonKey = ID)
    public int id;
    /**
     * Null unless a factory or the mapper fills it.
     */
    @Value(jsonKey = CONTROLS)
    public Control[] controls;
    @Value(jsonKey = ENABLE_ITEMS)
    public int enable_items = ENABLE_ALL_ITEMS;

    @Value(jsonKey = VERSION)
    public int version = VERSION_1;

    @Value(jsonKey = REQUEST_PARAMS)
    public BlockRequestParams request_params;

    /**
     * Annotation attributes must be compile-time constants, so these keys have to stay static
     * final literals. The annotations above may name them before their declaration because
     * constants are resolved at compile time.
     */
    private final static String HRU = "hru";
    private final static String LIMIT = "limit";
    private final static String TITLE = "title";
    private final static String DESCRIPTION = "description";
    private final static String REQUEST_PARAMS = "request_params";
    private final static String TYPE = "type";
    private final static String GROOT_PARAMS = "groot_params";
    private final static String ID = "id";
    private final static String VERSION = "version";
    private final static String CONTROLS = "controls";
    private final static String ENABLE_ITEMS = "enable_items";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Block)) return false;
        Block block = (Block) o;
        // Controls, params and limit are ignored here, and a null argument fails the instanceof
        // check. Because type counts, getDebugLastWatchedRecommendations and getDebugTvChannels,
        // which both use id 9990, are not equal.
        return id == block.id &&
                Objects.equals(title, block.title) &&
                type == block.type &&
                block.version == version;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal blocks hash alike; changing
        // one method requires changing the other.
        return Objects.hash(id, title, type, version);
    }

    /**
     * Returns the Params field of request_params itself, so changes made through the map update
     * this block. When request_params is null, a new empty HashMap is returned on each call, and
     * writes to it are lost.
     */
    public Map<String, String> getRequestParamsMap() {
        return request_params == null?
                new HashMap<String, String>() : request_params.Params;
    }

    /**
     * Each factory creates a new Block, so callers may mutate the result. Fields a factory skips
     * keep their defaults: version is VERSION_1, enable_items is ENABLE_ALL_ITEMS (-1) and limit
     * is 0.
     */
    public static Block getDebugPromo() {
        final Block block = new Block();
        block.id = 1;
        block.groot_params = GrootParams.test();
        block.type = BlockType.PROMO;
        return block;
    }

    /**
     * Sets no groot_params, so that field stays null.
     */
    public static Block getDebugVideoPromo() {
        final Block block = new Block();
        block.id = 1111;
        block.type = BlockType.VIDEO_PROMO;
        return block;
    }

    public static Block getDebugContinueWatch() {
        final Block block = new Block();
        block.id = 2;
        block.groot_params = GrootParams.test();
        block.type = BlockType.UNFINISHED;
        // Uses 1 rather than the -1 default that enables all items.
        block.enable_items = 1;
        block.description = "Досматривай на любом устройстве с подпиской ivi";
        // A one-slot array is filled with a new Control on each call, so blocks never share
        // control objects. ActionParams is created here because a Control built with the
        // no-argument constructor leaves action_params null.
        block.controls = new Control[1];

        block.controls[0] = new Control();
        block.controls[0].caption = "Подключить подписку";
        block.controls[0].action = Action.USER_SUBSCRIPTION;
        block.controls[0].action_params = new ActionParams();
        block.controls[0].action_params.purchase_options = true;

        block.title = "Продолжить просмотр";
        return block;
    }

    public static Block getDebugWatchLater() {
        final Block block = new Block();
        block.id = 3;
        block.groot_params = GrootParams.test();
        // Same single subscription control and enable_items of 1 as getDebugContinueWatch, built
        // anew.
        block.type = BlockType.FAVOURITES;
        block.enable_items = 1;
        block.description = "Собирай свою коллекцию фильмов с подпиской ivi";
        block.controls = new Control[1];

        block.controls[0] = new Control();
        block.controls[0].caption = "Подключить подписку";
        block.controls[0].action = Action.USER_SUBSCRIPTION;
        block.controls[0].action_params = new ActionParams();
        block.controls[0].action_params.purchase_options = true;

        block.title = "Смотреть позже";
        return block;
    }

    public static Block getDebugFilters() {
        final Block block = new Block();
        block.id = 4;
        block.groot_params = GrootParams.test();
        block.type = BlockType.FILTERS;
        block.enable_items = 1;
        block.description = "Сохраняй свои настройки фильтров с подпиской ivi";
        block.controls = new Control[1];

        block.controls[0] = new Control();
        block.controls[0].caption = "Подключить подписку";
        block.controls[0].action = Action.USER_SUBSCRIPTION;
        block.controls[0].action_params = new ActionParams();
        block.controls[0].action_params.purchase_options = true;

        block.title = "Мои фильтры";
        return block;
    }

    /**
     * category is stored on a new BlockRequestParams through setCategory.
     */
    public static Block getPopularDebugFilters(int category) {
        Block block = new Block();
        block.id = 5;
        block.groot_params = GrootParams.test();
        block.type = BlockType.FILTERS_POPULAR;
        block.enable_items = 1;
        block.description = "Сохраняй свои настройки фильтров с подпиской ivi";
        block.request_params = new BlockRequestParams();
        block.request_params.setCategory(category);

        block.controls = new Control[1];
        block.controls[0] = new Control();
        block.controls[0].caption = "Подключить подписку";
        block.controls[0].action = Action.USER_SUBSCRIPTION;
        block.controls[0].action_params = new ActionParams();
        block.controls[0].action_params.purchase_options = true;

        block.title = "Популярные фильтры";
        return block;
    }

    /**
     * The argument goes into request_params through setId, while the block's own id stays 6. Two
     * collections from this factory with different arguments therefore still compare equal.
     */
    public static Block getDebugCollection(int id) {
        final Block block = new Block();
        block.id = 6;
        block.groot_params = GrootParams.test();
        block.request_params = new BlockRequestParams();
        block.request_params.setId(id);
        block.type = BlockType.COLLECTION;
        block.title = "Коллекция";
        return block;
    }

    public static Block getDebugMiniPromo(int siteSection) {
        final Block block = new Block();
        block.id = 7;
        block.groot_params = GrootParams.test();
        block.request_params = new BlockRequestParams();
        // Written straight into Params as a decimal string, so 3 becomes "3".
        block.request_params.Params.put("site_section", String.valueOf(siteSection));
        block.type = BlockType.MINI_PROMO;
        block.title = "Мини-промо";
        return block;
    }

    /**
     * No groot_params here; besides the category, sort is fixed to "pop".
     */
    public static Block getDebugPersons(int category) {
        final Block block = new Block();
        block.id = 8;
        block.request_params = new BlockRequestParams();
        block.request_params.setCategory(category);
        block.request_params.Params.put("sort", "pop");
        block.type = BlockType.PERSONS;
        block.title = "Персоны";
        return block;
    }

    public static Block getDebugGenres(int category) {
        final Block block = new Block();
        block.id = 9;
        block.groot_params = GrootParams.test();
        block.request_params = new BlockRequestParams();
        block.request_params.setCategory(category);
        block.type = BlockType.GENRES;
        block.title = "Жанры";
        return block;
    }

    public static Block getDebugBundle(int contCategory) {
        final Block block = new Block();
        block.id = 10;
        block.groot_params = GrootParams.test();
        block.request_params = new BlockRequestParams();
        // Both values are stored as strings, and purchasable is always "1".
        block.request_params.Params.put("cont_category", String.valueOf(contCategory));
        block.request_params.Params.put("purchasable", String.valueOf(1));
        block.type = BlockType.BUNDLE;
        block.title = "Бандл";
        return block;
    }

    public static Block getDebugTuneRecommendations() {
        final Block block = new Block();
        block.id = 5001;
        block.groot_params = GrootParams.test();
        block.request_params = new BlockRequestParams();
        block.request_params.setId(4655);
        block.request_params.Params.put("sort", "relevance");
        block.type = BlockType.TUNE_RECOMMENDATIONS;
        block.title = "Улучши рекомендации!";
        return block;
    }

    public static Block getDebugSearchPresets() {
        final Block block = new Block();
        // Shares id 9 with getDebugGenres; equals still separates them because type and title
        // differ.
        block.id = 9;
        block.type = BlockType.SEARCH_PRESETS;
        block.title = "Популярные запросы";
        return block;
    }

    public static Block getDebugLastWatchedRecommendations() {
        final Block block = new Block();
        block.id = 9990;
        block.groot_params = GrootParams.test();
        block.limit = 15;
        block.request_params = new BlockRequestParams();
        block.request_params.Params.put("id", "19398");
        block.request_params.Params.put("scenario_id", "ITEM_PAGE");
        block.type = BlockType.LAST_WATCHED_RECOMMENDATIONS;
        block.title = "Похожее на 'До скорой встречи'";
        return block;
    }

    public static Block getDebugTvChannels() {
        final Block block = new Block();
        block.id = 9990;
        block.groot_params = GrootParams.test();
        block.limit = 15;
        block.request_params = new BlockRequestParams();
        block.request_params.Params.put("category", "12");
        block.type = BlockType.TV_CHANNELS_CATEGORY;
        block.title = "Популярные каналы";
        return block;
    }

    public static Block getDebugPurchases() {
        final Block block = new Block();
        block.id = 9991;
        block.groot_params = GrootParams.test();
        block.limit = 15;
        block.request_params = new BlockRequestParams();
        block.request_params.Params.put("object_type", "content");
        block.type = BlockType.PURCHASED_BROADCASTS;
        block.title = "Доступные трансляции";
        return block;
    }

    public static Block getDebugBroadcasts() {
        final Block block = new Block();
        block.id = 9992;
        block.groot_params = GrootParams.test();
        block.limit = 15;
        block.type = BlockType.SPORT_BROADCASTS;
        block.title = "Текущие актуальные трансляции";
        return block;
    }

    /**
     * No title is set, so it stays null; Objects.equals in equals handles that.
     */
    public static Block getDebugPromoBroadcasts() {
        final Block block = new Block();
        block.id = 9993;
        block.groot_params = GrootParams.test();
        block.limit = 15;
        block.type = BlockType.SPORT_PROMO;
        return block;
    }

    public static Block getDebugEmptyPromoBroadcasts() {
        final Block block = new Block();
        block.id = 100;
        block.groot_params = GrootParams.test();
        block.limit = 15;
        block.type = BlockType.EMPTY_SPORT_PROMO;
        return block;
    }

    /**
     * Same type and limit as getDebugBroadcasts and getDebugBroadcast3. Only id and title tell the
     * three apart, and the differing ids alone make them unequal.
     */
    public static Block getDebugBroadcast2() {
        final Block block = new Block();
        block.id = 9994;
        block.groot_params = GrootParams.test();
        block.limit = 15;
        block.type = BlockType.SPORT_BROADCASTS;
        block.title = "Будущие трансляции";
        return block;
    }

    public static Block getDebugBroadcast3() {
        final Block block = new Block();
        block.id = 9995;
        block.groot_params = GrootParams.test();
        block.limit = 15;
        block.type = BlockType.SPORT_BROADCASTS;
        block.title = "Завершенные трансляции";
        return block;
    }

    public static Block getDebugQuickLinks(int contCategory) {
        final Block block = new Block();
        block.id = 9996;
        block.groot_params = GrootParams.test();
        block.limit = 10;
        block.type = BlockType.QUICK_LINKS;
        block.title = "Быстрые ссылки";
        block.request_params = new BlockRequestParams();
        // tag holds a JSON-style array of two strings packed into one parameter value;
        // cont_category is the decimal form of the argument.
        block.request_params.Params.put("tag", "[\"возраст\", \"подборка ольги\"]");
        block.request_params.Params.put("cont_category", String.valueOf(contCategory));
        return block;
    }
}
