/*
 * Reads a string argument from a fragment bundle, returning null when the bundle itself is null.
 */
package ua.solletec.olltv.utils;

import android.os.Bundle;

public class FragmentUtils {

	public static String getStringParam(Bundle arguments, String key) {
		return arguments != null ? arguments.getString(key) : null;
	}

}
