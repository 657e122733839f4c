/*
 * Builds and drives a scrolling screen of behind-the-scenes video rows. A background task fetches
 * the server time and parses the XML list. One of two table builders then lays out a row per
 * entry: locked rows show a release date or a countdown, and unlocked rows show a Download, Pause,
 * Resume or Delete button chosen from the stored percentage and whether the video file exists.
 * Names, release dates, download percentages, the context and the latest-row id are static, so
 * they outlive each instance and are shared outside it. fileIo holds the per-row download threads,
 * which releaseData copies back from the row views before dropping them so a rebuilt table can
 * reattach them.
 */
package com.ec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own touch, hierarchy and dialog-cancel listener; the table registers it so every
 * added child triggers a relayout.
 */
public class BehindSCNList extends RelativeLayout implements View.OnTouchListener,ViewGroup.OnHierarchyChangeListener,DialogInterface.OnCancelListener{
	private static ArrayList<String> 	behindSCNNames =	new ArrayList<String>(); // Stores the all behind scene names
	private static ArrayList<String> 	behindSCNRDate = new ArrayList<String>(); //RElease Date
	
	/**
	 * Percent downloaded per row, indexed like the rows, where 100 marks a finished file. Being
	 * static, the values persist across table rebuilds and new instances.
	 */
	public static ArrayList<Integer> 	downloadPercent = new ArrayList<Integer>();
	/**
	 * Holds a row view id (100 plus the row index), not an index; the start value 100 is the first
	 * row. Each builder sets it to the last unlocked row, and the scroll code looks that row up to
	 * pan to it.
	 */
	private static int ROW_NO_LATEST_EPISODE = 100;			// Stores the Latest Episode number
	
	/**
	 * Height of the spacer above the first row, set to 25 scaled pixels in the constructor and
	 * subtracted when a row's window position is turned into a scroll offset.
	 */
	private static int topPaddinginTable; 					// Top padding for table
	
	/**
	 * Static, so each new instance overwrites it and the static helpers and dialogs use whichever
	 * context was set last.
	 */
	private static Context context;							// Context for the class
	
	private String TOKEN = "BehindSCHList";
	private LoadBehindSCNData epdata ;						// object To Load the XML Data
	
	/**
	 * Set true in either task constructor and cleared at the end of onPostExecute; while true no
	 * second load task starts here and the back key does nothing.
	 */
	private boolean bLoadEpisodeDataRunning;				// Flag to sense of Loading of Data

	private ScrollView 	 myVerticalscrollView; 				// Main scrollView
	private TableLayout   myTableLayout;    	 			// Layout controls the Orientation of the Rows

	/**
	 * One slot per row, created all null after a parse; a slot is non-null while that row has a
	 * download thread, which survives table rebuilds because releaseData copies it back from the
	 * row view.
	 */
	FileOperation fileIo[];									// File Operation Thread used to start or stop downloading the videos


	/**
	 * Sized for 20 rows in both builders; slots past the row count stay null.
	 */
	BehindSCNInfoView episodeInfo [];						// object of view to create coloum of the table
	
	/**
	 * Set only by onPostExecute of the non-retry load; while false and online,
	 * CreatebackgroundThreadsFordownload keeps starting the loader.
	 */
	public boolean isXMLDataDownloaded;						// Sense whether download of xml is done or not
	
	/**
	 * Screen y of the first row saved when leaving with the back key; 0 means nothing saved yet,
	 * which the offline pan treats as "scroll to the latest row".
	 */
	private int currentYPosition = 0;				// stores position of page
	
