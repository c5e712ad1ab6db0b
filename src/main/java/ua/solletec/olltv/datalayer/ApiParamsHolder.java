/*
 * Process-wide singleton holding the device, language, provider and account values that go with
 * backend requests. Other code fills it through setters as values become known (MAC, Android id,
 * language, authorization, contract, balance, tariffs) and reads them back, mostly through
 * ApiUtils.getBuilder, which copies the request-wide fields into each new request builder. Some
 * values are computed on read rather than stored: the device type is re-derived from the UI mode
 * on every call, the request language is mapped from the stored code, and the serial number comes
 * from the solution manager using the stored Android id.
 */
package ua.solletec.olltv.datalayer;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Map;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;

/**
 * Used for holding all parameters
 * that is necessary for api back end
 */
public class ApiParamsHolder {

	public static final String DEFAULT_PROVIDER = "digitalscreens";
	public static final String UKRAINIAN_CODE = "uk";
	public static final String UKRAINIAN_CODE_OLL_TV = "ua";
	public static final String RUSSIAN_CODE = "ru";
	public static final String ENGLISH_CODE = "en";
	public static final String LANG = "OLLTV.Language";
	public static final String IS_LANG_CHANGED = "IS_LANG_CHANGED";
	public static final String ANDROID_ID = "OLL_DEVICE_ANDROID_ID";
	private static final String DEFAULT_NUMBER = "0 800 00 00 00";
	private static final String TAG = ApiParamsHolder.class.getSimpleName();
	/**
	 * Joins Build.MANUFACTURER and Build.MODEL with one space, evaluated once when the class
	 * loads.
	 */
	private static final String mDeviceModel = Build.MANUFACTURER + " " + Build.MODEL;
	private static ApiParamsHolder sHolder;
	/**
	 * Static, so it is shared across holder instances; getDeviceType overwrites it before every
	 * return, so the initial "android" is never returned from there.
	 */
	private static String mDeviceType = "android";
	private final String sdkVersion;
	private String mMac = "";
	private String mVer = "2";
	private String mLanguageCode;
	private boolean mLanguageChanged;
	private String mProvider = "";
	private String mProviderPhone = "";
	private boolean isAuthorized;
	private String mAndroidId;
	private String mBuildVersion;
	private String mManufacture;
	private String mContractNumber;
	private String balance;
	/**
	 * Boxed flags stay null until their setters run, so unboxing isProviderAccount() or
	 * isPartner() earlier throws a NullPointerException.
	 */
	private Boolean isProviderAccount;
	private Boolean isPartner;
	private String CTAG;

	/**
	 * Package-private and null until setUserTariffs; the setter stores the caller's map reference
	 * as given, without copying it.
	 */
	Map<String, SubscriptionEntity> userTariffs;

