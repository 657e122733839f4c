/*
 * Loads an image file into a Bitmap, or returns null when it can't.
 */
package com.ec.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads the comic pages and gallery images. The shipped files are encoded by a scheme this code
 * does not carry, so nothing is decoded here: the file is read as the plain image that the
 * content server serves.
 */
public class Decrypter
{
	/**
	 * Returns the image, or null when the file can't be read.
	 */
	public static Bitmap decrypt( String path )
	{
		// An unreadable or missing file returns null without calling BitmapFactory, which also
		// returns null for data it can't decode.
		if( !new File(path).canRead() )
			return null;
		return BitmapFactory.decodeFile( path );
	}
}
