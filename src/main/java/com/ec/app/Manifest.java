package com.ec.app;

/**
 * Permission name strings for this package. C2D_MESSAGE must match the name declared in the app
 * manifest.
 */
public final class Manifest {
	/**
	 * Inner class for declaring permissions
	 */
	public static final class permission{
		/**
		 * Permission for handling C2D messages
		 */
		public static final String C2D_MESSAGE="com.ec.app.permission.C2D_MESSAGE";
	}
}