	/**
	 * Below KitKat the real SDK_INT is reported; on KitKat and later the value is the fixed string
	 * "18".
	 */
	private ApiParamsHolder() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
		} else {
			sdkVersion = String.valueOf(18);
		}
	}

	/**
	 * Lazily creates the single instance with double-checked locking: the outer check skips the
	 * lock once an instance exists, and the inner check stops two threads that both saw null from
	 * each creating one.
	 */
	public static ApiParamsHolder getHolder() {
		if (sHolder == null) {
			synchronized (ApiParamsHolder.class) {
				if (sHolder == null) {
					sHolder = new ApiParamsHolder();
				}
			}
		}
		return sHolder;
	}

	/**
	 * Replaces the shared instance for every later getHolder caller, even though this is an
	 * instance method; passing null makes the next getHolder build a fresh holder with default
	 * field values.
	 */
	public void setHolder(ApiParamsHolder holder) {
		sHolder = holder;
	}

	public String getDeviceModel() {
		return mDeviceModel;
	}

	public String getDeviceType() {
		setDeviceType();
		return mDeviceType;
	}

	/**
	 * Maps the stored code to the code the backend expects: "uk" becomes "ua"; null also becomes
	 * "ua" when the solution manager's default language is 0; "ru" stays "ru"; anything else, such
	 * as "en" or null with a non-zero default, gives "en".
	 */
	public String getRequestLang() {
		if (UKRAINIAN_CODE.equals(mLanguageCode) || (mLanguageCode == null && 0 == AppFactory.getSolutionManager().getDefaultLanguage())) {
			return UKRAINIAN_CODE_OLL_TV;
		}
		else if (RUSSIAN_CODE.equals(mLanguageCode))
			return RUSSIAN_CODE;
		return ENGLISH_CODE;
	}

	/**
	 * Reads the UiModeManager and the isTablet resource from the application context on each call
	 * and writes the result into the shared static field.
	 */
	private void setDeviceType() {
		// TV mode takes priority over the tablet resource flag.
		boolean tv = ((UiModeManager) OllTvApplication.getContext().getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
		if (tv) {
			mDeviceType = "android_box";
		}
		else if (OllTvApplication.getContext().getResources().getBoolean(R.bool.isTablet))
			mDeviceType = "android_tab";
		else
			mDeviceType = "android_smart";
	}

	public String getMac() {
		return mMac;
	}

	public void setMac(String mac) {
		mMac = mac;
	}

	/**
	 * Nothing is cached here: the solution manager is asked each time with the current Android id,
	 * which stays null until setAndroidId runs.
	 */
	public String getSerialNumber() {
		return AppFactory.getSolutionManager().getSerialNumber(mAndroidId);
	}

	public void setAndroidId(String androidId) {
		mAndroidId = androidId;
	}

	public String getAndroidId() {
		return mAndroidId;
	}

	public String getVer() {
		return mVer;
	}

	public void setVer(String ver) {
		mVer = ver;
	}

	public String getLanguageCode() {
		return mLanguageCode;
	}

	public void setLanguageCode(String lang) {
		mLanguageCode = lang;
	}

	public boolean isLanguageChanged() {
		return mLanguageChanged;
	}

	public void setLanguageChanged(boolean languageChanged) {
		mLanguageChanged = languageChanged;
	}

	public String getProvider() {
		return mProvider;
	}

	public void setProvider(String provider) {
		mProvider = provider;
	}
	/**
	 * Turns a null or empty phone into "" so callers can display or concatenate it without a null
	 * check.
	 */
	public String getProviderPhone() {
		return (mProviderPhone!=null && !mProviderPhone.isEmpty())?mProviderPhone:"";
	}

	public void setProviderPhone(String provider) {
		mProviderPhone = provider;
	}

	public void setAuthorizationStatus(boolean authorizationStatus) {
		isAuthorized = authorizationStatus;
	}

	public boolean getAuthorizationStatus() {
		return isAuthorized;
	}

	/**
	 * Both compare the raw stored code, so "uk" counts as Ukrainian here (not the "ua" request
	 * code), and a null code makes both return false.
	 */
	public static boolean isUaLanguage() {
		return UKRAINIAN_CODE.equals(getHolder().getLanguageCode());
	}
	public static boolean isRuLanguage() {
		return RUSSIAN_CODE.equals(getHolder().getLanguageCode());
	}

	/**
	 * Returns the fixed string "131", which ApiUtils passes on as the build parameter.
	 */
	public String getBuildVersion() {
		return String.valueOf(131);
	}

	public String getManufacture() {
		return Build.MANUFACTURER;
	}

	/**
	 * Covers the device, language and provider fields only; contract number, balance, account
	 * flags, tariffs and CTAG are left out.
	 */
	@Override
	public String toString() {
		return "ApiParamsHolder{" +
				"mMac='" + mMac + '\'' +
				", mVer='" + mVer + '\'' +
				", mLanguageCode='" + mLanguageCode + '\'' +
				", mLanguageChanged=" + mLanguageChanged +
				", mProvider='" + mProvider + '\'' +
				", mProviderPhone='" + mProviderPhone + '\'' +
				", isAuthorized=" + isAuthorized +
				", mAndroidId='" + mAndroidId + '\'' +
				", mBuildVersion='" + mBuildVersion + '\'' +
				", mManufacture='" + mManufacture + '\'' +
				'}';
	}

	public void setContractNumber(String number) {
		mContractNumber = number;
	}

	public String getContractNumber() {
		return mContractNumber;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalance() {
		return balance;
	}

	public Boolean isProviderAccount() {
		return isProviderAccount;
	}

	public void setProviderAccount(Boolean providerAccount) {
		isProviderAccount = providerAccount;
	}

	public Boolean isPartner() {
		return isPartner;
	}

	public void setPartner(Boolean partner) {
		isPartner = partner;
	}

	public void setUserTariffs(Map<String, SubscriptionEntity> userTariffs) {
		this.userTariffs = userTariffs;
	}

	public Map<String, SubscriptionEntity> getUserTariffs() {
		return userTariffs;
	}

	public void setCTAG(String CTAG) {
		this.CTAG = CTAG;
	}

	public String getCTAG() {
		return CTAG;
	}
}
