/*
 * Stand-in for the PlayHaven SDK's settings (LogoVideoActivity sets the publisher's token and
 * secret). The advertising service is not rebuilt: the values are only kept.
 */
package com.playhaven.src.common;

public class PHConfig {
	public static String token;
	public static String secret;
}
