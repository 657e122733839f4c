/*
 * Static slots through which MyScrollView reads the outcome of an expansion-file download: an
 * error code plus the file's URL, name and size.
 */
package com.ec.app;

/**
 * Results of the APK expansion file download, as MyScrollView reads them. Constant.USE_APK_EXPANSION
 * is false, so nothing starts this and the fields keep their defaults (errorCode -1: no result).
 */
public class ECDownloader
{
	public static int errorCode = -1;
	public static String aepUrl;
	public static String aepFileName;
	public static long aepFileSize;
}
