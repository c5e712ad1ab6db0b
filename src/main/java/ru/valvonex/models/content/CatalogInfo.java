/*
 * Bundles catalog filter values such as genres, countries, year range, languages, paid types and
 * sort with paging fields like pageSize, loadingPage and lastLoadedPage, all filled through the
 * Value mapping.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.filter.FilterLanguage;
import ru.valvonex.processor.Value;

public class CatalogInfo extends BaseValue {
    /**
     * Java identifiers cannot start with a digit, so jsonKey binds the "3d_available" key to this
     * field.
     */
    @Value(jsonKey = "3d_available") public boolean _3DAvailable;
    @Value public int age;
    @Value public boolean allowDownload;
    @Value public boolean allowLocalization;
    @Value public boolean allowSubtitles;
    @Value public boolean canLoadingElse;
    @Value public CatalogType catalogType;
    @Value public int category;
    @Value public int[] countries;
    @Value public int countryId;
    @Value public int endYear;
    @Value public FilterLanguage filterLanguage;
    @Value public String fullTitle;
    @Value public int gender;
    @Value public int[] genres;
    /**
     * The field name differs from the JSON key, so jsonKey binds it to "has_5_1".
     */
    @Value(jsonKey = "has_5_1") public boolean _5_1Available;
    @Value public int hdAvailable;
    @Value public boolean hdr10Available;
    @Value public boolean isLoading;
    @Value public boolean isOpenFromUrlScheme;
    @Value public boolean isRecommendation;
    @Value public int[] languages;
    @Value public int lastLoadedPage;
    @Value public int loadingPage;
    @Value public int localizationID;
    @Value public int metaGenre;
    @Value public int pageSize;
    @Value public ContentPaidType[] paidTypes;
    @Value public int propertyId;
    @Value public boolean showSort;
    @Value public String sort;
    @Value public String sortIviRatingModel;
    @Value public String sortIviRatingPart;
    @Value public int startYear;
    @Value public String title;
    @Value public boolean uhdAvailable;
}
