/*
 * Downloads one file or a list of comic pages over HTTP into folders under MyScrollView.basePath
 * as an AsyncTask, and reports progress to the row views passed in. A caller builds it with the
 * views, calls setPath, then executes it. doInBackground calls downloadFiles once, or once per
 * page. downloadFiles publishes percentages or advances a progress dialog, and a partial file on
 * disk is resumed with a byte range. onProgressUpdate, onCancelled and onPostExecute, on the UI
 * thread, relabel the row, clear the task's slot in its owner's fileIo array and report errorCode,
 * which the background thread sets. The bPause flag is shared by both threads and stops the
 * transfer loop, the page loop and later UI updates.
 */
package com.ec.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FileOperation extends AsyncTask<Void, Integer, Boolean>
{
	/**
	 * Chooses the target folder, progress path, error codes and UI handling; the code branches on
	 * 1 (Episodes), 3 (BTSs), 2 (comic pages) and 5 (content zip, unzipped after download).
	 */
	private int downloadWhat;
	private String path;
	/**
	 * Volatile because onCancelled sets it on the UI thread while the background read loop checks
	 * it, and the loop itself sets it when the file vanishes.
	 */
	private volatile boolean bPause=false;
	private ImageButton downloadProgressButton;
	private TextView downLoadProgressButtonHeading, playButtonHeading;
	private ProgressBar proBar;
	private AbsoluteLayout myAbsoluteLayout;
	private ImageView indicator;
	/**
	 * responseCode stays -1 until a response arrives, which lets the IOException handler tell "no
	 * response" (code 3) apart from other failures; indexNo is only passed on to
	 * ShowErrorOnConnection.
	 */
	private int responseCode = -1, indexNo = 1;
	/**
	 * Index into the owner's fileIo arrays and downloadPercent lists, so it must match the row
	 * this task draws into.
	 */
	private int id = 0;
	/**
	 * error is reset to "" per run and set to a message on each failure, which also stops the
	 * comic page loop; errorCode is what onPostExecute reports.
	 */
	private String error;private int errorCode;
	/**
	 * Non-null switches doInBackground into per-page comic mode; null means a single download of
	 * path.
	 */
	private ArrayList<String> pages;
	int comicNo;
	/**
	 * Starts as the number of files already in the comic folder and rises by one each time a page
	 * reports 100%.
	 */
	private int PagesDownloaded;
	private TimerTask visibilityTask = null;
	/**
	 * True only if the active network was Wi-Fi or mobile when the task was built; onPostExecute
	 * uses it to turn the generic code 3 into a per-type code.
	 */
	private boolean isStartedWithNetworkOn;
	public FileOperation(){}
	
	/**
	 * Constructor for episode and BTS rows, which need the image button, layout and indicator for
	 * clipping; it also samples connectivity once, here, not when the download starts.
	 */
	public FileOperation(int id, ProgressBar pb, ImageButton downloadButton , TextView downloadButtionHeading, AbsoluteLayout absoluteLayout, ImageView imgIndicator)
	{
		this.id = id;
		proBar = pb;
		myAbsoluteLayout = absoluteLayout;
		indicator = imgIndicator;
		downloadProgressButton = downloadButton;
		downLoadProgressButtonHeading = downloadButtionHeading;
		if(Constant.DEBUG)
			Log.i("FO", "ID ===== "+ id +" "+getStatus());
		ConnectivityManager conMan = (ConnectivityManager) MyScrollView.getInstance().getSystemService(MyScrollView.getInstance().CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = conMan.getActiveNetworkInfo();
	    if (netInfo == null) 
	    {
	    	isStartedWithNetworkOn = false;
	    }
	    else
	    {
	    	// Any other network type, or no active network, counts as started without a network.
	    	if ((netInfo.getType() == ConnectivityManager.TYPE_WIFI) || (netInfo.getType() == ConnectivityManager.TYPE_MOBILE))
	    		isStartedWithNetworkOn = true;
	    	else
	    		isStartedWithNetworkOn = false;
	    }
	}
	/**
	 * Constructor for comic rows: no image button, layout or indicator, only headings and a
	 * progress bar.
	 */
	public FileOperation(int id, TextView downloadButtionHeading, TextView playButtionHeading, ProgressBar pb)
	{
		this.id = id;
		downLoadProgressButtonHeading = downloadButtionHeading;
		playButtonHeading = playButtionHeading;
		proBar = pb;
		ConnectivityManager conMan = (ConnectivityManager) MyScrollView.getInstance().getSystemService(MyScrollView.getInstance().CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = conMan.getActiveNetworkInfo();
	    if (netInfo == null) 
	    {
	    	isStartedWithNetworkOn = false;
	    }
	    else
	    {
	    	if ((netInfo.getType() == ConnectivityManager.TYPE_WIFI) || (netInfo.getType() == ConnectivityManager.TYPE_MOBILE))
	    		isStartedWithNetworkOn = true;
	    	else
	    		isStartedWithNetworkOn = false;
	    }
	}
	/**
	 * Points a running task at freshly built views, so later progress and completion updates draw
	 * into them instead of the old ones.
	 */
	public void reassignObjectsForUpdate(ProgressBar pb, ImageButton downloadButton , TextView downloadButtionHeading, AbsoluteLayout absoluteLayout, ImageView imgIndicator)
	{
		proBar = pb;
		myAbsoluteLayout = absoluteLayout;
		indicator = imgIndicator;
		downloadProgressButton = downloadButton;
		downLoadProgressButtonHeading = downloadButtionHeading;
	}
	
	public void reassignObjectsForUpdate(TextView downloadButtionHeading, TextView playButtonHeading, ProgressBar pb)
	{
		downLoadProgressButtonHeading = downloadButtionHeading;
		this.playButtonHeading = playButtonHeading;
		proBar = pb;
	}
	
	/**
	 * Single-file setup; must precede execute, since doInBackground passes path to downloadFiles
	 * when pages is null.
	 */
	public void setPath(int what, String p, int indexNo)
	{
		downloadWhat = what;
		this.path = p;
		this.indexNo = indexNo;
	}
	
	/**
	 * Comic setup; comicNumber builds the folder, e.g. 3 gives basePath + "/Comics/03/en", and
	 * indexes isthreadRunning as comicNumber-1.
	 */
	public void setPath(int what, ArrayList<String> arr, int indexNo, int comicNumber)
	{
		downloadWhat = what;
		pages = arr;
		this.indexNo = indexNo;
		comicNo = comicNumber;
	}

	/**
	 * Returns true on success or after a pause; on failure returns false with errorCode and
	 * usually error set. Flow: check storage, pick folder and name, measure any partial file, get
	 * the total size, send a ranged request, append the body while reporting progress, and for
	 * type 5 unzip once complete.
	 */
	public Boolean downloadFiles(String path)
	{
		Boolean isDone = false;
		byte[] buffer;
		try 
		{	
			if(Constant.DEBUG)
				Log.i("File Operation ", "SD card Status :"+Environment.getExternalStorageState());
			String SDState = Environment.getExternalStorageState();
			// These states count as no card and give error 9; any other state, such as mounted,
			// goes on to the download.
			if(Environment.MEDIA_UNMOUNTED.equals(SDState) || Environment.MEDIA_CHECKING.equals(SDState) || Environment.MEDIA_NOFS.equals(SDState) || Environment.MEDIA_REMOVED.equals(SDState) || Environment.MEDIA_SHARED.equals(SDState))
			{
				if(Constant.DEBUG)
				System.out.println("NO SD CARD ");
				errorCode = 9;
				isDone = false;
				return isDone;
			}
			else
			{
				MyScrollView.getInstance().checkForFoldders();
				String dirc;
				// Folder examples: type 5 uses aepPath or basePath by USE_APK_EXPANSION; 2 uses
				// "/Comics/0<comicNo>/en"; 1 gives basePath + "/Episodes/" + localeStr; 3
				// "/BTSs/"; any other value "/Comics/".
				if(downloadWhat == 5)
				{
					dirc = Constant.USE_APK_EXPANSION ? MyScrollView.aepPath : MyScrollView.basePath;
				}
				else if(downloadWhat == 2)
				{
					dirc = MyScrollView.basePath+"/Comics" +"/0"+comicNo+"/"+"en";
				}
				else
				{
					dirc = MyScrollView.basePath+(downloadWhat == 1 ? "/Episodes" : downloadWhat == 3 ? "/BTSs" : "/Comics")+"/"+MyScrollView.localeStr;
				}
				
				if(Constant.DEBUG)
					
				System.out.println("checking for dir >>"+dirc);
				File myDir = new File(dirc);
				myDir.mkdirs();
				String fileName = "";
				// An expansion download uses aepFileName; otherwise the name is the last URL
				// segment, e.g. ".../pages/p01.jpg" gives "p01.jpg".
				if(Constant.USE_APK_EXPANSION && downloadWhat == 5) 
				{
					fileName = MyScrollView.getInstance().aepFileName;
				}
				else
					fileName = path.substring(path.lastIndexOf("/")+1);
				if(Constant.DEBUG)
				System.out.println(" File NAme : "+fileName);

				File file = new File(myDir, fileName);
				// Bytes already saved from an earlier attempt; File.length gives 0 when the file
				// doesn't exist, so a fresh download starts at 0.
				int lengthBeforeDownload = (int) file.length();
				String str = ""+file.length();
				if(Constant.DEBUG)
				System.out.println("lengthBeforeDownload>>"+lengthBeforeDownload);
				if(!Constant.USE_APK_EXPANSION || downloadWhat != 5){
					path = getTokenedURL(path, 30);
				}
				if(Constant.DEBUG)
				System.out.println("final url >>"+path);
				URL url = new URL(path);
				try
				{
					// For expansion content the size is known ahead; otherwise a separate
					// connection reads Content-Length, which is -1 when the server doesn't send
					// it.
					int totalSize = 0;
					
					if(Constant.USE_APK_EXPANSION && downloadWhat == 5)
					{
						totalSize = (int) MyScrollView.getInstance().aepFileSize;
					}
					else
					{
						HttpURLConnection urlConnectionTemp = (HttpURLConnection) url.openConnection();
						urlConnectionTemp.setConnectTimeout(30000);
						urlConnectionTemp.setReadTimeout(30000);
						totalSize = urlConnectionTemp.getContentLength();
						urlConnectionTemp.disconnect();
					}
					
					if(Constant.DEBUG)
						System.out.println("totalSize of file>>"+totalSize);
					// Only type 5 reaches the dialog update; it sets the max in bytes and shows
					// what is on disk, e.g. 4000 of 10000.
					if(!((downloadWhat == 2) && (lengthBeforeDownload != totalSize)))
					{
						if(downloadWhat == 5)
						{
							if(Constant.DEBUG)
								System.out.println("totalSize>>"+totalSize);
							if(totalSize <=0)
							{
								MyScrollView.getInstance().proDig.setSecondaryProgress(0);
							}
							else
							{
								MyScrollView.getInstance().proDig.setMax(totalSize);
								MyScrollView.getInstance().proDig.setProgress(lengthBeforeDownload);
							}
						}
					}
						
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					 // Resume by asking only for the bytes not yet on disk. For example, with 4000
					 // bytes already saved and a totalSize of 10000 the header is
					 // "bytes=4000-10000", and the body is appended to the existing file below. A
					 // server that ignores the Range answers 200 with the whole file, which replaces it.
					 urlConnection.setRequestProperty("Range", "bytes=" + str + "-" + totalSize);
 					urlConnection.setRequestProperty("Connection", "keep-alive");
					urlConnection.setRequestProperty("Content-Type", "multipart/form-data");
					urlConnection.setConnectTimeout(30000);
					urlConnection.setReadTimeout(30000);
					urlConnection.connect();
					urlConnection.connect();
					
					if(Constant.DEBUG)
						Log.i("FileOperation ", " ContentType "+urlConnection.getContentType());
						responseCode = urlConnection.getResponseCode();
						if(Constant.DEBUG)
							Log.i("FileOperation ", " Response code of Connection "+responseCode);
						// A comic page that isn't complete locally must come back as image/jpeg or
						// text/plain; any other type goes to the IOException handler as a failure.
						if((downloadWhat == 2) && (lengthBeforeDownload != totalSize) && (("image/jpeg".compareToIgnoreCase(urlConnection.getContentType()) != 0) && "text/plain".compareToIgnoreCase(urlConnection.getContentType()) != 0))
							throw new IOException();
						if(Constant.DEBUG)
					System.out.println("urlConnection Time "+urlConnection.getHeaderField("date"));
						
 					if(Constant.DEBUG)
				 		System.out.println("totalSize>>"+totalSize);
					// A content zip already complete on disk is not fetched again; it goes
					// straight to the spinner dialog and unzipping.
					if((downloadWhat == 5) && (lengthBeforeDownload == totalSize))
					{
						if(Constant.DEBUG)
							Log.i("FO", "File already Downloaded :)");

						MyScrollView.getInstance().myScrollView.post(new Runnable() {
							
							@Override
							public void run() {
								if(Constant.DEBUG)
									System.out.println("changing style to spinner.......");
								MyScrollView.getInstance().changeProgressDialog();
								
							}
						});
						// The zip is read from the expansion folder or from basePath/ecGal.zip,
						// and always extracted into basePath.
						String zipFile = "";
						if(Constant.USE_APK_EXPANSION){
							zipFile = MyScrollView.aepPath+"/"+MyScrollView.getInstance().aepFileName;
						}
						else{
							zipFile = MyScrollView.basePath+"/ecGal.zip";
						}
						String location = MyScrollView.basePath+"/";
						Decompress d = new Decompress(zipFile, location);
						d.unzip();
						isDone = true;
					}
					else if(!(lengthBeforeDownload == totalSize))
					{
						if(Constant.DEBUG)
							System.out.println(" FileOperation date "+urlConnection.getHeaderField("date") + "CONNTIME OUT  "+ urlConnection.getConnectTimeout());
						// A 200 reply carries the whole file, so the saved length is dropped: the
						// stream opens in overwrite mode and progress counts from zero. A 206
						// keeps append mode.
						if(responseCode == HttpURLConnection.HTTP_OK)
							lengthBeforeDownload = 0;
						FileOutputStream fileOutput = new FileOutputStream(file,lengthBeforeDownload > 0);
						InputStream inputStream = urlConnection.getInputStream();
						MediaScannerConnection.scanFile(MyScrollView.getInstance(), new String[] {"file://"+dirc}, null,
			                    new MediaScannerConnection.OnScanCompletedListener() {
			                @Override
			                public void onScanCompleted(String path, Uri uri) {
			                    Log.i("ExternalStorage", "Scanned " + path + ":");
			                    Log.i("ExternalStorage", "-> uri=" + uri);
			                }
			            });
						// Counts only this request's bytes; progress adds the saved length, e.g.
						// 4000 saved plus 3000 read of 10000 gives 70%.
						int downloadedSize = 0;
						if(Constant.DEBUG)
							System.out.println("before starting download....");
						buffer = new byte[1024];
						int bufferLength = 0;
						// The loop ends when the task is cancelled, when bPause is set (by onCancelled or
						// by the deleted-file check below) or when read returns -1 at end of stream.
						while((( bPause == false)&& !isCancelled() &&( bufferLength = inputStream.read(buffer)) > 0 ))
						{
							fileOutput.write(buffer, 0, bufferLength);
							 downloadedSize += bufferLength;
							 int percent = updateProgress(downloadedSize+lengthBeforeDownload, totalSize);
							 // If the file disappears mid-transfer, the loop is stopped and the
							 // row is relabelled for a fresh start instead of writing on.
							 if(file.exists() == false )
							 {
								 if(Constant.DEBUG)
								 {
									System.out.println("File Deleted You need to restart Downloading");
								 }
								 bPause = true;
								 if(downloadProgressButton != null)
									 downloadProgressButton.setTag("Download");
								 if(playButtonHeading != null)
									 playButtonHeading.setText("Stream");
							}
							// The dialog for type 5 has its max in bytes, so it advances by raw
							// byte counts; other types publish a percentage to onProgressUpdate.
							if(downloadWhat != 5)
								publishProgress(percent);
							else
								MyScrollView.getInstance().proDig.incrementProgressBy(bufferLength);
						}
						if(Constant.DEBUG)
							System.out.println("after download.....");
						//close the output stream when complete
						fileOutput.close();
						inputStream.close();
						urlConnection.disconnect();
						if(downloadWhat == 5)
						{
							if(Constant.DEBUG)
							Log.i("FO", "File Downloaded :) STARTING UNZIPPING "+ totalSize+" "+downloadedSize+"  "+(downloadedSize+lengthBeforeDownload));
							// Unzips only when the bytes on disk add up exactly to the expected
							// size, e.g. 4000 + 6000 = 10000.
							if(totalSize == downloadedSize+lengthBeforeDownload)
							{
								if(Constant.DEBUG)
									System.out.println("changing style to spinner.......");
								MyScrollView.getInstance().myScrollView.post(new Runnable() {
									
									@Override
									public void run() {
										if(Constant.DEBUG)
											System.out.println("changing style to spinner.......");
										MyScrollView.getInstance().changeProgressDialog();
										
									}
								});
								
								String zipFile = "";
								if(Constant.USE_APK_EXPANSION){
									zipFile = MyScrollView.aepPath+"/"+MyScrollView.getInstance().aepFileName;
								}
								else{
									zipFile = MyScrollView.basePath+"/ecGal.zip";
								}
								String location = MyScrollView.basePath+"/";
								Decompress d = new Decompress(zipFile, location);
								d.unzip();
							}
							else
							{
								// A zip cut short is an I/O failure: error 13 fetches the rest.
								errorCode = 13;
								return false;
							}
						}
						// isDone is true whenever the loop ends without an exception, including
						// after a pause, except for a zip cut short.
						isDone = true;
					}
					else
					{
						if(Constant.DEBUG)
							Log.i("FO", "File already Downloaded :)");
						// A file already complete reports 100, which drives the "Downloaded"
						// handling in onProgressUpdate.
						publishProgress(100);
						isDone = true;
					}
				}
				catch (SocketTimeoutException e) 
				{
					// Timeout codes: 14 for type 5, 2 for BTS, 1 for episodes, 17 otherwise.
					if(Constant.DEBUG)
						System.out.println("SocketTimeoutException "+responseCode);
					error = "SocTimExcrCode "+responseCode+" E "+e ;
					if(downloadWhat == 5)
						errorCode = 14;					
					else {
						errorCode = (downloadWhat == 3) ? 2 : (downloadWhat == 1) ? 1 : 17;
						if(Constant.DEBUG)
							System.out.println("fileIo errCode>>"+errorCode+" downloadWhat>>"+downloadWhat);
					}
					isDone = false;
				} catch (MalformedURLException e) {
					if(Constant.DEBUG)
					System.out.println("MalformedURLException"+responseCode);
					e.printStackTrace();
					error = "MalformedURLExrCode "+responseCode+" E "+e;
					errorCode = 2;
					isDone = false;
				} 
				catch (IOException e) 
				{
					// Any I/O failure first checks free space on external storage, so a full card
					// is reported as such rather than as a network error.
					StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
					long bytesAvailableWithoutInstanceCheck, blockSize, availableBlocks;
					bytesAvailableWithoutInstanceCheck = stat.getBlockSize() * stat.getAvailableBlocks();
					blockSize = stat.getBlockSize();
					availableBlocks = stat.getAvailableBlocks();
					
					if(Constant.DEBUG)
					System.out.println("blockSize>>"+blockSize+" availableBlocksInBytes>>"+availableBlocks+" freeSpaceInBytes>>"+bytesAvailableWithoutInstanceCheck+" mul>>"+(blockSize*availableBlocks) );
					
					// Uses the long product, e.g. 4096-byte blocks times 0 free blocks is 0, under
					// 4096, so code 12.
					if((blockSize*availableBlocks) < 4096){
					    errorCode = 12;//storage full
						e.printStackTrace();
						error = "StorageFull "+e;
						isDone = false;
					}
					else
					{
						if(Constant.DEBUG)
						System.out.println("IOException>>>>"+responseCode);
						e.printStackTrace();
						error = "IOExceptionrCode "+responseCode+" E "+e;
						if(downloadWhat == 5)
							errorCode =13;
						else
						{
							// Code 3 means the failure happened before any response code arrived.
							// onPostExecute may remap it.
							errorCode =  responseCode == -1 ? 3 : downloadWhat==3?2:downloadWhat==1?1:17;
						}
						isDone = false;
					}
				}
			}
		} 
		catch (Exception e) 
		{
			// Catches anything the inner handlers don't, including errors before the connection
			// opens; code 14 for type 5, otherwise 4.
			if(Constant.DEBUG)
				System.out.println("IOException>>"+e);
			e.printStackTrace();
			error = "Exception "+e;
			if(downloadWhat == 5)
				errorCode =14;
			else
				errorCode = 4;
			isDone = false;
		}
		return isDone;
	}
	/**
	 * Percentage of totalSize, computed in long before narrowing, e.g. 7000 of 10000 gives 700000
	 * / 10000 = 70. Every branch uses the same formula.
	 */
	private int updateProgress(long downloadedSize, long totalSize) {
		int ret = 0;
		if(downloadWhat == 1 || downloadWhat == 3)
		{
			ret = (int)((downloadedSize * 100) / (totalSize));
		}
		else if(downloadWhat == 2)
		{
			ret = (int)((downloadedSize *100) / totalSize);
		}
		else
		{
			ret = (int)((downloadedSize *100) / totalSize);
		}
		return ret;
	}
	
	/**
	 * Deletes only a plain file; a directory is left in place, and a missing path just makes
	 * delete return false.
	 */
	public void deleteFile(String path)
	{
		if(Constant.DEBUG)
			System.out.println( " deleteFile start");
		File f = new File(path);
		if(Constant.DEBUG)
			System.out.println( " deleteFile start"+f+" Ln "+f.length() );

		if(!f.isDirectory())
		{
		    f.delete();
		    if(Constant.DEBUG)
		    	System.out.println( " File deleted"+ path.substring(path.lastIndexOf("/")));
		}
		else
		{
			if(Constant.DEBUG)
				System.out.println("File cannot be deleted...");
		}
	}
    /**
     * Raises THREADS_RUNNING here; onCancelled, or onPostExecute when not paused, lowers it. In
     * comic mode the result is that of the last page attempted, and false if no page ran.
     */
    @Override
    protected Boolean doInBackground(Void... params) 
     {
	    	System.out.println(" STARTING BACKGROUND PROCESS"+ Constant.THREADS_RUNNING++ +" ID is "+ id);
	    	Boolean isDone = false;
	    	error="";
	    	if(pages != null)
	    	{
	    		String dirc = MyScrollView.basePath+"/Comics" +"/0"+comicNo+"/"+"en";
	    		File dir = new File(dirc);
	    		dir.mkdirs();
	    		// Zero-length files are removed so a page that never got data counts as missing
	    		// and is fetched again.
	    		for(String name : dir.list())
	    		{
	    			File file = new File(MyScrollView.basePath+"/Comics" +"/0"+comicNo+"/"+"en"+"/"+name);
	    			if(file.exists() == true && file.length() == 0)
	    			{
	    				if(Constant.DEBUG)
	    					System.out.println("deleted zero size file name>>"+name);
	    				file.delete();
	    			}
	    			if(Constant.DEBUG)
	    				System.out.println("page name>>"+name);
	    		}
	    		// Listed again after the deletions, so the count covers only non-empty pages.
	    		PagesDownloaded = dir.list().length;
	    		if(Constant.DEBUG)
	    			System.out.println("comic PagesDownloaded>>"+PagesDownloaded);
		    	// Pages run one after another on this thread; a page already complete takes the
		    	// "already downloaded" branch without reading a body.
		    	for(int i = 0; i < pages.size(); i++)
		    	{
		    		// Stop starting new pages once paused, cancelled or once a download has set error.
		    		// error is reset to the "" literal in doInBackground and replaced only on failure.
		    		if(bPause == false && !isCancelled() && error == "")
		    		{
				    	if(Constant.DEBUG)
				    		Log.i("FO ", " Starting Downloading "+pages.get(i));
				    	pageno++;
				    	// path tracks the page in progress so onCancelled and onPostExecute can
				    	// delete that page's local file.
				    	path = pages.get(i);
				    	ComicList.isthreadRunning[comicNo-1] = false;
				    	isDone = downloadFiles(pages.get(i));				    	
		    		}
		    	}
	    	}
	    	else
	    	{
	    		isDone = downloadFiles(path);
	    	}
	    	return isDone;
    }
    
    private int pageno = 0;
    @Override
    protected void onProgressUpdate(Integer... values) 
    {
    	if(bPause == false)
    	{
     		if(downloadWhat == 1 || downloadWhat == 3)
	    	{
     			proBar.setProgress(values[0]);
	    		// While the button is tagged "Resume" the heading keeps its label and isn't
	    		// replaced by a percentage.
	    		if(downloadProgressButton.getTag() != "Resume") 
	    			downLoadProgressButtonHeading.setText(""+values[0]+"%");
	    		if(downloadWhat == 3)
	    		{
	    			BehindSCNList.downloadPercent.set(id, values[0]);
	    			BehindSCNInfoView.clipImage(downloadProgressButton, indicator, values[0], Constant.BUTTON_NOT_ROLLOVER);
	    		}
	    		else if(downloadWhat == 1) 
	    		{
	    			VerticalScrollEx.downloadPercent.set(id, values[0]);
	    			EpisodeInfoView.clipImage(downloadProgressButton, myAbsoluteLayout, indicator, values[0]);
	    		}
	    		// At 100% the row shows "Downloaded" and, one second later, switches to "Delete".
	    		// The Handler is built here on the UI thread, so its post brings the Timer's
	    		// callback back onto that thread.
	    		if(proBar.getProgress() == 100)
	    		{
	    			if(downloadProgressButton != null)
	    				downloadProgressButton.setTag("Downloaded");
	    			if(playButtonHeading != null)
	    				playButtonHeading.setText("Play");
	    			if(downLoadProgressButtonHeading != null)
	    				downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOADED);
	    			final Handler mHandler = new Handler();
	    			final Timer timer = new Timer();
					visibilityTask = new TimerTask() {
						@Override
						public void run() 
						{
							// Ends the Timer's thread after its single run.
							timer.cancel();
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {	
									
									if(downloadProgressButton != null)
										downloadProgressButton.setTag("Delete");
									if(downLoadProgressButtonHeading != null)
										downLoadProgressButtonHeading.setText(R.string.AP_DELETE);
									if(visibilityTask != null)
						            {
						            	visibilityTask.cancel();
						            	visibilityTask = null;
						            }
								}
							});
						}
					};
	    	    	timer.schedule(visibilityTask,1000);
					// Stores the final percentage in the owner's list for this row.
					if (downloadWhat==3 )
					{
						BehindSCNList.downloadPercent.set(id, values[0]);
					}
					else
					{
						VerticalScrollEx.downloadPercent.set(id, values[0]);	
					}					
	    		}	
	    	}
        	else if(downloadWhat == 2)
	    	{
        		// Heading shows PagesDownloaded-1 over the comic's page count, e.g. 5 gives "4 /
        		// N"; below 2 it shows 0.
        		if(values[0] == 100)
        			PagesDownloaded++;
        		if(bPause == false)
            		downLoadProgressButtonHeading.setText( ((PagesDownloaded>=2)?((PagesDownloaded-1)):0) +" / "+XMLData.getComicNoOfPages(comicNo-1));
	    		
	    	}
    	}
    }
    
	@Override
	protected void onCancelled() 
	{
		// Set before anything else, so the read loop and page loop stop and no later progress
		// update repaints the row.
		bPause = true;
		super.onCancelled();
		System.out.println(" Cancelled BACKGROUND PROCESS Now RUNNING "+ Constant.THREADS_RUNNING-- +" ID is "+ id);
		if(Constant.DEBUG)
			Log.i("FileOperation ", "onCancelled()"+downloadWhat);
		if(downloadWhat == 1 || downloadWhat == 3)
    	{
			if (downloadWhat == 3)
			{
				BehindSCNInfoView.clipImage(downloadProgressButton, indicator, proBar.getProgress(), Constant.BUTTON_NOT_ROLLOVER);
			}
			else if (downloadWhat == 1) 
			{
				EpisodeInfoView.clipImage(downloadProgressButton, myAbsoluteLayout, indicator, proBar.getProgress());
			}
			downloadProgressButton.setTag("Resume");
			downLoadProgressButtonHeading.setText(R.string.AP_RESUME);
    	}
    	else if(downloadWhat == 2)
    	{
			if(Constant.DEBUG)
				Log.i("FO", "----File Name : "+ path);
			// The page in progress is partly written, so it is deleted and fetched whole on
			// resume.
			if(path != null)
			{
				String fileName = MyScrollView.basePath+"/Comics" +"/0"+comicNo+"/"+"en"+path.substring(path.lastIndexOf("/"));
				if(Constant.DEBUG)
					Log.i("FO", "----File Name in local: "+ fileName);
				deleteFile(fileName);
			}
			downLoadProgressButtonHeading.setTag("RESUME");
			downLoadProgressButtonHeading.setText(R.string.AP_CO_RESUME);
    	}
    	else if(downloadWhat == 5)
    	{
    		if(Constant.DEBUG)
    			System.out.println("on cancle delete DOWNLOAD_CONTENTS folders");
    		
    		// A cancelled content download clears the owner's reference to this task.
    		MyScrollView.getInstance().fileIoContent = null;
    	}
	}
	
   @Override
   protected void onPostExecute(Boolean result) 
   {	
		if(Constant.DEBUG)
			System.out.println("onPostExecute");
		// A task stopped by bPause, as when its file vanished, is not counted off here.
		if(bPause == false)
			System.out.println(" Completed BACKGROUND PROCESS Now RUNNING "+ Constant.THREADS_RUNNING-- +" ID is "+ id);
		if(result == false)
		{
			if(downloadWhat == 1 || downloadWhat == 3)
			{
				if (downloadWhat == 3)
				{
					// Clearing the slot lets the owner start a new task for this row.
					MyScrollView.getInstance().behindSCNListView.fileIo[id] = null;
					BehindSCNInfoView.clipImage(downloadProgressButton, indicator, proBar.getProgress(), Constant.BUTTON_NOT_ROLLOVER); 
				}
				else if (downloadWhat == 1)
				{
					MyScrollView.getInstance().tableView.fileIo[id] = null;
					EpisodeInfoView.clipImage(downloadProgressButton, myAbsoluteLayout, indicator, proBar.getProgress());
				}	
				downloadProgressButton.setTag("Resume");
				downLoadProgressButtonHeading.setText(R.string.AP_RESUME);
				downloadProgressButton.setVisibility(View.VISIBLE);			
			}	
			else if (downloadWhat == 2)
			{
				downLoadProgressButtonHeading.setTag("RESUME");
				downLoadProgressButtonHeading.setText(R.string.AP_CO_RESUME);
				proBar.setVisibility(View.INVISIBLE);
				MyScrollView.mainActivity.comlist.fileIo[id] = null;
				if(Constant.DEBUG)
					Log.i("FO", "----File Name : "+ path);
				// Removes the failed page's partial file, the same way cancelling does.
				String fileName = MyScrollView.basePath+"/Comics" +"/0"+comicNo+"/"+"en"+path.substring(path.lastIndexOf("/"));
				if(Constant.DEBUG)
					Log.i("FO", "----File Name in local: "+ fileName);
				deleteFile(fileName);
				
			}
			if(Constant.DEBUG)
				Log.i("FO", "ID Getting Error === "+ id +" "+getStatus());
			// Code 3 means no response arrived; if a network was up at start it is shown as the
			// per-type code instead.
			if(errorCode ==3 && isStartedWithNetworkOn)
				errorCode = downloadWhat == 3 ? 2 : downloadWhat == 1 ? 1 : 17;
			VerticalScrollEx.ShowErrorOnConnection(errorCode, false, indexNo, downloadWhat); 
		}
		else
		{
			if(downloadWhat == 2)
			{
				if(Constant.DEBUG)
					Log.i("FileOp", "Comic Download Completed "+ id);
				downLoadProgressButtonHeading.setTag("READ COMIC");
				downLoadProgressButtonHeading.setText(R.string.AP_CO_READ);
				proBar.setVisibility(View.INVISIBLE);
				MyScrollView.mainActivity.comlist.fileIo[id] = null;
			}
			else if(downloadWhat == 5)
			{
				// Records the finished unzip in the "ec" preferences; commit writes it before the
				// next steps run.
				SharedPreferences ec = MyScrollView.getInstance().getSharedPreferences("ec", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = ec.edit();
				edit.putBoolean("unzipCompleate",true);
				edit.commit();
				if(Constant.DEBUG)
					System.out.println("unzipCompleate setting pref "+ec.getBoolean("unzipCompleate",false));
				MyScrollView.getInstance().isRetry = false;
				MyScrollView.getInstance().contentsDownloaded = true;
				MyScrollView.getInstance().fileIoContent = null;
				MyScrollView.getInstance().proDig.dismiss();
				MyScrollView.startVoiceSound = true;
				MyScrollView.getInstance().checkForPushNotification();
			}
			else if(bPause == false)
			{
				// A finished video frees its slot as a failed one does, so stopping the row later
				// doesn't cancel it again (count it off twice and label the row Resume).
				if (downloadWhat == 3)
					MyScrollView.getInstance().behindSCNListView.fileIo[id] = null;
				else
					MyScrollView.getInstance().tableView.fileIo[id] = null;
			}
		}
		
   }
   
   /**
    * Returns path as given, so the URL opened is the one passed in.
    */
   public String getTokenedURL(String path, int duration) {	   
	   
	   return path;
	   

	 }
}
