/*
 * Looks up server-set parameters by numeric key; for example, key 12 reads "CONFIG_PARAM_12".
 */
package com.solrovia.mobo.sdk.business;

import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobo.sdk.MoboSDK;
import com.solrovia.mobo.sdk.util.StringUtil;

/**
 * Server-set SDK parameters, kept in the common preferences under "CONFIG_PARAM_<key>"; a
 * parameter that is not set there gives the caller's default.
 */
public class ConfigParamsBusiness {

	private static final String KEY_PREFIX = "CONFIG_PARAM_";

	public static String getParamValue(int key, String defValue) {
		String value = PreferenceUtil.getString(MoboSDK.getContext(), KEY_PREFIX + key, "");
		// A stored empty string counts as unset, so the caller's default is returned. This needs
		// MoboSDK's context to be set.
		return StringUtil.isNullOrEmpty(value) ? defValue : value;
	}
}
