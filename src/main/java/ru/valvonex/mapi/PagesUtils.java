package ru.valvonex.mapi;

import java.util.ArrayList;
import java.util.Collection;

import ru.valvonex.logging.L;

//класс для создания пачек
public class PagesUtils {

    public static final int ITEMS_PER_REQUEST = 100;

    private PagesUtils() {
    }

    /**
     * Method for creating packs for API.
     *
     * @param count Total count of items.
     * @return collection of Page.
     */
    public static Collection<Page> cratePackCollection(int count, int minItemsPerPage) {
        // Every page built through this overload gets 1 as its default page value.
        return cratePackCollection(count, minItemsPerPage, 1);
    }

    /**
     * Method for creating packs for API.
     *
     * @param count            Total count of items.
     * @param lastItemsPerPage Min count of items per page.
     * @param defaultPage      Value passed to each created page.
     * @return collection of Page.
     */
    public static Collection<Page> cratePackCollection(int count, int lastItemsPerPage, int defaultPage) {
        Collection<Page> pack = new ArrayList<>();

        // A per-page size above ITEMS_PER_REQUEST gives an empty collection rather than a clamped
        // one.
        if (ITEMS_PER_REQUEST < lastItemsPerPage) {
            L.e("minPackItemsCount can't be bigger then " + ITEMS_PER_REQUEST);
            return pack;
        }

        // One page covers everything here; with count 0 its last index is -1.
        if (lastItemsPerPage >= count) {
            pack.add(new Page(0, 0, count - 1, defaultPage));
            return pack;
        }

        // A per-page size of 0 with a positive count gives no pages.
        final int countOfPacks = lastItemsPerPage == 0 ? 0 : (int) Math.ceil((double) count / lastItemsPerPage);

        int offset = 0;
        for (int i = 0, lastIndex = 0; i < countOfPacks; i++) {
            offset = i * lastItemsPerPage;
            // The last index is inclusive. With count 250 and 100 per page, the pages are 0-99,
            // 100-199 and 200-249.
            lastIndex = Math.min(offset + lastItemsPerPage, count) - 1;

            pack.add(new Page(i, offset, lastIndex, defaultPage));
        }
        return pack;
    }
}
