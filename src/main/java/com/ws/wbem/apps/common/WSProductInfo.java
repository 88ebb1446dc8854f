package com.ws.wbem.apps.common;

/**
 * The name and version of an application, read from the manifest of the jar that holds the
 * application's package (Implementation-Title and Implementation-Version).
 */
public class WSProductInfo
	{
	private final Package mPackage;

	public WSProductInfo(final String appPackage)
		{
		mPackage = WSProductInfo.class.getClassLoader().getDefinedPackage(appPackage);
		}

	/**
	 * Null when the package is not loaded or its manifest names no title.
	 */
	public String getProductName()
		{
		return null == mPackage ? null : mPackage.getImplementationTitle();
		}

	/**
	 * Null when the package is not loaded or its manifest names no version.
	 */
	public String getVersion()
		{
		return null == mPackage ? null : mPackage.getImplementationVersion();
		}
	}
