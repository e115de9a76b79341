/*
 * Keeps the manifest meta-data Bundle fetched at construction and hands out its values by key as
 * strings; the three named getters are get with fixed keys.
 */
package com.billing.sdkplus.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DeviceInfo {
	private final Bundle metaData;

	public DeviceInfo(Context context) throws Exception {
		metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
	}

	/**
	 * String.valueOf turns any stored type into text, so an int 7 comes back as "7"; a missing key
	 * throws instead of returning null.
	 */
	public String get(String key) {
		Object value = metaData.get(key);
		if (value == null) {
			throw new IllegalStateException("no meta-data " + key);
		}
		return String.valueOf(value);
	}

	public String getPcId() {
		return get("pcId");
	}

	public String getChannelCode() {
		return get("chanelCode");
	}

	public String getSdkId() {
		return get("sdkId");
	}
}