	/**
	 * Only prepares the view; the table itself is built later by
	 * CreatebackgroundThreadsFordownload or the load task. For example, with a SCALE of 1.5 the
	 * top spacer is (int)37.5 = 37 pixels.
	 */
	public BehindSCNList(final Context context) { 
		super(context);
		BehindSCNList.context = context;
		pAnimateLayout = new  AnimateLayout(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		setBackgroundResource(R.drawable.bs_background);
		this.setId(0);
		topPaddinginTable =(int)( 25 * Constant.SCALE);		
	}

	AnimateLayout pAnimateLayout;
	/**
	 * Initializing the Download % list to be used to store the Percentage
	 */
	public static void initialiseDownloadPercentArrayList() {
		// Grows the list to the current row count by appending zeros, e.g. size 3 with 5 rows adds
		// 0 at indexes 3 and 4; a list already long enough is left as it is, extra entries
		// included.
		if(Constant.DEBUG)
		Log.i("BehindSCNList",""+downloadPercent.size());
		// Fills only the rows it lacks, so stored percentages survive table rebuilds and new rows
		// get a slot.
		if( downloadPercent.size() < XMLData.behindSCN_noOfbehindSCNs){ // Checks it lacks rows
			// Assign the Data to the Array list
			for(int i = downloadPercent.size() ;i < XMLData.behindSCN_noOfbehindSCNs ;++i)
				downloadPercent.add(i, 0);
		}		
	}
	/**
	 * Function to show Error Alerts when Downloading of XML Data
	 * @param title
	 * @param message
	 */
	private void ShowErrorAlerts(int title,int message){
		// The Retry button re-enters CreatebackgroundThreadsFordownload, which restarts the loader
		// because the failed load left isXMLDataDownloaded false; OK first switches to offline
		// login, so the same call builds the table from local data instead.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);  
		alertDialog.setMessage(message);  
		alertDialog.setPositiveButton(R.string.AP_RETRY,  new  DialogInterface.OnClickListener(){  
			public void onClick(final  DialogInterface dialog,  int which)  {  
				CreatebackgroundThreadsFordownload();
			}
		});  
		alertDialog.setNegativeButton(R.string.POP_OK,  new  DialogInterface.OnClickListener(){  
			public void onClick(final  DialogInterface dialog,  final int which)  {  
				Constant.isLoginOFFLine = true;
				CreatebackgroundThreadsFordownload();
			}
		});  

		// Back and Search are consumed so those keys cannot dismiss the dialog and leave the
		// screen without a table; every other key gets the default handling.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
			public boolean onKey(final DialogInterface dialog, final int keyCode,final KeyEvent event) {
				if(Constant.DEBUG)
				Log.i("BehindSCN ", " Coming in DiaLog onKey");
				switch(keyCode)
				{
				case KeyEvent.KEYCODE_SEARCH:
				case KeyEvent.KEYCODE_BACK:
				{
					return true;
				}
				}
				return false;}});
		alertDialog.show();  

	}

	/**
	 * Runs on the loader's background thread. It parses or downloads the XML only when the
	 * downloader's static flag says this is not yet done, then copies the names and picks local
	 * release dates when offline without a retry, server release dates otherwise. Returns false
	 * only when the parse or download throws; outside a retry it also reloads the stored per-row
	 * records.
	 */
	private boolean download_ParseXML(){
		try {
			XMLDownloader xmldo = new XMLDownloader(); 

			if(XMLDownloader.isXMLDownloaded == false){
				if(Constant.isLoginOFFLine && !Constant.isRETRY_TO_FETCH_INFO)
					xmldo.parseXMLFiles();
				else
					xmldo.execute();
			}
			
		} catch (Exception e) {
			Log.e(TOKEN, "SAX ERROR"+ e);
			return false;
		}

		// Taken after the try, so these lists reflect whatever XMLData holds even when the parse
		// was skipped.
		behindSCNNames = XMLData.getBehindSCNName();		
		if(Constant.isLoginOFFLine && !Constant.isRETRY_TO_FETCH_INFO) {
			behindSCNRDate = XMLData.getBehindSCNReleaseDate();
		}
		else
			behindSCNRDate = XMLData.getBehindSCNServerReleasDate();
		boolean result = true ;

		if(Constant.isRETRY_TO_FETCH_INFO == false)
			result = checkPreviousStatusOfeachDownloadNUpdate();

		return result;
	}

	/**
	 * Online builder; it runs after fileIo is sized and downloadPercent filled, since both are
	 * indexed per row. It adds a top spacer, then for each entry a TableRow with id 100+i followed
	 * by a gap, so row ids map straight back to indexes.
	 */
	private void initiateTableFromXML(){

		myVerticalscrollView = new ScrollView(context);
		myVerticalscrollView.setFadingEdgeLength(0);
		myVerticalscrollView.setVerticalScrollBarEnabled(false);
		myVerticalscrollView.setHorizontalScrollBarEnabled(false);
		myVerticalscrollView.setBackgroundColor(Color.TRANSPARENT);
		myVerticalscrollView.setSmoothScrollingEnabled(true);


		myTableLayout =  new TableLayout(context);
		myTableLayout.setStretchAllColumns(true);
		myTableLayout.setId(10000);
		myTableLayout.setOnHierarchyChangeListener(this);
		episodeInfo = new BehindSCNInfoView[20]; 

		View view = new View(context);
		view.setMinimumHeight(topPaddinginTable);
		view.setBackgroundColor(Color.TRANSPARENT);
		myTableLayout.addView(view);

		// Left padding centres the 263-scaled-pixel rows: with a 480 pixel width and SCALE 1.5,
		// (int)(480 - 394.5) = 85 and 85 >> 1 = 42.
		myTableLayout.setPadding(((int)(Constant.SCREEN_WIDTH - 263 * Constant.SCALE) >> 1), 0, 0, 0);


		// Fetched on the calling thread just before the lock and countdown tests below use
		// serverDate; the returned success flag is not checked here.
		getServerDateTime();

		for(int i = 0 ; i < XMLData.behindSCN_noOfbehindSCNs; ++i ){
			TableRow tr;

			tr = new TableRow(context);

			tr.setId(100+i);
			tr.setLayoutParams(new LayoutParams((int)(263*Constant.SCALE), (int)(63*Constant.SCALE)));
			tr.setMinimumWidth((int)(263*Constant.SCALE));
			tr.setMinimumHeight((int)(63*Constant.SCALE));
			episodeInfo[i] = new BehindSCNInfoView(context);
			episodeInfo[i].setBypassTouchEvent(false); //To sense Click
			// A row stays locked only when XMLData marks it locked and the date comparison against
			// the server time returns false; otherwise it is built unlocked and its locked flag is
			// cleared in XMLData.
			if(XMLData.getBehindSCNisLockedStatus(i)  && 
					DateTimeUtil.compareDatesWithServerDate(MyScrollView.getInstance().serverDate, behindSCNRDate.get(i)) == false)
			{
				episodeInfo[i].initialiseAllElements(i, true,fileIo[i]);
				episodeInfo[i].bsHeading.setText(behindSCNNames.get(i));
				if(Constant.DEBUG)
				Log.i(TOKEN, " R DAte "+ behindSCNRDate.get(i));
				// The release date string is parsed with the deprecated Date(String) constructor
				// and shown as two-digit day, month and year.
				Date d1 = new Date(behindSCNRDate.get(i));
				SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
				sdf2.format(d1);
				if(Constant.DEBUG)
					Log.i(TOKEN, " R DAte converted "+sdf2.format(d1));

				episodeInfo[i].bsReleaseDate.setText(context.getString(R.string.AP_AVAILABLE_ON)+" "+sdf2.format(d1));

				// Picks the row's scene image by offsetting the first scene drawable id by the row
				// index; locked rows draw it at alpha 0x33 out of 0xFF.
				episodeInfo[i].bsBg.setImageResource(R.drawable.bs_scene_01 +  i);
				episodeInfo[i].bsBg.setAlpha(0x33);

				XMLData.setEpisodeisLockedStatus(true);
				tr.addView(episodeInfo[i].myFrameLayout);

				long diff  = DateTimeUtil.findDifferenceBetweenDates(
						MyScrollView.getInstance().serverDate, behindSCNRDate.get(i));

				// A positive difference below one week starts a countdown on the release-date
				// label; any other difference leaves the static "available on" text.
				if((diff > 0) && (diff < Constant.MILLIS_PER_WEEK))
				{


					if(Constant.DEBUG)
					Log.i(TOKEN, "in contdown start"+ CntDownTimer.cntObjList);
					if(CntDownTimer.cntObjList.get(i) == null) {
						
							CntDownTimer.initialiseCountDownTimer(i,this,episodeInfo[i].bsReleaseDate,tr,diff,3);
						
					}
					else {
						
						CntDownTimer.initialiseCountDownTimer(i,this,episodeInfo[i].bsReleaseDate,tr,diff,3);
					}
				}
			}
			else {
				episodeInfo[i].initialiseAllElements(i, false,fileIo[i]);
				episodeInfo[i].bsHeading.setText(behindSCNNames.get(i));
				XMLData.setBehindSCNisLockedStatus(i, false);
				episodeInfo[i].addOnTouchListners();
				episodeInfo[i].proBar.setVisibility(View.INVISIBLE);
				episodeInfo[i].bsBg.setImageResource(R.drawable.bs_scene_01 +  i);


				boolean isFileExist;
				// The video is looked up under basePath/BTSs/<locale>/<video name>; the button
				// state below comes from this existence check plus the stored percentage and any
				// attached thread.
				File file = new File(MyScrollView.basePath
						+ "/BTSs"
						+ "/"
						+ MyScrollView.localeStr
						+ "/"
						+ XMLData.behindSCN_VideoName.get(i));

				isFileExist = file.exists();
				
				if(Constant.DEBUG)

				Log.i(TOKEN,"Looking for reassignment"+ fileIo[i] + "Last Download percent was "+String.valueOf(downloadPercent.get(i)));

				// A missing file takes priority: the row's thread is cancelled and its percentage
				// reset, so a file deleted while the app runs shows Download again.
				if(isFileExist == false ){
					if(Constant.DEBUG)
					Log.i("BTS","File seems to be deleted while application is running");
					episodeInfo[i].downloadProgressButton.setTag("Download");
					episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
					BehindSCNInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].indicator, 0,Constant.BUTTON_NOT_ROLLOVER);
					checkNstopFileIOof(i);		
					downloadPercent.set(i, 0);
				}
				else if(fileIo[i] != null && downloadPercent.get(i) < 100)
				{
					// Reached when the file exists, a thread is attached and the download is below
					// 100. The button shows Pause with connecting text, and the thread is rebound
					// to this row's new progress bar, button and indicator so its updates land on
					// the visible views.
					if(Constant.DEBUG)
					Log.i(TOKEN, "Coming in reassignment................"+i);
					// Doing this in case of BTS is in Download progress or in resume progress	
					episodeInfo[i].downloadProgressButton.setTag("Pause");
					episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_CONNECTING);
					int percentage = downloadPercent.get(i); 
					episodeInfo[i].proBar.setProgress(percentage);
					BehindSCNInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].indicator, percentage,(Constant.BUTTON_NOT_ROLLOVER));	
					fileIo[i].reassignObjectsForUpdate(episodeInfo[i].proBar, episodeInfo[i].downloadProgressButton, episodeInfo[i].downLoadProgressButtonHeading
							,episodeInfo[i].myAbsoluteLayout,episodeInfo[i].indicator);
				}
				else if(downloadPercent.get(i) <= 0 && isFileExist == false)
				{
					episodeInfo[i].downloadProgressButton.setTag("Download");
					episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
					BehindSCNInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].indicator, 0,(Constant.BUTTON_NOT_ROLLOVER));
				}
				else if(downloadPercent.get(i) ==  100)
				{
					// A completed file offers Delete, with the image at full opacity and a full
					// bar.
					episodeInfo[i].downloadProgressButton.setTag("Delete");
					episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DELETE);
					episodeInfo[i].bsBg.setAlpha(0xFF);
					episodeInfo[i].proBar.setProgress(100);
					BehindSCNInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].indicator, 100,(Constant.BUTTON_NOT_ROLLOVER));
				}
				else
				{
					// Any other case, such as a partial file with no attached thread, offers
					// Resume at the stored percentage; e.g. 40 fills the bar and button clip to
					// 40.
					episodeInfo[i].downloadProgressButton.setTag("Resume");
					episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_RESUME);
					int percentage = downloadPercent.get(i); 
					episodeInfo[i].proBar.setProgress(percentage);
					BehindSCNInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].indicator, percentage,(Constant.BUTTON_NOT_ROLLOVER));
				}

				tr.addView(episodeInfo[i].myFrameLayout);
				// Overwritten on each unlocked row, so after the loop it names the last unlocked
				// row.
				ROW_NO_LATEST_EPISODE = tr.getId();
			}

			myTableLayout.addView(tr);	

			// Each row is followed by a transparent 25-scaled-pixel gap, so the table's children
			// alternate between row and spacer.
			View view1 = new View(context);
			view1.setMinimumHeight((int)(25 * Constant.SCALE));
			view1.setBackgroundColor(Color.TRANSPARENT);
			myTableLayout.addView(view1);

		}

		myVerticalscrollView.addView(myTableLayout);

		LayoutParams myVerticalscrollViewParam= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		myVerticalscrollViewParam.addRule(RelativeLayout.BELOW, 1);
		addView(myVerticalscrollView,myVerticalscrollViewParam);

	}



	/**
	 * Offline builder with the same layout as initiateTableFromXML but no server time. The locked
	 * state is read straight from XMLData.behindSCN_isLocked, and locked rows get no countdown.
	 * Unlocked rows choose only between Download, Delete and Resume, since no download thread is
	 * rebound here.
	 */
	private void initiateTableFromXMLForLoginOFFLine(){

		myVerticalscrollView = new ScrollView(context);
		myVerticalscrollView.setFadingEdgeLength(0);
		myVerticalscrollView.setVerticalScrollBarEnabled(false);
		myVerticalscrollView.setHorizontalScrollBarEnabled(false);
		myVerticalscrollView.setBackgroundColor(Color.TRANSPARENT);
		myVerticalscrollView.setSmoothScrollingEnabled(true);


		myTableLayout =  new TableLayout(context);
		myTableLayout.setStretchAllColumns(true);
		myTableLayout.setId(10000);
		myTableLayout.setOnHierarchyChangeListener(this);
		episodeInfo = new BehindSCNInfoView[20]; 

		View view = new View(context);
		view.setMinimumHeight(topPaddinginTable);
		view.setBackgroundColor(Color.TRANSPARENT);
		myTableLayout.addView(view);

		myTableLayout.setPadding(((int)(Constant.SCREEN_WIDTH - 263 * Constant.SCALE) >> 1), 0, 0, 0);


		for(int i = 0 ; i < XMLData.behindSCN_noOfbehindSCNs; ++i ){
			TableRow tr;

			tr = new TableRow(context);

			tr.setId(100+i);
			tr.setLayoutParams(new LayoutParams((int)(263*Constant.SCALE), (int)(63*Constant.SCALE)));
			tr.setMinimumWidth((int)(263*Constant.SCALE));
			tr.setMinimumHeight((int)(63*Constant.SCALE));
			episodeInfo[i] = new BehindSCNInfoView(context);
			episodeInfo[i].setBypassTouchEvent(false); //To sense Click

			if(XMLData.behindSCN_isLocked.get(i) == false)
			{
				episodeInfo[i].initialiseAllElements(i, false,fileIo[i]);
				episodeInfo[i].bsHeading.setText(behindSCNNames.get(i));
				episodeInfo[i].addOnTouchListners();
				episodeInfo[i].proBar.setVisibility(View.INVISIBLE);
				episodeInfo[i].bsBg.setImageResource(R.drawable.bs_scene_01 +  i);
				boolean isFileExist;
				File file = new File(MyScrollView.basePath
						+ "/BTSs"
						+ "/"
						+ MyScrollView.localeStr
						+ "/"
						+ XMLData.behindSCN_VideoName.get(i));

				isFileExist = file.exists();

				if(isFileExist == false){
					episodeInfo[i].downloadProgressButton.setTag("Download");
					episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
					BehindSCNInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].indicator, 0,Constant.BUTTON_NOT_ROLLOVER);
					// A missing file resets the stored percentage, so the row starts again from 0.
					downloadPercent.set(i, 0);
				}
				else if(downloadPercent.get(i) ==  100)
				{
					episodeInfo[i].downloadProgressButton.setTag("Delete");
					episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DELETE);
					episodeInfo[i].bsBg.setAlpha(0xFF);
					episodeInfo[i].proBar.setProgress(100);
					BehindSCNInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].indicator, 100,(Constant.BUTTON_NOT_ROLLOVER));
				}
				else
				{
					episodeInfo[i].downloadProgressButton.setTag("Resume");
					episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_RESUME);
					int percentage = downloadPercent.get(i); 
					episodeInfo[i].proBar.setProgress(percentage);
					BehindSCNInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].indicator, percentage,(Constant.BUTTON_NOT_ROLLOVER));
				}
				tr.addView(episodeInfo[i].myFrameLayout);
				ROW_NO_LATEST_EPISODE = tr.getId();

			}
			else {
				episodeInfo[i].initialiseAllElements(i, true,fileIo[i]);
				episodeInfo[i].bsHeading.setText(behindSCNNames.get(i));
				if(Constant.DEBUG)
				Log.i(TOKEN, " R DAte "+ behindSCNRDate.get(i));
				Date d1 = new Date(behindSCNRDate.get(i));
				SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
				sdf2.format(d1);
				if(Constant.DEBUG)
					Log.i(TOKEN, " R DAte converted "+sdf2.format(d1));

				episodeInfo[i].bsReleaseDate.setText(context.getString(R.string.AP_AVAILABLE_ON)+" "+sdf2.format(d1));

				episodeInfo[i].bsBg.setImageResource(R.drawable.bs_scene_01 +  i);
				episodeInfo[i].bsBg.setAlpha(0x33);

				tr.addView(episodeInfo[i].myFrameLayout);
			}


			myTableLayout.addView(tr);	

			View view1 = new View(context);
			view1.setMinimumHeight((int)(25 * Constant.SCALE));
			view1.setBackgroundColor(Color.TRANSPARENT);
			myTableLayout.addView(view1);

		}

		if(Constant.DEBUG)
		Log.i(TOKEN,"ROW_NO_LATEST_BS "+ ROW_NO_LATEST_EPISODE+ " noOfBS "+ XMLData.behindSCN_noOfbehindSCNs);
		myVerticalscrollView.addView(myTableLayout);

		LayoutParams myVerticalscrollViewParam= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		myVerticalscrollViewParam.addRule(RelativeLayout.BELOW, 1);
		addView(myVerticalscrollView,myVerticalscrollViewParam);

	}

	/**
	 * initiliaze the Background Threads for doing the download of XML Files
	 */
	public void CreatebackgroundThreadsFordownload(){

		// Entry point that shows the table. Online and not yet loaded, it shows a loading dialog
		// and starts the load task unless one is running, and the task builds the table when it
		// finishes. Offline, it builds at once from local data. Online and already loaded, it
		// rebuilds only after releaseData has dropped the views. A null myVerticalscrollView marks
		// that no table is built.
		if(isXMLDataDownloaded == false && !Constant.isLoginOFFLine){

			if(Constant.DEBUG)
			Log.i(TOKEN, " In CreatebackgroundThreadsFordownload "
					+Constant.isLoginOFFLine);
			// Created before the running check, so onPostExecute has a dialog to dismiss.
			MyScrollView.loadDialog = new MyDialog(context);
			if(bLoadEpisodeDataRunning == false){
				epdata = new LoadBehindSCNData(this,context);
				epdata.execute();
			}
		}
		else{
			if(Constant.DEBUG)
				
			Log.i(TOKEN, " CreatebackgroundThreadsFordownload isXMLDataDownloaded");
			if(Constant.isLoginOFFLine){
				if(Constant.DEBUG)
				Log.i(TOKEN, "Constant.isLoginOFFLine "+Constant.isLoginOFFLine);
				if(myVerticalscrollView == null){


					behindSCNNames = XMLData.getBehindSCNName();
					// In this offline branch the release dates come from the local list rather
					// than the server one.
					behindSCNRDate = XMLData.getBehindSCNReleaseDate();
					if(Constant.DEBUG)
						Log.i(TOKEN, "XMLData.BehindSCnName Size "+ XMLData.behindSCN_Name.size());
					checkPreviousStatusOfeachDownloadNUpdate();
					// Every download slot starts null here, so offline no earlier thread is
					// rebound to a row.
					fileIo = new FileOperation[XMLData.behindSCN_noOfbehindSCNs];

					// Set it to null
					for(int i = 0 ; i < XMLData.behindSCN_noOfbehindSCNs; ++i)
						fileIo[i] = null;			
					initiateTableFromXMLForLoginOFFLine();	

					// Deferred 100 ms so the rows are laid out before their window positions are
					// read for the pan.
					postDelayed(new Runnable() {

						public void run() {

							if(Constant.DEBUG)

								Log.i("VerticalScrollEx", "Pann to " + currentYPosition);

							if(myVerticalscrollView != null){
								int scrollPos;

								if(MyScrollView.isPush == false){
								// With no saved position the view pans to the latest unlocked row;
								// otherwise it restores the saved one.
								if (currentYPosition == 0) 
								{
									TableRow tr = (TableRow) myTableLayout
											.findViewById(ROW_NO_LATEST_EPISODE);

									int[] xy = new int[2];

									tr.getLocationInWindow(xy);

									if (Constant.DEBUG) {
										Log.i("VerticalScrollEx","BY PUSH NOTIFICATION GOTO "+ xy[1]);
									}

									// Window y minus status bar and top spacer gives the offset
									// that puts the row at the top, e.g. y 600, status bar 25 and
									// spacer 37 give 538.
									scrollPos = xy[1] - Constant.STATUS_BAR_HEIGHT
											- topPaddinginTable;
								} else {
									// The saved first-row y is negative after scrolling down; e.g.
									// -300 with status bar 25 and spacer 37 gives -(-300 - 25 -
									// 37) = 362, restoring the earlier offset.
									scrollPos = -(currentYPosition
											- Constant.STATUS_BAR_HEIGHT - topPaddinginTable);
								}

								myVerticalscrollView.scrollTo(0, scrollPos);
								}
								else{
									// A push notification overrides the saved position: the pan
									// targets the pushed row by id, and the flag is cleared so
									// later rebuilds take the normal path.
									TableRow tr = (TableRow) myTableLayout
											 .findViewById(100+MyScrollView.ispushValue);
									
									int[] xy = new int[2];
									
									tr.getLocationInWindow(xy);
									if(Constant.DEBUG)
										Log.i(TOKEN, " SCROLL TO "+xy[1]);
									scrollPos = xy[1] - Constant.STATUS_BAR_HEIGHT - topPaddinginTable;
									myVerticalscrollView.scrollTo(0, scrollPos);
									MyScrollView.isPush = false;
								}
							}							
						}
					}, 100);


				}
			}
			else
			{
				if(Constant.DEBUG)

					Log.i(TOKEN, " CreatebackgroundThreadsFordownload isXMLDataDownloaded 1 "+myVerticalscrollView);
				if(myVerticalscrollView == null) 
				{
					
					initiateTableFromXML();	


					postDelayed(new Runnable() {

						public void run() {
							
							if(Constant.DEBUG)

								Log.i("VerticalScrollEx", "Pann to " + currentYPosition);

							if(myVerticalscrollView != null){
								int scrollPos;
								// The online rebuild always restores the saved offset; with
								// nothing saved, 0 gives status bar plus spacer, e.g. -(0 - 25 -
								// 37) = 62.
								if(MyScrollView.isPush == false){
								scrollPos = -(currentYPosition
										- Constant.STATUS_BAR_HEIGHT - topPaddinginTable);
	
								myVerticalscrollView.scrollTo(0, scrollPos);
								}
								else {
									TableRow tr = (TableRow) myTableLayout
											 .findViewById(100+MyScrollView.ispushValue);
									
									int[] xy = new int[2];
									
									tr.getLocationInWindow(xy);
									
									scrollPos = xy[1] - Constant.STATUS_BAR_HEIGHT - topPaddinginTable;
									
									myVerticalscrollView.scrollTo(0, scrollPos);
									
									MyScrollView.isPush = false;
								}
							}

						}
					}, 100);
				}
			}
		}
	}




	/**
	 * Checks the Previous Status of Download and then set the Values in Respective Array List
	 */
	public boolean checkPreviousStatusOfeachDownloadNUpdate() {
		// Makes sure every row has a percentage slot, then has the stored preferences load the
		// per-row record; it always returns true, so callers never see this step fail.
		initialiseDownloadPercentArrayList();
		XMLHandler.m_prefs.getBehindSCNRecord();
		return true; 
	}

	/**
	 * Returns true once the server time is fetched, and false after a timeout, a malformed URL or
	 * any other I/O error, each of which is only logged.
	 */
	private boolean getServerDateTime(){
		int responseCode = -1;

		try {
			DateTimeUtil.getServerDateTime();
			return true;
		}
		catch (SocketTimeoutException e) {
			if(Constant.DEBUG)
				Log.i(TOKEN, "getServerDateTime() SocketTimeoutException ");
			e.printStackTrace();
		}
		catch (MalformedURLException e) {
			if(Constant.DEBUG)

				Log.i(TOKEN, "getServerDateTime() MalformedURLException");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if(Constant.DEBUG)
				Log.i(TOKEN, "getServerDateTime() IOException....."  + responseCode);
		}
		return false;
	}

	/**
	 * Check n thread for files IO of episode
	 * @param btsno
	 */
	public void checkNstopFileIOof(final int btsno){
		// Cancels the row's download thread, if any, and clears its slot so later builds treat the
		// row as idle; any exception, including one from an unset fileIo array, is swallowed.
		try{
			if(fileIo[btsno] != null) {
				fileIo[btsno].onCancelled();
				fileIo[btsno] = null;
			}
		}
		catch (Exception e) {

		}
	}

	/**
	 * Consumes every key release. On Back, unless a load is running, it saves the per-row records,
	 * remembers the first row's screen y for the next visit, drops the views while keeping the
	 * download threads in fileIo, and returns to the main screen, posting the content swap and
	 * dialog dismiss to the UI thread.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		

		if (Constant.DEBUG)
			Log.i(TOKEN, "BACK KEY ");
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			if (bLoadEpisodeDataRunning == false) {
				MyScrollView.loadDialog = new MyDialog(context);
				XMLHandler.m_prefs.setBehindSCNRecord();

				if (myTableLayout != null) {
					// Id 100 is the first row; its on-screen y becomes the restore position used
					// by the delayed pans.
					TableRow tr = (TableRow) myTableLayout.findViewById(100);
					int[] xy = new int[2];

					tr.getLocationOnScreen(xy);
					if (Constant.DEBUG)
						Log.i(TOKEN,
								"BACK KEY  onKeyUp currentYPosition of 1 row "
										+ xy[1]);

					currentYPosition = xy[1];
				}
				// Comes after reading the row position, since releaseData empties and nulls the
				// table.
				releaseData();
				new Thread(new Runnable() {
					public void run() {

						MyScrollView.getInstance().loadSplash();
						MyScrollView.mainActivity.myScrollView.requestFocus();
						MyScrollView.mainActivity.myScrollView.requestFocusFromTouch();
						MyScrollView.mainActivity.activeFeature = 0;

						post(new Runnable() {

							public void run() {
								MyScrollView.getInstance()
										.setContentView(
												MyScrollView.mainActivity.baseRealtive,
												new LayoutParams(
														LayoutParams.FILL_PARENT,
														LayoutParams.FILL_PARENT));
								MyScrollView.getInstance().myScrollView
										.setVisibility(View.INVISIBLE);

								StateManager.setStates(
										StateManager.current_screen,
										StateManager.MAIN_SCREEN);
								MyScrollView.loadDialog.dismiss();
							}
						});

					}
				}).start();
			}
		}
	}
		return true;	
	}

	/**
	 * Persists the record only when both the percentage and size lists have entries, then cancels
	 * each row's thread and clears the shared names, dates and XMLData. Each cancel is wrapped, so
	 * one failing row does not stop the rest.
	 */
	public void finish() {

		if(Constant.DEBUG)

			Log.i(TOKEN, " COming in Finish()");
		if (downloadPercent.size() > 0 && XMLData.behindSCN_Size.size() > 0) {
			XMLHandler.m_prefs.setBehindSCNRecord();
		}

		for(int i = 0 ;i < XMLData.behindSCN_noOfbehindSCNs ;++i)
		{
			try{
				if(Constant.DEBUG)
				Log.i(TOKEN, i+" "+ fileIo[i]);
				if(fileIo[i] != null) {
					fileIo[i].onCancelled();
					fileIo[i] = null;
				}
			}catch (Exception ep) {
			}
		}

		behindSCNNames.clear();
		behindSCNRDate.clear();
		XMLData.releaseData();
	}

	/**
	 * Each child added to the table, rows and spacers alike, asks the table to re-lay out and
	 * refresh its drawable state.
	 */
	public void onChildViewAdded(View parent, View child) {
		parent.requestLayout();
		parent.refreshDrawableState();
	}

	public void onChildViewRemoved(View parent, View child) {

	}
	/**
	 * update The Latest Episode Number
	 * @param id
	 */
	public static void updateLatestEpisodeRowNo(final int id){
		// Takes a row view id such as 100 plus the index, not the index itself.
		ROW_NO_LATEST_EPISODE = id ;
	}




	/**
	 * Loads the Server Data-- in case of error, when user clicks Retry button
	 */
	public void retryToLoadServerData(){ 
		// The retry constructor raises the global retry flag, so this task reloads the data and
		// then only updates locked rows of the existing table instead of building a new one.
		LoadBehindSCNData epdata = new LoadBehindSCNData(this,context,true);
		epdata.execute();
	}

	/**
	 * Copies each row view's thread reference into fileIo before dropping the view, so downloads
	 * keep running and can be rebound by the next build, then empties and nulls the table and
	 * scroll view. Any exception, e.g. when no table was built, is logged and the remaining steps
	 * are skipped.
	 */
	public void releaseData(){

		try{
		for(int i = 0 ; i < XMLData.behindSCN_noOfbehindSCNs;i++)
		{
			if(Constant.DEBUG)
			Log.i(TOKEN," i " +i+ " "+ episodeInfo[i].fileIo);
			fileIo[i] = episodeInfo[i].fileIo;
			episodeInfo[i] = null;
			if(Constant.DEBUG)
			Log.i(TOKEN," i -" +i + " "+ fileIo[i]);
		}	
		
		myTableLayout.removeAllViews();
		myTableLayout = null;
		myVerticalscrollView.removeAllViews();
		myVerticalscrollView = null;
		}
		catch (Exception e) {
			if(Constant.DEBUG)
			Log.i("VerticalScrollEx","Exception releaseData()"+ e);
		}
	}


	/**
	 * Background loader; the constructor marks loading as running at once and onPostExecute clears
	 * it, so CreatebackgroundThreadsFordownload starts only one at a time.
	 */
	public class LoadBehindSCNData extends AsyncTask<Void, Integer, Boolean> {
		BehindSCNList bScroll;
		public LoadBehindSCNData(BehindSCNList bScroll,final Context context){
			
			bLoadEpisodeDataRunning = true;

			this.bScroll = bScroll; 
		}
		public LoadBehindSCNData(BehindSCNList bScroll,final Context context,boolean bRetry){

			if(Constant.DEBUG)
			Log.i(TOKEN, "Retry Load Data Started");
			this.bScroll = bScroll; 
			// Global flag read by download_ParseXML and both task phases; onPostExecute resets it
			// to false whatever the result.
			Constant.isRETRY_TO_FETCH_INFO = bRetry;
			bLoadEpisodeDataRunning = true;
		}

		/**
		 * Retry path: fetch the server time, parse, then reload the records and percentages of
		 * both this list and the episode list, returning false if the time fetch fails or anything
		 * throws. Normal path: fetch the time, parse, and on success create an all-null fileIo
		 * array sized to the new row count.
		 */
		@Override
		protected Boolean doInBackground(final Void... params) {
			if(Constant.isRETRY_TO_FETCH_INFO )
			{
				boolean isDateFetched = getServerDateTime();
				if(isDateFetched == false)
					return false;
				try {
					download_ParseXML();
					
					XMLHandler.m_prefs.getBehindSCNRecord();
					// The new parse dropped the episodes' records too: they are read back as well.
					VerticalScrollEx.initialiseDownloadPercentArrayList();
					XMLHandler.m_prefs.getRecord();
				} catch (Exception e) {
					if(Constant.DEBUG)
					Log.i(TOKEN, "RETRY LOADING-----------------SAX ERROR"+ e);
					return false;
				}
				return true;
			}
			else
			{
				boolean isDateFetched = getServerDateTime();
				if(isDateFetched == false)
					return false;

				boolean issizeFetched = download_ParseXML();
				if(issizeFetched == true)
				{
					if(Constant.DEBUG)

					Log.i(TOKEN, "Coming in reinitialising FILE IO");

					fileIo = new FileOperation[XMLData.behindSCN_noOfbehindSCNs];

					// Set it to null
					for(int i = 0 ; i < XMLData.behindSCN_noOfbehindSCNs; ++i)
						fileIo[i] = null;
					return true;
				}
				return false;
			}
		}
		/**
		 * Runs on the UI thread. A successful retry only updates rows already built, while a
		 * normal load shows the retry alert on failure or builds the table on success.
		 */
		@Override
		protected void onPostExecute(final Boolean result) {
			if(Constant.isRETRY_TO_FETCH_INFO)
			{
				if(Constant.DEBUG)
				Log.i(TOKEN, "Retry Load Data POst Exe "+ result);
				if(result == true)
				{
					if(Constant.DEBUG)
					Log.i(TOKEN, "Retry Load Data 1 count"+ XMLData.behindSCN_noOfbehindSCNs);
					// Walks all 20 slots and skips rows never built, or every row when the table
					// never was, so it does not depend on the current row count.
					for(int i  = 0; episodeInfo != null && i < 20 ; i++)
					{
						// The null test comes first, so the locked list is indexed only for rows
						// that were built.
						if((episodeInfo[i] != null)&& XMLData.behindSCN_isLocked.get(i))
						{
							long diff  = DateTimeUtil.findDifferenceBetweenDates(
									MyScrollView.getInstance().serverDate, behindSCNRDate.get(i));
							if(Constant.DEBUG)
							Log.i(TOKEN, "Retry Load Data " +i +" "+diff);
							Date d1 = new Date(behindSCNRDate.get(i));
							SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
							sdf2.format(d1);
							if(Constant.DEBUG)
							Log.i(TOKEN, " R DAte converted "+sdf2.format(d1));

							// Locked rows due within a week get a countdown; a locked row already
							// released is unlocked now.
							if((diff > 0) && (diff < Constant.MILLIS_PER_WEEK))
							{
								episodeInfo[i].bsReleaseDate.setText(context.getString(R.string.AP_AVAILABLE_ON)+" "
										+sdf2.format(d1));
								CntDownTimer.initialiseCountDownTimer(i, bScroll, episodeInfo[i].bsReleaseDate, (TableRow) myTableLayout
										.findViewById(100 + i), diff,3);
							}
							else if(diff <= 0)
							{
								// A release time already reached rebuilds the row unlocked, saves
								// the change and moves the latest-row id to it.
								UnloackanBTS(i);
							}
						}
					}
					if(Constant.DEBUG)
					Log.i(TOKEN, "Retry Load Data Updated");
					// A successful retry switches the app back to online mode.
					Constant.isLoginOFFLine = false;
					Constant.EPI_DATA_LOADED_FROM_SERVER = true;
				}
				Constant.isRETRY_TO_FETCH_INFO = false;
			}
			else{
				if (result == false) {

					// Leaving the flag false lets the alert's Retry button start a fresh load.
					isXMLDataDownloaded = false;
					ShowErrorAlerts(-1, R.string.POP_OFFLINE_DATA);
					MyScrollView.loadDialog.dismiss();

				}
				else {

					MyScrollView.loadDialog.dismiss();
					if(Constant.isLoginOFFLine){
						if(Constant.DEBUG)
						Log.i(TOKEN, "Constant.isLoginOFFLine "+Constant.isLoginOFFLine);						
						initiateTableFromXMLForLoginOFFLine();
					}
					else{
						initiateTableFromXML();
						Constant.EPI_DATA_LOADED_FROM_SERVER = true;
					}
					isXMLDataDownloaded = true;


					// After a push, both the latest-row id and the delayed pan target the pushed
					// row; otherwise the list starts at the top.
					if(MyScrollView.isPush)	{
						ROW_NO_LATEST_EPISODE = MyScrollView.ispushValue + 100;
						postDelayed(new Runnable() {

							public void run() {
								
								// The table may have been released during the 100 ms wait, e.g. by
								// the back key, and then the pan is skipped.
								if(myTableLayout == null)
									return;
								TableRow tr = (TableRow) myTableLayout
										.findViewById(100 + MyScrollView.ispushValue);

								int[] xy = new int[2];

								tr.getLocationInWindow(xy);
								int scrollPos = xy[1] - Constant.STATUS_BAR_HEIGHT - topPaddinginTable;
								if(Constant.DEBUG)
									Log.i("BTS","Coming into pUSh when WI-FI on scrollPos "+scrollPos+" MyScrollView.ispushValue"
									+ MyScrollView.ispushValue );
								myVerticalscrollView.scrollTo(0, scrollPos);
							}
						}, 100);
					// Cleared at once; the delayed pan reads ispushValue, not this flag.
					MyScrollView.isPush = false;
					}
					else {
						myVerticalscrollView.scrollTo(0, 0);
					}


				}
			}
			bLoadEpisodeDataRunning = false;
		}
	}

	/**
	 * Cancelling a dialog returns to the main screen and restores its horizontal scroll to the
	 * saved scrollX.
	 */
	public void onCancel(DialogInterface dialog) {
		if(Constant.DEBUG)
		Log.i("VerticalScrollEx ", "DialogInterface onCancel");
		MyScrollView.getInstance().loadSplash();
		MyScrollView.getInstance().setContentView
		(MyScrollView.mainActivity.baseRealtive, new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));MyScrollView.mainActivity.activeFeature = 0;MyScrollView.mainActivity.myScrollView.scrollTo(MyScrollView.mainActivity.scrollX, 0);
		StateManager.setStates(
				StateManager.current_screen,
				StateManager.MAIN_SCREEN);
	}



	/**
	 * Never consumes touches, leaving them to the row views.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Replaces a locked row's contents with a fresh unlocked view in Download state, marks that
	 * row as the latest and saves the unlocked status. It needs a built table, since it finds the
	 * row by id 100+i.
	 */
	public void UnloackanBTS(int i)
	{
		TableRow tr = (TableRow)myTableLayout.findViewById( 100  +i );
		tr.removeAllViews();
		BehindSCNInfoView epiInfoView = new BehindSCNInfoView(context);
		updateLatestEpisodeRowNo(100 + i);
		epiInfoView.initialiseAllElements(i, false,fileIo[i]);
		XMLData.setBehindSCNisLockedStatus(i, false);
		XMLHandler.m_prefs.setBehindSCNRecord();
		epiInfoView.setBypassTouchEvent(false); //To sense Click
		epiInfoView.addOnTouchListners();
		epiInfoView.proBar.setVisibility(View.INVISIBLE);
		epiInfoView.bsBg.setImageResource(R.drawable.bs_scene_01 + i);
		{
		epiInfoView.downloadProgressButton.setTag("Download");
		epiInfoView.downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
		}
		
		// Stored in episodeInfo so later retries and releaseData see the new view.
		episodeInfo[i] = epiInfoView ;
		((TableRow)myTableLayout.findViewById( 100  +i)).addView(episodeInfo[i].myFrameLayout);
	}
}
