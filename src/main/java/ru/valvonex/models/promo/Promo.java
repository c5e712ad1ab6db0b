/*
 * Models a promo parsed from JSON. Annotated fields are filled by key, then read() decodes
 * object_info into one typed field chosen by the type string, and afterRead() rewrites the audit
 * strings and the link. The is* predicates pair the type string with whether the matching typed
 * field was filled, so a promo whose object_info failed to parse reports false. Identity rests on
 * id and type alone.
 */
package ru.valvonex.models.promo;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomAfterRead;
import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.AdditionalData;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.Control;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.PromoCatalogFilters;
import ru.valvonex.models.content.UserlistContent;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.AuditUtils;

public final class Promo extends BaseValue implements CustomJsonable, CustomAfterRead {
	public static final String TYPE_MOBILE_PROMO = "mobile_promo";
	public static final String TYPE_MOBILE_PROMO_ACTION = "mobile_promo_action";
	public static final String TYPE_CONTENT = "content";
	public static final String TYPE_COMPILATION = "compilation";
	public static final String TYPE_SEASON = "compilation_season_description";
    public static final String TYPE_COLLECTION = "collection";
	public static final int OBJECT_TYPE_SUBSCRIPTION = 19;
	public static final int OBJECT_TYPE_BUNDLES = 21;
	public static final int OBJECT_TYPE_TV_CHANNELS = 22;
	public static final String TYPE_MOBILE_CATALOG_FILTERS = "mobile_catalog_filters";
	public static final int OBJECT_TYPE_SPORT = 24;

	public static final String SEASON_NUMBER = "season";

	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String TITLE = "title";
	private static final String IMAGES = "images";
	private static final String AUTOPLAY = "autoplay";
	private static final String VIDEO = "video";
	private static final String LINK = "link";
	private static final String MAIN_ACTION = "main_action";
	private static final String PX_AUDIT = "px_audit";
	private static final String CLICK_AUDIT = "click_audit";
	private static final String OBJECT_ID = "object_id";
	private static final String OBJECT_INFO = "object_info";
	private static final String COMPILATION_ID = "compilation_id";

	@Value(jsonKey = ID)
	public int id;

	@Value(jsonKey = OBJECT_ID)
	public int object_id;

	/**
	 * Can hold one of the listed classes. write() emits this field, while read() fills the typed
	 * fields below instead.
	 */
	@Value(alternatives = {UserlistContent.class, CollectionInfo.class, PromoCatalogFilters.class}, jsonKey = OBJECT_INFO)
	public Object object_info;

	@Value
	public UserlistContent object_info_UserlistContent;

	@Value
	public CollectionInfo object_info_CollectionInfo;

	@Value
	public PromoCatalogFilters object_info_PromoCatalogFilters;

	@Value(jsonKey = TYPE)
	public String type;

	@Value(jsonKey = TITLE)
	public String title;

	@Value(jsonKey = IMAGES)
	public PromoImage[] images;

	@Value(jsonKey = AUTOPLAY)
	public boolean autoplay = false;

	@Value
	public AdditionalData additionalData;

	@Value(jsonKey = LINK)
	public String link = null;

	@Value(jsonKey = MAIN_ACTION)
	public Control main_action;

	@Value(jsonKey = PX_AUDIT)
	public String[] px_audit = null;

	@Value(jsonKey = CLICK_AUDIT)
	public String[] click_audit = null;

	/**
	 * -1 marks that no season data was read. Only the season branch of read() assigns these two
	 * fields.
	 */
	@Value
	public int seasonCompilationId = -1;

	@Value
	public int seasonNumber = -1;

