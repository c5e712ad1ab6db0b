/*
 * Mutable holder of request parameters that callers fill and then read back through getters to
 * pass into the Retrofit services. Every field starts as null. Each add method stores its
 * argument, mostly through the matching setter, and returns this so calls can chain; the set
 * methods store without returning. Nothing is validated or copied, and no request object is
 * produced here. ApiUtils.getBuilder hands out a new instance per call, so values for one request
 * do not leak into another.
 */
package ua.solletec.olltv.datalayer;

public class GeneralRequestBuilder {

	private String mMac;
	private String mSerialNumber;
	private String mVer;
	private String mDeviceType;
	private String mDeviceModel;
	private String mChannelId;
	private String mComponent;
	private String mLang;
	/**
	 * Type, with-menu, genre and start mirror the type, with_menu, genre_id and start queries of
	 * ApiService.getVideoLibrary.
	 */
	private String mType;
	private String mWithMenu;
	private String mGenre;
	private String mStart;
	/**
	 * Holds the whole list_names[] value as one string, so several names have to be joined by the
	 * caller.
	 */
	private String mListNames;
	/**
	 * Mirrors the onlyNextThree query of ApiService.getRadio.
	 */
	private String mOnlyNextThree;
	/**
	 * Category, border id and direction mirror the getCategoryPrograms queries of the same names.
	 */
	private String mCategory;
	private String mBorderId;
	private String mDirection;
	/**
	 * Item id and after-days mirror the item_id and afterDays queries of
	 * ApiService.getChannelWithProgram; addItemId and addAfterDays assign them directly, and
	 * after-days has no plain setter.
	 */
	private String mItemId;
	private String mAfterDays;
	private String mBuildVersion;
	private String mManufacture;

	/**
	 * Unlike the other fields it has no m prefix; it mirrors the id query that getMedia and
	 * getVideoLibrary take.
	 */
	private String id;

	public void setType(String type) {
		mType = type;
	}

	public String getWithMenu() {
		return mWithMenu;
	}

	public void setWithMenu(String withMenu) {
		mWithMenu = withMenu;
	}

	public String getMac() {
		return "";
	}

	/**
	 * Each add method returns the same instance, so a later call in a chain overwrites an earlier
	 * value for the same field.
	 */
	public GeneralRequestBuilder addMac(String mac) {
		setMac(mac);
		return this;
	}

	public GeneralRequestBuilder addSerialNumber(String number) {
		setSerialNumber(number);
		return this;
	}

	public GeneralRequestBuilder addDeviceType(String deviceType) {
		setDeviceType(deviceType);
		return this;
	}

	public GeneralRequestBuilder addDeviceModel(String deviceModel) {
		setDeviceModel(deviceModel);
		return this;
	}

	public GeneralRequestBuilder addVer(String ver) {
		setVer(ver);
		return this;
	}

	public GeneralRequestBuilder addBuildVersion(String buildVersion) {
		setBuildVersion(buildVersion);
		return this;
	}

	public GeneralRequestBuilder addManufacture(String manufacture) {
		setManufacture(manufacture);
		return this;
	}

	public GeneralRequestBuilder addChannelId(String channelId) {
		setChannelId(channelId);
		return this;
	}

	public GeneralRequestBuilder addComponent(String component) {
		setComponent(component);
		return this;
	}

	public GeneralRequestBuilder addLang(String lang) {
		setLang(lang);
		return this;
	}

	public GeneralRequestBuilder addType(String type) {
		setType(type);
		return this;
	}

	public GeneralRequestBuilder addWithMenu(String withMenu) {
		setWithMenu(withMenu);
		return this;
	}

	public GeneralRequestBuilder addGenre(String genre) {
		setGenre(genre);
		return this;
	}

	public GeneralRequestBuilder addStart(String start) {
		setStart(start);
		return this;
	}

	public GeneralRequestBuilder addListNames(String listNames) {
		setListNames(listNames);
		return this;
	}
	public GeneralRequestBuilder addId(String id) {
		setId(id);
		return this;
	}

	public GeneralRequestBuilder addOnlyNextThree(String value) {
		setOnlyNextThree(value);
		return this;
	}

	public GeneralRequestBuilder addCategory(String category) {
		setCategory(category);
		return this;
	}

	public GeneralRequestBuilder addBorderId(String borderId) {
		setBorderId(borderId);
		return this;
	}

	public GeneralRequestBuilder addDirection(String direction) {
		setDirection(direction);
		return this;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	public String getComponent() {
		return mComponent;
	}

	public void setComponent(String component) {
		mComponent = component;
	}

	public String getDeviceModel() {
		return mDeviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		mDeviceModel = deviceModel;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(String deviceType) {
		mDeviceType = deviceType;
	}

	public String getLang() {
		return mLang;
	}

	public void setLang(String lang) {
		mLang = lang;
	}

	public void setMac(String mac) {
		mMac = mac;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		mSerialNumber = serialNumber;
	}

	public String getVer() {
		return mVer;
	}

	public void setVer(String ver) {
		mVer = ver;
	}

	public String getType() {
		return mType;
	}

	public String getGenre() {
		return mGenre;
	}

	public void setGenre(String genre) {
		mGenre = genre;
	}

	public String getStart() {
		return mStart;
	}

	public void setStart(String start) {
		mStart = start;
	}

	public void setListNames(String listNames) {
		mListNames = listNames;
	}

	public String getListNames() {
		return mListNames;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOnlyNextThree() {
		return mOnlyNextThree;
	}

	public void setOnlyNextThree(String onlyNextThree) {
		mOnlyNextThree = onlyNextThree;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public String getBorderId() {
		return mBorderId;
	}

	public void setBorderId(String borderId) {
		mBorderId = borderId;
	}

	public String getDirection() {
		return mDirection;
	}

	public void setDirection(String direction) {
		mDirection = direction;
	}

	public String getItemId() {
		return mItemId;
	}

	public void setItemId(String itemId) {
		mItemId = itemId;
	}

	public String getAfterDays() {
		return mAfterDays;
	}

	/**
	 * Assigns the field directly instead of calling setItemId; the resulting state is the same.
	 */
	public GeneralRequestBuilder addItemId(String itemId) {
		mItemId = itemId;
		return this;
	}

	public GeneralRequestBuilder addAfterDays(String afterDays) {
		mAfterDays = afterDays;
		return this;
	}

	public void setBuildVersion(String buildVersion) {
		mBuildVersion = buildVersion;
	}

	public String getBuildVersion() {
		return mBuildVersion;
	}

	public String getManufacture() {
		return mManufacture;
	}

	public void setManufacture(String manufacture) {
		mManufacture = manufacture;
	}
}
