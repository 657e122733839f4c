/*
 * Stand-in for the app's two servers, which can't be had here: its content host (MyScrollView's
 * xmlUrl, basicdataUrl, episodesUrl, btsUrl, gameProUrl, comicUrl, comicUrl_240_320, fbImageUrl)
 * and its push server (PN_IP: APNS_EC_PHP/enterDetailsAndroid.php from C2DMRegister and
 * APNS_EC_PHP/enterProductAndroid.php from MyScrollView.sendDataToserver).
 *
 * The code's URLs stay as written: the JVM settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port> send them here, and a request is answered by its path whatever its host.
 * Files come from a content folder (stubs/content unless another is given): GET and HEAD, Range
 * (206), 404 for what the folder lacks. The JDK's server adds the Date header with this machine's
 * clock, which DateTimeUtil reads as the server date. The release dates in the folder's XML files
 * are written against CONTENT_DATE; they are served moved by the time from CONTENT_DATE to this
 * server's start, so every release keeps the same distance from the Date header whenever it runs.
 * Every request is kept with its parameters (getRequests), the push server's included.
 */
package com.ec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer implements HttpHandler
{
	/** The "now" the content's release dates are written against. */
	public static final String CONTENT_DATE = "Mon, 03 Jun 2024 12:00:00 GMT";

	private static final String PUSH_PATH = "/APNS_EC_PHP/";
	private static final Pattern RELEASE_DATE = Pattern.compile("releaseDate=\"([^\"]*)\"");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	/** One request the server answered. */
	public static class Request
	{
		public final String method;
		public final String host;
		public final String path;
		public final String range;
		public final Map<String, String> params;
		public final int status;

		Request(String method, String host, String path, String range, Map<String, String> params, int status)
		{
			this.method = method;
			this.host = host;
			this.path = path;
			this.range = range;
			this.params = params;
			this.status = status;
		}

		public String toString()
		{
			return method + " " + host + path + (params.isEmpty() ? "" : " " + params) + (range == null ? "" : " " + range) + " -> " + status;
		}
	}

	private final File root;
	private HttpServer server;
	private long dateShift;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	public ContentServer()
	{
		this(new File("stubs/content"));
	}

	public ContentServer(File root)
	{
		this.root = root;
	}

	/** Starts on a free port of 127.0.0.1 and returns it. */
	public int start() throws IOException
	{
		long now = System.currentTimeMillis() / 1000 * 1000;
		dateShift = now - parseDate(CONTENT_DATE);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return getPort();
	}

	public void stop()
	{
		if(server != null)
		{
			server.stop(0);
			server = null;
		}
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/** Milliseconds added to the content's release dates (this server's start minus CONTENT_DATE). */
	public long getDateShift()
	{
		return dateShift;
	}

	/** Every request answered so far, oldest first. */
	public List<Request> getRequests()
	{
		synchronized(requests)
		{
			return new ArrayList<Request>(requests);
		}
	}

	/** The requests whose path ends with the given text, e.g. "enterDetailsAndroid.php". */
	public List<Request> getRequests(String pathEnd)
	{
		List<Request> list = new ArrayList<Request>();
		for(Request r : getRequests())
		{
			if(r.path.endsWith(pathEnd))
				list.add(r);
		}
		return list;
	}

	public void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		try
		{
			if(path.equals(PUSH_PATH + "enterDetailsAndroid.php") || path.equals(PUSH_PATH + "enterProductAndroid.php"))
				send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.ISO_8859_1), null);
			else
				sendFile(ex, new File(root, path), ex.getRequestHeaders().getFirst("Range"));
		}
		finally
		{
			ex.close();
		}
	}

	private void sendFile(HttpExchange ex, File file, String range) throws IOException
	{
		if(!file.isFile())
		{
			send(ex, 404, "text/plain", new byte[0], null);
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String name = file.getName();
		if(name.endsWith(".xml"))
			data = moveReleaseDates(data);
		String type = contentType(name);
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if(m == null || !m.matches())
		{
			send(ex, 200, type, data, null);
			return;
		}
		long first = Long.parseLong(m.group(1));
		long last = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
		if(first >= data.length || first > last)
		{
			send(ex, 416, type, new byte[0], "bytes */" + data.length);
			return;
		}
		byte[] part = new byte[(int) (last - first + 1)];
		System.arraycopy(data, (int) first, part, 0, part.length);
		send(ex, 206, type, part, "bytes " + first + "-" + last + "/" + data.length);
	}

	/** Keeps the request, then answers it, so a run that got the answer finds the request kept. */
	private void send(HttpExchange ex, int status, String type, byte[] body, String contentRange) throws IOException
	{
		requests.add(new Request(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI().getPath(),
				ex.getRequestHeaders().getFirst("Range"), parseQuery(ex.getRequestURI().getRawQuery()), status));
		ex.getResponseHeaders().set("Content-Type", type);
		if(contentRange != null)
			ex.getResponseHeaders().set("Content-Range", contentRange);
		if(ex.getRequestMethod().equals("HEAD") || body.length == 0)
		{
			ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			ex.sendResponseHeaders(status, -1);
		}
		else
		{
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** Moves every releaseDate="..." by dateShift. ISO-8859-1 keeps the bytes of any encoding. */
	private byte[] moveReleaseDates(byte[] data)
	{
		Matcher m = RELEASE_DATE.matcher(new String(data, StandardCharsets.ISO_8859_1));
		StringBuffer sb = new StringBuffer();
		while(m.find())
		{
			String date = formatDate(parseDate(m.group(1)) + dateShift);
			m.appendReplacement(sb, Matcher.quoteReplacement("releaseDate=\"" + date + "\""));
		}
		m.appendTail(sb);
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static SimpleDateFormat httpDateFormat()
	{
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f;
	}

	private static long parseDate(String date)
	{
		try
		{
			return httpDateFormat().parse(date).getTime();
		}
		catch(ParseException e)
		{
			throw new IllegalArgumentException(date, e);
		}
	}

	private static String formatDate(long time)
	{
		return httpDateFormat().format(new java.util.Date(time));
	}

	private static String contentType(String name)
	{
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if(ext.equals("jpg") || ext.equals("jpeg"))
			return "image/jpeg";
		if(ext.equals("png"))
			return "image/png";
		if(ext.equals("txt"))
			return "text/plain";
		if(ext.equals("xml"))
			return "text/xml";
		if(ext.equals("html"))
			return "text/html";
		if(ext.equals("zip"))
			return "application/zip";
		if(ext.equals("mp4"))
			return "video/mp4";
		return "application/octet-stream";
	}

	private static Map<String, String> parseQuery(String query)
	{
		Map<String, String> params = new LinkedHashMap<String, String>();
		if(query == null)
			return params;
		for(String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}
}