	@Override
	public void read(JsonableReader reader) throws IOException {
		// Clearing all three first means a reused instance never keeps a typed object left over
		// from an earlier type.
		object_info_CollectionInfo = null;
		object_info_PromoCatalogFilters = null;
		object_info_UserlistContent = null;
		try {

			// Branches on type, so type must already hold its value when read() runs. An
			// unrecognised type leaves all three typed fields null.
			if (TYPE_CONTENT.equals(type) || TYPE_COMPILATION.equals(type)) {
				object_info_UserlistContent = reader.readObject(OBJECT_INFO, UserlistContent.class);
			} else if (TYPE_SEASON.equals(type)) {
				// Season data is read straight from the raw object_info node rather than mapped to
				// a class. compilation_id is read first, so if that read throws, seasonNumber
				// keeps its earlier value.
				seasonCompilationId = reader.getData().get(OBJECT_INFO).get(COMPILATION_ID).asInt();
				seasonNumber = reader.getData().get(OBJECT_INFO).get(SEASON_NUMBER).asInt();
			} else if (TYPE_COLLECTION.equals(type)) {
				object_info_CollectionInfo = reader.readObject(OBJECT_INFO, CollectionInfo.class);
			} else if (TYPE_MOBILE_CATALOG_FILTERS.equals(type)) {
				object_info_PromoCatalogFilters = reader.readObject(OBJECT_INFO, PromoCatalogFilters.class);
			}
		} catch (Exception e) {
			// Any parse failure goes to Assert.nonFatal and is swallowed, so read() does not throw
			// for a malformed object_info. The promo stays usable with its typed fields null.
			Assert.nonFatal(e);

		}
	}

	@Override
	public void write(JsonableWriter jw) throws JSONException {
		jw.writeObject(OBJECT_INFO, object_info);
	}

	@Override
	public void afterRead() {
		// Each entry is passed through AuditUtils.replaceRandomParam and stored back in the same
		// slot, so the arrays change in place. Null arrays and a null link are skipped.
		if (px_audit != null) {
			for (int i = 0; i < px_audit.length; i++) {
				px_audit[i] = AuditUtils.replaceRandomParam(px_audit[i]);
			}
		}
		if (click_audit != null) {
			for (int i = 0; i < click_audit.length; i++) {
				click_audit[i] = AuditUtils.replaceRandomParam(click_audit[i]);
			}
		}
		if (link != null) {
			link = AuditUtils.replaceRandomParam(link);
		}
	}

	/**
	 * Returns the first image whose contentFormat equals format. Images with no format are
	 * skipped, and null comes back when images is null or nothing matches.
	 */
	public PromoImage getImage(String format) {
		if (images != null) {
			for (PromoImage image : images) {
				if (image.contentFormat != null && image.contentFormat.equals(format)) {
					return image;
				}
			}
		}
		return null;
	}

	public String getImageUrl(String format) {
		PromoImage image = getImage(format);
		return image != null ? image.url : null;
	}

	public boolean isAdvertisement() {
		return TYPE_MOBILE_PROMO.equals(type) || TYPE_MOBILE_PROMO_ACTION.equals(type);
	}

	public boolean isAction() {
		return TYPE_MOBILE_PROMO_ACTION.equals(type);
	}

	public boolean isContent() {
		return object_info_UserlistContent != null && TYPE_CONTENT.equals(type);
	}

	public boolean isCompilation() {
		return object_info_UserlistContent != null && TYPE_COMPILATION.equals(type);
	}

	public boolean isContentOrCompilation() {
		return isContent() || isCompilation();
	}

	public boolean isSeason() {
		return object_info_UserlistContent != null && TYPE_SEASON.equals(type);
	}

    public boolean isCollection() {
        return object_info_CollectionInfo != null  && TYPE_COLLECTION.equals(type);
    }

	public boolean isMobileCatalogFilters() {
		return object_info_PromoCatalogFilters != null && TYPE_MOBILE_CATALOG_FILTERS.equals(type);
	}

	@Deprecated
	@SuppressWarnings("unused")
	public String getRestrictText() {
		return object_info_UserlistContent != null ? object_info_UserlistContent.getRestrictText() : null;
	}

	public int getRestrict() {
		// -1 stands for no restriction value, because no UserlistContent was read.
		return object_info_UserlistContent != null ? object_info_UserlistContent.getRestrict() : -1;
	}

	public String getTitle() {
		return title;
	}

	public ContentPaidType[] getCollectionInfoPaidTypes() {
		return object_info_CollectionInfo != null ? object_info_CollectionInfo.content_paid_types : null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final Promo promo = (Promo) o;

		// Only id and type count. Promos with id 5 and type content are equal whatever their
		// titles. hashCode is 31*5 plus the type's hash, or 155 when type is null.
		if (id != promo.id) return false;
		return !(type != null ? !type.equals(promo.type) : promo.type != null);
	}

	@Override
	public int hashCode() {
		int result = id;
		result = 31 * result + (type != null ? type.hashCode() : 0);
		return result;
	}
}
