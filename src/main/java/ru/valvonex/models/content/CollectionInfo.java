/*
 * Holds a collection's metadata together with its contents and paging fields, all bound through
 * the Value mapping. Contents arrive page by page, and addContent keeps one growing array by
 * appending each new page after what is already held.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.MapContainer;
import ru.valvonex.processor.Value;

/** A collection of contents, loaded page by page. */
public class CollectionInfo extends BaseValue implements ISearchResultItem {
    @Value public boolean CanLoadElse;
    @Value public int Category;
    @Value public int[] Genres;
    @Value public boolean IsLoading;
    @Value public int LastLoadedPage;
    @Value public int LoadingPage;
    @Value public int PageSize;
    @Value public ContentPaidType[] PaidTypes;
    @Value public int RowIndex;
    @Value public String Scenario;
    @Value public String Sort;
    /**
     * abstract is a Java keyword, so the field takes another name and jsonKey binds it to the
     * "abstract" key.
     */
    @Value(jsonKey = "abstract") public String abstract_field;
    @Value public String background_color;
    @Value public Branding[] branding;
    @Value public int catalog_count;
    @Value public CardlistContent[] content;
    @Value public ContentPaidType[] content_paid_types;
    @Value public MapContainer extendParams;
    @Value public int id;
    @Value public Image[] images;
    @Value public Image poster;
    @Value public boolean purchasable;
    @Value public int restrict;
    @Value public String title;

    /** Appends a loaded page to the content already held. */
    public void addContent(CardlistContent[] elements) {
        // A null or empty page leaves content untouched, even when content is still null.
        if (elements == null || elements.length == 0) {
            return;
        }
        if (content == null) {
            // Cloning keeps later writes to the caller's array from changing content; the
            // CardlistContent objects themselves are shared.
            content = elements.clone();
            return;
        }
        // Example: 20 held plus 10 new gives a 30-slot copy whose last 10 slots come from
        // elements, keeping the order of both.
        final CardlistContent[] joined = java.util.Arrays.copyOf(content, content.length + elements.length);
        System.arraycopy(elements, 0, joined, content.length, elements.length);
        content = joined;
    }
}
