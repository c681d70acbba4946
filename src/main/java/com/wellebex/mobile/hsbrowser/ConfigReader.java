/*
 * Loads key-value settings from the raw system resource into a Properties object at construction,
 * and getValue looks them up, returning null for missing keys. Load errors are ignored, leaving
 * the properties empty. After release, getValue throws NullPointerException.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;

import com.wellebex.mobile.epc.R;

import java.io.InputStream;
import java.util.Properties;

public class ConfigReader {
	private Properties properties;
	private Context context;

	public ConfigReader(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		InputStream inputStream = null;
		try {
			properties = new Properties();
			inputStream = context.getResources().openRawResource(R.raw.system);
			properties.load(inputStream);
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public String getValue(String pname) {
		String value = properties.getProperty(pname);
		return value;
	}

	public void release() {
		if (properties != null) {
			properties.clear();
		}
		properties = null;
	}
}
