/*
 * Stand-in for the Tapjoy SDK's log switch (LogoVideoActivity). The advertising service is not
 * rebuilt: the call has no visible effect.
 */
package com.tapjoy;

public class TapjoyLog {

	public static void enableLogging(boolean enable) {
	}
}
