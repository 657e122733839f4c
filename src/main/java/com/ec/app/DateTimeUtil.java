/*
 * Turns the HTTP Date header of the content server into the app's idea of "now" and compares
 * release dates against it. getServerDateTime makes one request, stores the formatted date on
 * MyScrollView and returns it. The two comparison helpers parse both strings on every call. A new
 * SimpleDateFormat is made per call because that class keeps mutable parsing state.
 */
package com.ec.app;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The content server's date and the release-date rule. Dates are HTTP dates,
 * "EEE, dd MMM yyyy HH:mm:ss zzz" in GMT (e.g. "Mon, 05 Dec 2011 04:33:12 GMT"), read with
 * Locale.US because the app changes the default Locale.
 */
public class DateTimeUtil
{
	private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";
	
	private static SimpleDateFormat getFormat()
	{
		// GMT is set explicitly so that formatting and parsing don't depend on the device's time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf;
	}
	
	/**
	 * A date the code can't read is a data error, as it is for new Date(String).
	 */
	private static long parse( String date )
	{
		try
		{
			// A parse failure becomes an unchecked exception, so callers don't have to catch it.
			return getFormat().parse(date).getTime();
		}
		catch( ParseException e )
		{
			throw new IllegalArgumentException(date, e);
		}
	}
	
	/**
	 * Reads the Date header of a request to the XML folder and also stores it in
	 * MyScrollView's serverDate. No Date header is an IOException.
	 */
	public static String getServerDateTime() throws IOException
	{
		URL url = new URL(MyScrollView.xmlUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		// Both connecting and reading give up after 30 seconds with an IOException.
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		try
		{
			// getResponseCode sends the request and reads the headers. The status itself is
			// ignored, so even an error response supplies a date.
			urlConnection.getResponseCode();
			// getHeaderFieldDate returns the default 0 when the header is missing or can't be
			// parsed.
			long date = urlConnection.getHeaderFieldDate("Date", 0);
			if( date == 0 )
				throw new IOException("No Date header from " + MyScrollView.xmlUrl);
			
			// Re-formatted in GMT with DATE_FORMAT, so parse() can read it back.
			String serverDate = getFormat().format(new Date(date));
			MyScrollView.getInstance().serverDate = serverDate;
			return serverDate;
		}
		finally
		{
			urlConnection.disconnect();
		}
	}
	
	/**
	 * True once the server date has reached the release date (released).
	 */
	public static boolean compareDatesWithServerDate( String serverDate, String releaseDate )
	{
		// Equal instants count as released: a release date of "Mon, 05 Dec 2011 04:33:12 GMT"
		// against the same server date gives true.
		return parse(serverDate) >= parse(releaseDate);
	}
	
	/**
	 * Release date minus server date, in milliseconds.
	 */
	public static long findDifferenceBetweenDates( String serverDate, String releaseDate )
	{
		// Positive before the release: a release one day after the server date gives 86,400,000.
		return parse(releaseDate) - parse(serverDate);
	}
}
