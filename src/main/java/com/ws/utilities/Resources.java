package com.ws.utilities;

import java.util.ResourceBundle;

/**
 * Loads strings from a resource bundle, named as for {@link ResourceBundle#getBundle(String)}.
 */
public class Resources
	{
	private final ResourceBundle mBundle;

	public Resources(final String bundleName)
		{
		mBundle = ResourceBundle.getBundle(bundleName);
		}

	/**
	 * Throws MissingResourceException when the bundle has no such key.
	 */
	public String loadString(final String key)
		{
		return mBundle.getString(key);
		}
	}
