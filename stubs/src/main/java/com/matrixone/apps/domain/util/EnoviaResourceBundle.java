/*
 * Stand-in for the 3DSpace host: the framework's string resources, read as java.util.ResourceBundle
 * through the web app's class loader.
 */
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.ResourceBundle;

import matrix.db.Context;

public final class EnoviaResourceBundle {

	private EnoviaResourceBundle() {
	}

	public static String getProperty(Context context, String baseName, Locale locale, String key) {
		return ResourceBundle.getBundle(baseName, locale, Thread.currentThread().getContextClassLoader()).getString(key);
	}
}
