/*
 * Applies the user's chosen UI language to the app Resources and records it in ApiParamsHolder.
 * configureLanguage reads the stored choice and falls back to the solution's default language when
 * the choice is unsupported. It then calls setChosenLanguage, which keeps the locale in a static
 * field. getLocale returns the system default until configureLanguage has set a language, and the
 * chosen locale after that.
 */
package ua.solletec.olltv.utils;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.manager.feature.AppFactory;

public class LanguageController {

	/**
	 * Null until setChosenLanguage runs; getLocale then stops falling back to Locale.getDefault().
	 */
	private static Locale currentLocale;

	public static void configureLanguage(SharedPreferences prefs, Resources resources) {
		boolean needToChangeLanguage = prefs.getBoolean("IS_LANG_CHANGED", false);
		ApiParamsHolder.getHolder().setLanguageChanged(needToChangeLanguage);

		String selectedLanguageCode = prefs.getString("OLLTV.Language", Locale.getDefault().getLanguage());
		// Default-language values 0, 1 and 2 map to "uk", "ru" and "en". Any other value keeps the
		// unsupported code unchanged.
		if (!AppFactory.getFeatureManager().isLanguageSupports(selectedLanguageCode)) {
			short defaultLanguagePreference = AppFactory.getSolutionManager().getDefaultLanguage();
			if (defaultLanguagePreference == 0) {
				selectedLanguageCode = "uk";
			} else if (defaultLanguagePreference == 1) {
				selectedLanguageCode = "ru";
			} else if (defaultLanguagePreference == 2) {
				selectedLanguageCode = "en";
			}
		}

		// An empty stored code leaves the holder and the Resources untouched.
		if (!"".equals(selectedLanguageCode)) {

			ApiParamsHolder.getHolder().setLanguageCode(selectedLanguageCode);

			setChosenLanguage(selectedLanguageCode, resources);
			// When the system language differs, a second update is applied with a fresh
			// Configuration holding only the locale, on top of the one made by setChosenLanguage.
			if (!Locale.getDefault().getLanguage().equals(selectedLanguageCode)) {
				Configuration config = new Configuration();
				config.locale = new Locale(selectedLanguageCode);
				resources.updateConfiguration(config, resources.getDisplayMetrics());
			}
		}
	}

	public static Locale getLocale() {
		if (currentLocale == null) {
			return Locale.getDefault();
		}
		return currentLocale;
	}

	/**
	 * This changes the Resources' own Configuration object in place before passing it back, and
	 * lower-cases the code for the stored locale.
	 */
	private static void setChosenLanguage(String selectedLanguageCode, Resources resources) {
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration conf = resources.getConfiguration();
		currentLocale = new Locale(selectedLanguageCode.toLowerCase());
		conf.locale = currentLocale;
		resources.updateConfiguration(conf, dm);
	}

}
