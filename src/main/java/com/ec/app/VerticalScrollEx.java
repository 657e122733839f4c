/*
 * Builds and runs the episode list screen: a RelativeLayout that holds a ScrollView of table rows,
 * one per episode in XMLData, and a bottom tab bar with an Episodes button and an Acts button.
 * CreatebackgroundThreadsFordownload either starts LoadEpisodeData or, when offline, builds the
 * table from stored data. LoadEpisodeData fetches the server time and the XML in the background
 * and builds the table in onPostExecute. Each row's button tag ("Buy", "Download", "Pause",
 * "Resume", "Delete") is chosen from purchase flags, whether the video file exists, and the static
 * downloadPercent list. onTouch routes touches by view-id range to highlighting, playback,
 * downloads, the detail screen or the acts list. releaseData must run before the screen is left,
 * because a null scroll view is what makes the next CreatebackgroundThreadsFordownload call
 * rebuild the table.
 */
package com.ec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VerticalScrollEx extends RelativeLayout implements View.OnTouchListener, View.OnClickListener, ViewGroup.OnHierarchyChangeListener, DialogInterface.OnCancelListener {

	private TableLayout 			myTableLayout;
	private ScrollView 				myVerticalscrollView;
	/**
	 * Per-episode download tasks, indexed by row. The array is recreated with all entries null
	 * after a successful load or an offline build. An entry is non-null only while a download was
	 * started from this screen and not yet cancelled through checkNstopFileIOof, Pause or finish.
	 */
	FileOperation[] fileIo;
	ActsList actsList;
	EpisodeDetailsView myepDetail;
	private LoadEpisodeData epdata;
	/**
	 * Written only by getServerDateTime on failure (11, 12 or 13). The static
	 * ShowErrorOnConnection takes its own errorCode parameter and does not read this field.
	 */
	private int errorCode;
	/**
	 * On-screen Y of the first row (view id 100), captured just before leaving the screen. A
	 * rebuild turns it back into a scroll offset as -(currentYPosition - STATUS_BAR_HEIGHT -
	 * topPaddinginTable). For example, -400 with a 25 px status bar and 12 px padding gives a
	 * scroll of 437.
	 */
	private int currentYPosition = 0;
	int myepDetailcurrentYPosition = 0;
	private AnimateLayout pAnimateLayout;
	/**
	 * Set true after a successful first load. While it is true, CreatebackgroundThreadsFordownload
	 * does not start LoadEpisodeData again, and it is reset to false when that load fails.
	 */
	boolean isXMLDataDownloaded;
 
	
	 /**
	  * Set in both LoadEpisodeData constructors and cleared at the end of onPostExecute. While it
	  * is set, CreatebackgroundThreadsFordownload will not start a second load and onKeyUp ignores
	  * the back key.
	  */
	 boolean bLoadEpisodeDataRunning;		  // to determine if thread is running or not (user returns to previous screen before thread has finished)
	 /**
	  * Row views indexed by episode, allocated with 20 slots on each table build. releaseData
	  * nulls them, and the retry path of onPostExecute skips null slots.
	  */
	 EpisodeInfoView[] episodeInfo;
	 /**
	  * Static so that the static ShowErrorOnConnection can build dialogs; every constructor call
	  * replaces it.
	  */
	 static Context context;

 	/**
 	 * Last scroll target. onTouch compares it with the scroll view's current Y to decide when
 	 * locked touch input may resume.
 	 */
 	private static int scrollPos = 0;
	/**
	 * Set just before the opening animation after a load, and cleared either by onTouch once the
	 * view has reached scrollPos or by GetPointerToCurrentReleasedEpisode.
	 */
	private static boolean bLockTouchInput = false;		// TRUE - no scrolling allowed   ; FALSE - scrolling allowed
	/**
	 * Height of the blank spacer placed above the first row. Every scroll computation subtracts it
	 * so that the target row lands at the top instead of below the spacer.
	 */
	private static int topPaddinginTable;
	
	/**
	 * Episode titles by row index, shared statically and refilled from XMLData by
	 * download_ParseXML or the offline path. finish clears it.
	 */
	public static ArrayList<String> episodeNames = new ArrayList<String>();
	/**
	 * Release date strings by row index. Offline builds take the stored dates; online loads take
	 * the server's dates.
	 */
	private static ArrayList<String> episodeRDate = new ArrayList<String>();
	/**
	 * Download progress per episode in percent (0 to 100). Because it is static, it outlives table
	 * rebuilds; 100 selects the Delete state and other values after a download select Resume or
	 * Pause.
	 */
	public static ArrayList<Integer> downloadPercent = new ArrayList<Integer>();
	
	/**
	 * Stores the context in the static field and scales the spacer height. For example, 12 * SCALE
	 * at SCALE 1.5 gives an 18 px gap above the first row.
	 */
	public VerticalScrollEx(Context c) {

		super(c);
		context = c;
		pAnimateLayout = new AnimateLayout(context);
		this.setFocusable(true);
		setFocusableInTouchMode(true);
		this.setBackgroundResource(R.drawable.episode_background);
		this.setId(0);
		topPaddinginTable = (int) (12 * Constant.SCALE); 
	}

	/**
	 * Empty hook that initiateTableFromXML calls before building.
	 */
	public void initialiseLayout() {}

	/**
	 * Fills zeros only for the rows the list lacks, so progress kept in this static list survives
	 * rebuilding the screen.
	 */
	public static void initialiseDownloadPercentArrayList(){
		if(downloadPercent.size()<XMLData.episode_noOfEpisodes){
			// Example: with 3 stored entries and 5 episodes, indices 3 and 4 are appended as 0 and
			// the first three keep their values.
			for (int k = downloadPercent.size(); k < XMLData.episode_noOfEpisodes; k++) {
				downloadPercent.add(k, 0);
			}
		}
	}
	/**
	 * Public entry point that passes an empty error string, so the dialog text comes from the
	 * code-to-resource mapping below rather than from a raw message.
	 */
	public static void ShowErrorOnConnection(int errorCode, boolean bMoveOn,int index,int downloadWhat) {
		ShowErrorOnConnection(errorCode, bMoveOn,"",index,downloadWhat);
	}
	/**
	 * Error display on Popup msgs
	 * @param errorCode
	 *            - code for different error conditions
	 */
	private static void ShowErrorOnConnection(int errorCode, final boolean bMoveOn,String error,int index,int downloadWhat) {

		if (Constant.DEBUG)	System.out.println("errorCode>>" + errorCode+"  error>>"+error);
			// Codes 13 and 14 are handed to MyScrollView and show no dialog here. Any other code
			// builds an AlertDialog whose text depends on the code.
			if (errorCode == 13) {
				MyScrollView.getInstance().checkForNetworkStatusForContents();
				return;
			} else if (errorCode == 14) {
				MyScrollView.getInstance().ShowErrorAlerts(0,R.string.POP_ERR_CONTENT);
				return;
			} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

			// A non-empty error string is shown as is, with the code appended after it.
			if (error != "") {
				alertDialog.setMessage(error+"* errorCode *"+errorCode);
			} else {
				if (errorCode == 15) {
					alertDialog.setMessage(R.string.POP_TWTR_CONNECT);
				} else if (errorCode == 19) {
					alertDialog.setMessage(R.string.POP_TWTR_PUBLISH);
				} else if (errorCode == 16) {
					alertDialog.setMessage(R.string.POP_FB_CONNECT);
				} else if (errorCode == 20) {
					alertDialog.setMessage(R.string.POP_FB_PUBLISH);
				} else if (errorCode == 9) {
					alertDialog.setMessage(R.string.NO_SD_CARD);
				} else if (errorCode == 12) {
					alertDialog.setMessage(R.string.POP_SD_CARD);
				} else if (errorCode == 17) {
					alertDialog.setMessage(R.string.POP_ERR_CONTENT);
				} else if (errorCode == 18) {
					alertDialog.setMessage(R.string.POP_MSG_MAX_THREAD);
				} else if (errorCode == 1
						|| errorCode == 2
						|| errorCode == 11 || errorCode == 13) {
					// Timeout-style codes share one template: code 2 uses the POP_BTS_TIMED_OUT
					// text and the others use POP_EP_TIMED_OUT.
					String error_message = "";
					if (errorCode == 2) {
						error_message = context
								.getString(R.string.POP_BTS_TIMED_OUT);
					} else {
						error_message = context
								.getString(R.string.POP_EP_TIMED_OUT);
					}
					if (Constant.DEBUG) System.out.println(errorCode+" error msg>>"+error_message);
					// the message text has a '*' placeholder that is replaced by the index
					String error_str = error_message.substring(0, error_message
							.indexOf("*"));
					// The template must contain '*'. Without it, indexOf returns -1 and
					// substring(0, -1) throws StringIndexOutOfBoundsException. For example, the
					// template "Episode *failed" with index 3 becomes "Episode 3 failed".
					String error_str2 = error_message.substring(error_message
							.indexOf("*") + 1);
					alertDialog.setMessage(error_str
							+ index+" "+error_str2);
				} else {
					alertDialog.setMessage(R.string.NW_ERR_NO_NW_AVAILABLE_02);
				}
			}
			// OK closes the dialog. When bMoveOn is true, it also reloads the splash and switches
			// the activity back to the main base layout.
			alertDialog.setNeutralButton(R.string.POP_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface alertDialog, int which) {
					alertDialog.dismiss();
					if(bMoveOn){
					    MyScrollView.getInstance().loadSplash();
						MyScrollView.getInstance().setContentView(MyScrollView.mainActivity.baseRealtive,
									new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					}
				}
			});

			// Back and Search are consumed so they cannot dismiss the dialog; all other keys go on
			// to default handling.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (Constant.DEBUG) Log.i("vertiScrollEx ", " Coming in DiaLog onKey");
					boolean eventHandled = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_SEARCH:
						eventHandled = true;

						break;
					}
					return eventHandled;
				}
			});

			alertDialog.show();
		}
	}

	/**
	 * Error display on Popup msgs
	 * 
	 * @param message
	 *            - message shown in the popup
	 */
	public void ShowErrorAlerts(int title,int message) {

				// Both buttons open a new loading dialog and run
				// CreatebackgroundThreadsFordownload on a new thread. Retry leaves the offline
				// flag as it is, so a failed load starts LoadEpisodeData again. OK first sets
				// isLoginOFFLine, so that same call takes the offline branch and builds the list
				// from stored data.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setMessage(message);
				alertDialog.setPositiveButton(R.string.AP_RETRY, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyScrollView.loadDialog = new MyDialog(context);
						new Thread(new Runnable() {
							public void run() {
								CreatebackgroundThreadsFordownload();
							}
						}).start();
					}
				});
				alertDialog.setNegativeButton(R.string.POP_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Constant.isLoginOFFLine = true;
						MyScrollView.loadDialog = new MyDialog(context);
						new Thread(new Runnable() {
							public void run() {
								CreatebackgroundThreadsFordownload();
							}
						}).start();
					}
				});

			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (Constant.DEBUG) Log.i("verScrollEx ", " Coming in DiaLog onKey");
					boolean eventHandled = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_SEARCH:
						eventHandled = true;

						break;
					}
					return eventHandled;
				}
			});

			alertDialog.show();
	}

	/**
	 * Retry the loading of the data from server
	 */
	public void retryToLoadServerData() {
		// The retry constructor sets Constant.isRETRY_TO_FETCH_INFO to true before the task runs.
		// The task is kept in this local variable, not in the epdata field.
		LoadEpisodeData epdata = new LoadEpisodeData(this, context,true);
		epdata.execute();
	}
	/**
	 * Set on touch listeners to elements of Episode row
	 * @param the Episode view object and row number to which the views belong to
	 */
	public void addOnTouchListner(EpisodeInfoView epiInfoView,int i){
		// Play and detail buttons get listeners only on purchased rows. The download button and
		// the panel always get one, so a tap on an unpurchased row still reaches the purchase
		// prompt in onTouch.
		if(isEpisodePuchased[i])	{
			epiInfoView.playButton.setOnTouchListener(this);
			epiInfoView.episodeDetailButton.setOnTouchListener(this);
		}
		epiInfoView.downloadProgressButton.setOnTouchListener(this);
		epiInfoView.myAbsoluteLayout.setOnTouchListener(this);
	
	}
	/**
	 * Download and Parse the XML Data 
	 * @return true when the previous download status has been restored
	 */
	private boolean download_ParseXML() {
		// When the XML has not been fetched yet, offline mode without a retry parses the stored
		// files, and every other case runs XMLDownloader. Exceptions are only logged, so the name
		// and date lists below are still read from whatever XMLData holds.
		try {
			XMLDownloader xmldo = new XMLDownloader();
			if(!XMLDownloader.isXMLDownloaded){
				if(Constant.isLoginOFFLine&&!Constant.isRETRY_TO_FETCH_INFO) {
					xmldo.parseXMLFiles();
				}
				else{
					xmldo.execute();
				}
			}
		} catch (Exception e) {
			if (Constant.DEBUG) System.out.println("-----------------SAX ERROR" + e);
		}
		episodeNames = XMLData.getEpisodeName();
		// Offline mode without a retry uses the stored release dates; otherwise the server's dates
		// are used, and those are what the lock checks compare against.
		if(Constant.isLoginOFFLine&&!Constant.isRETRY_TO_FETCH_INFO){
			episodeRDate = XMLData.getEpisodeReleaseDate();
		}else{
			episodeRDate = XMLData.getEpisodeServerReleasDate();
		}
		boolean res = true;
		// During a retry, restoring the saved download state is skipped. Both paths return true,
		// so callers that test the result see success whenever this method returns.
		if(!Constant.isRETRY_TO_FETCH_INFO)	{
			res = checkPreviousStatusOfeachDownloadNUpdate();
		}
		
				
		return res;
	}

	/**
	 * Builds the online table. For each episode it chooses locked or released from the XML lock
	 * flag and the server date, and for released rows it chooses the button state from purchase
	 * flags, the file on disk and downloadPercent. It then adds the tab bar.
	 */
	private void initiateTableFromXML() {

		initialiseLayout();

		myVerticalscrollView = new ScrollView(context);
		myVerticalscrollView.setFadingEdgeLength(0);
		myVerticalscrollView.setVerticalScrollBarEnabled(false);
		myVerticalscrollView.setHorizontalScrollBarEnabled(false);
		myVerticalscrollView.setBackgroundColor(0x0000);	//TRANSPARENT=>NO COLOR
		myVerticalscrollView.setSmoothScrollingEnabled(true);
		myVerticalscrollView.setPadding(0, 0, 0, (int)(50*Constant.SCALE));
		
		LinearLayout wrapTableLinear = new LinearLayout(context);

		myTableLayout = new TableLayout(context);
		myTableLayout.setStretchAllColumns(true);
		myTableLayout.setId(10000);
		myTableLayout.setOnHierarchyChangeListener(this);
		// Twenty slots, indexed by row number; onTouch and the retry post-execute loop look rows
		// up here.
		episodeInfo = new EpisodeInfoView[20]; //=~ size taken as 20

		View view = new View(context); // to add extra space at top of table
		view.setMinimumHeight(topPaddinginTable);
		view.setBackgroundColor(0x00000000);

		myTableLayout.addView(view);
		// Centres content 304*SCALE wide by padding the left side with half the spare width (>> 1
		// halves it). For example, width 480 at SCALE 1.5 gives (480 - 456) / 2 = 12 px.
		myTableLayout.setPadding(((int) (Constant.SCREEN_WIDTH - (304 * Constant.SCALE))) >> 1,0, 0, 0);
		// Refreshes MyScrollView's server date before the per-row lock and countdown checks below
		// read it.
		getServerDateTime();
		
		// One flag per episode, derived from the act and bundle purchases stored in preferences.
		isEpisodePuchased = getActPuchaseDataForEpisode(XMLData.getTotalNoOfInApp());
		for (int i = 0; i < XMLData.episode_noOfEpisodes; i++) {
				//Row layouts
				TableRow tr = new TableRow(context);
				// Row view id = index + 100. findViewById(i + 100), the scroll restore (id 100 is
				// the first row) and ROW_NO_LATEST_EPISODE all depend on this offset.
				tr.setId(i + 100);
				tr.setLayoutParams(new RelativeLayout.LayoutParams( (int)(320*Constant.SCALE), (int)(119 * Constant.SCALE)));
				tr.setMinimumWidth((int)(320*Constant.SCALE));
				tr.setMinimumHeight((int)(119 * Constant.SCALE));
					
			
				//add EpisodeInfo Objects to TableRow
						
				 episodeInfo[i] = new EpisodeInfoView(context);
				
				// A row is shown locked when the XML marks it locked and DateTimeUtil's comparison
				// of the server date with its release date returns false. Otherwise it is built as
				// released, and its lock flag in XMLData is cleared.
				if (XMLData.getEpisodeisLockedStatus(i) && !DateTimeUtil.compareDatesWithServerDate(MyScrollView.getInstance().serverDate, episodeRDate.get(i))) {
					//if episode is Locked down and available date is more than local date then
					episodeInfo[i].initialiseAllElements(i,true,isEpisodePuchased[i]);
					episodeInfo[i].episodeHeading.setText(episodeNames.get(i));
					// On a locked, unpurchased row the panel still gets the listener, so a tap
					// there opens the purchase prompt.
					if(!isEpisodePuchased[i])
						episodeInfo[i].myAbsoluteLayout.setOnTouchListener(this);
					// RELEASE DATE
					Date d1 = new Date(episodeRDate.get(i));

					SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
					sdf2.format(d1);

					episodeInfo[i].episodeReleaseDate.setText(context.getString(R.string.AP_AVAILABLE_ON)+'\n'+ sdf2.format(d1));
					// Assumes the thumbnail drawables have consecutive resource ids, starting at
					// episode_scene01.
					episodeInfo[i].EpisodeBg.setImageResource(R.drawable.episode_scene01 + i);
					// An alpha of 51 out of 255 dims the artwork of locked rows, and the bulb glow
					// is hidden.
					episodeInfo[i].EpisodeBg.setAlpha(51);
					episodeInfo[i].bulbGlow.setAlpha(0);
					XMLData.setEpisodeisLockedStatus(i, true);


					tr.addView(episodeInfo[i].myFrameLayout);

					long diff = DateTimeUtil
							.findDifferenceBetweenDates(MyScrollView.getInstance().serverDate, episodeRDate.get(i));
				
					// A countdown runs only when the release is less than MILLIS_PER_WEEK away.
					if(diff >0 && diff < Constant.MILLIS_PER_WEEK) {
						// For example, a release two days away gives a diff of 172,800,000 ms,
						// which is within the week, so a countdown is attached to this row's
						// release-date text.
						if (CntDownTimer.cntObjList.get(i) == null) {
							CntDownTimer
									.initialiseCountDownTimer(
											i,
											this,
											episodeInfo[i].episodeReleaseDate,
											tr,
											diff,
											1);
							
						}else {
							CntDownTimer
							.initialiseCountDownTimer(
									i,
									this,
									episodeInfo[i].episodeReleaseDate,
									tr,
									diff,
									1);
						}

					}

				} else {
					// Released row: listeners as in addOnTouchListner, and the progress bar stays
					// hidden unless a later state sets it.
					episodeInfo[i].initialiseAllElements(i,false,isEpisodePuchased[i]);
					episodeInfo[i].episodeHeading.setText(episodeNames.get(i));
					
					XMLData.setEpisodeisLockedStatus(i, false);
					if(isEpisodePuchased[i])	{
						episodeInfo[i].playButton.setOnTouchListener(this);
						episodeInfo[i].episodeDetailButton.setOnTouchListener(this);
					}
					episodeInfo[i].downloadProgressButton.setOnTouchListener(this);
					episodeInfo[i].myAbsoluteLayout.setOnTouchListener(this);
					episodeInfo[i].proBar.setVisibility(View.INVISIBLE);
					episodeInfo[i].EpisodeBg.setImageResource(R.drawable.episode_scene01 + i);
				
					// Local copies live at basePath/Episodes/<locale>/<video name>; the play
					// handler checks the same path.
					boolean isFileExist = (new File(MyScrollView.basePath+ "/Episodes"+ "/"+ MyScrollView.localeStr + "/"+ XMLData.episode_VideoName.get(i))).exists();
					// The first matching state wins. Unpurchased gives Buy and cancels any task; a
					// missing file gives Download and cancels any task; a live task below 100%
					// gives Pause; 100% gives Delete; anything else gives Resume. For example, 40%
					// with no task and the file present ends as Resume with the bar at 40.
					if(!isEpisodePuchased[i]){
						episodeInfo[i].downloadProgressButton.setTag("Buy");
						episodeInfo[i].downLoadProgressButtonHeading.setText(context.getString(R.string.POP_BUY)+" "+context.getString(R.string.AP_ACT)+" "+getActNo(i));
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,0);
						checkNstopFileIOof(i);
						downloadPercent.set(i, 0);
					}else if(!isFileExist){
						if (Constant.DEBUG) Log.i("VerScx","File seems to be deleted while application is running");
						episodeInfo[i].downloadProgressButton.setTag("Download");
						episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,0);
						checkNstopFileIOof(i);
						downloadPercent.set(i, 0);
					}else if (fileIo[i] != null && downloadPercent.get(i) < 100) {
						episodeInfo[i].downloadProgressButton.setTag("Pause");
						episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_CONNECTING);
						int percentage = downloadPercent.get(i);
						episodeInfo[i].proBar.setProgress(percentage);	
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,percentage);
						if (Constant.DEBUG)	System.out.println("id of thread>>" + i);
						// The running task is pointed at this rebuild's new widgets, because the
						// views it updated before were discarded with the old table.
						fileIo[i].reassignObjectsForUpdate(episodeInfo[i].proBar,episodeInfo[i].downloadProgressButton,
															episodeInfo[i].downLoadProgressButtonHeading,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator);
					} else if(downloadPercent.get(i) <= 0 && !isFileExist) {
						episodeInfo[i].downloadProgressButton.setTag("Download");
						episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,0);
					}else if(downloadPercent.get(i) == 100) {
						episodeInfo[i].downloadProgressButton.setTag("Delete");
						episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DELETE);
						episodeInfo[i].EpisodeBg.setAlpha(0xFF);
						episodeInfo[i].proBar.setProgress(100);
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,100);
					} else {
						episodeInfo[i].downloadProgressButton.setTag("Resume");
						episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_RESUME);
						int percentage = downloadPercent.get(i);
						episodeInfo[i].proBar.setProgress(percentage);
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,percentage);
					}
					tr.addView(episodeInfo[i].myFrameLayout);
					// In loop order the last released row wins, so this ends as the id of the
					// highest-numbered released episode, the default scroll target.
					ROW_NO_LATEST_EPISODE = tr.getId();
				}
			// Add table row to table
				myTableLayout.addView(tr);		

			View view1 = new View(context); // for breathing space
			view1.setMinimumHeight((int) (12 * Constant.SCALE));
			view1.setBackgroundColor(0x00000000); // transparent
			myTableLayout.addView(view1);
		}
		// Nesting: table inside a LinearLayout, inside the ScrollView, inside this RelativeLayout.
		wrapTableLinear.addView(myTableLayout, android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		myVerticalscrollView.addView(wrapTableLinear,android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(myVerticalscrollView,android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Bottom tab bar: Episodes (id 50000, the current tab, with no touch listener) and Acts
		// (id 60000), both matched by id in onTouch. The scroll view's 50*SCALE bottom padding
		// matches the bar height so the last row is not hidden under it.
		TableLayout btnTable = new TableLayout(context);
		btnTable.setStretchAllColumns(true);
		TableRow tableRow = new TableRow(context);

		Button prevbtn = new Button(context);
		prevbtn.setBackgroundResource(R.drawable.tab_bar_button_r);
		prevbtn.setText(context.getString(R.string.AP_EPISODES).toUpperCase());
		prevbtn.setTextColor(0xFFFFFFFF);
		prevbtn.setTypeface(Typeface.DEFAULT_BOLD);
		prevbtn.setTextSize(15*Constant.FONT_SCALE);
		prevbtn.setId(50000);
		tableRow.addView(prevbtn, android.view.ViewGroup.LayoutParams.FILL_PARENT, (int)(50 * Constant.SCALE));
		
		Button nextbtn = new Button(context);
		nextbtn.setBackgroundResource(R.drawable.tab_bar_button);
		nextbtn.setText(context.getString(R.string.ACTS).toUpperCase());
		nextbtn.setTextColor(0xFF797979);
		nextbtn.setTypeface(Typeface.DEFAULT_BOLD);
		nextbtn.setTextSize(15*Constant.FONT_SCALE);
		nextbtn.setOnTouchListener(this);
		nextbtn.setId(60000);
		tableRow.addView(nextbtn, android.view.ViewGroup.LayoutParams.FILL_PARENT, (int)(50 * Constant.SCALE));
		
		btnTable.addView(tableRow, android.view.ViewGroup.LayoutParams.FILL_PARENT, (int)(50 * Constant.SCALE));
		
		RelativeLayout.LayoutParams btnTableParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int)(50 * Constant.SCALE));
		btnTableParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		this.addView(btnTable, btnTableParam);
	}
	/**
	 * Filled on each table build and read by onTouch, addOnTouchListner and UnloackanEpisode; its
	 * length is the episode count.
	 */
	private boolean[] isEpisodePuchased;
	/**
	 * Offline build. The layout matches initiateTableFromXML, but lock state comes from the stored
	 * XMLData.episode_isLocked list instead of a server date comparison, no countdowns start, and
	 * running tasks are not rebound to the new views.
	 */
	private void initiateTableFromXMLForLoginOFFLine() {	
		myVerticalscrollView = new ScrollView(context);
		myVerticalscrollView.setFadingEdgeLength(0);
		myVerticalscrollView.setVerticalScrollBarEnabled(false);
		myVerticalscrollView.setHorizontalScrollBarEnabled(false);
		myVerticalscrollView.setBackgroundColor(0x0000);	//TRANSPARENT=>NO COLOR
		myVerticalscrollView.setSmoothScrollingEnabled(true);
		myVerticalscrollView.setPadding(0, 0, 0, (int)(50*Constant.SCALE));
		LinearLayout wrapTableLinear = new LinearLayout(context);

		myTableLayout = new TableLayout(context);
		myTableLayout.setStretchAllColumns(true);
		myTableLayout.setId(10000);
		myTableLayout.setOnHierarchyChangeListener(this);
		episodeInfo = new EpisodeInfoView[20]; //=~ size taken as 20

		View view = new View(context); // to add extra space at top of table
		view.setMinimumHeight(topPaddinginTable);
		view.setBackgroundColor(0x00000000);

		myTableLayout.addView(view);
		myTableLayout.setPadding(((int) (Constant.SCREEN_WIDTH - (304 * Constant.SCALE))) >> 1,0, 0, 0);
		isEpisodePuchased = getActPuchaseDataForEpisode(XMLData.getTotalNoOfInApp());
		for (int i = 0; i < XMLData.episode_noOfEpisodes; i++) {
				//Row layouts
				TableRow tr = new TableRow(context);
				tr.setId(i + 100);
				tr.setLayoutParams(new RelativeLayout.LayoutParams( (int)(320*Constant.SCALE), (int)(119 * Constant.SCALE)));
				tr.setMinimumWidth((int)(320*Constant.SCALE));
				tr.setMinimumHeight((int)(119 * Constant.SCALE));
					
				//add EpisodeInfo Objects to TableRow
						
				episodeInfo[i] = new EpisodeInfoView(context);
				if (Constant.DEBUG) Log.i("VSEx","XMLData.episode_isLocked size "+XMLData.episode_isLocked.size()+" Content "+XMLData.episode_isLocked);
				// An unlocked stored flag builds a released row, using the same state chain as the
				// online build minus the live-task case.
				if (!XMLData.episode_isLocked.get(i)) {
					episodeInfo[i].initialiseAllElements(i, false,isEpisodePuchased[i]);
					episodeInfo[i].episodeHeading.setText(episodeNames.get(i));
					if(isEpisodePuchased[i])	{
						episodeInfo[i].playButton.setOnTouchListener(this);
						episodeInfo[i].episodeDetailButton.setOnTouchListener(this);
					}
					episodeInfo[i].downloadProgressButton.setOnTouchListener(this);
					episodeInfo[i].myAbsoluteLayout.setOnTouchListener(this);
					episodeInfo[i].proBar.setVisibility(View.INVISIBLE);
					episodeInfo[i].EpisodeBg.setImageResource(R.drawable.episode_scene01 + i);
				
					boolean isFileExist = (new File(MyScrollView.basePath+ "/Episodes"+ "/"+ MyScrollView.localeStr + "/"+ XMLData.episode_VideoName.get(i))).exists();
					if(!isEpisodePuchased[i]){
						episodeInfo[i].downloadProgressButton.setTag("Buy");
						episodeInfo[i].downLoadProgressButtonHeading.setText(context.getString(R.string.POP_BUY)+" "+context.getString(R.string.AP_ACT)+" "+getActNo(i));
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,0);
						checkNstopFileIOof(i);
						downloadPercent.set(i, 0);
					}else if(!isFileExist){
						episodeInfo[i].downloadProgressButton.setTag("Download");
						episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,0);
						downloadPercent.set(i, 0);
					} else if(downloadPercent.get(i) == 100) {
						episodeInfo[i].downloadProgressButton.setTag("Delete");
						episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_DELETE);
						episodeInfo[i].EpisodeBg.setAlpha(0xFF);
						episodeInfo[i].proBar.setProgress(100);
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,100);
					} else {
						episodeInfo[i].downloadProgressButton.setTag("Resume");
						episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_RESUME);
						int percentage = downloadPercent.get(i);
						episodeInfo[i].proBar.setProgress(percentage);
						EpisodeInfoView.clipImage(episodeInfo[i].downloadProgressButton,episodeInfo[i].myAbsoluteLayout ,episodeInfo[i].indicator,percentage);
					}
					tr.addView(episodeInfo[i].myFrameLayout);
					ROW_NO_LATEST_EPISODE = tr.getId();
				}else {
					// A locked row is dimmed and shows its release date, with no countdown
					// attached.
					episodeInfo[i].initialiseAllElements(i,true,isEpisodePuchased[i]);
					episodeInfo[i].episodeHeading.setText(episodeNames.get(i));
					if(!isEpisodePuchased[i])
						episodeInfo[i].myAbsoluteLayout.setOnTouchListener(this);
					// RELEASE DATE
					Date d1 = new Date(episodeRDate.get(i));
					SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
					sdf2.format(d1);
	
					episodeInfo[i].episodeReleaseDate.setText(context.getString(R.string.AP_AVAILABLE_ON)+'\n'+ sdf2.format(d1));
					episodeInfo[i].EpisodeBg.setImageResource(R.drawable.episode_scene01 + i);
					episodeInfo[i].EpisodeBg.setAlpha(51);
					episodeInfo[i].bulbGlow.setAlpha(0);
					tr.addView(episodeInfo[i].myFrameLayout);
				}
			// Add table row to table
				myTableLayout.addView(tr);		

			View view1 = new View(context); // for breathing space
			view1.setMinimumHeight((int) (12 * Constant.SCALE));
			view1.setBackgroundColor(0x00000000); // transparent
			myTableLayout.addView(view1);
		}
		if (Constant.DEBUG)	Log.i("VerticalScrollView","ROW_NO_LATEST_EPISODE "+ROW_NO_LATEST_EPISODE+" noOfEpisodes "+XMLData.episode_noOfEpisodes);
		wrapTableLinear.addView(myTableLayout, android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		myVerticalscrollView.addView(wrapTableLinear,android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(myVerticalscrollView,android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		TableLayout btnTable = new TableLayout(context);
		btnTable.setStretchAllColumns(true);
		TableRow tableRow = new TableRow(context);

		Button prevbtn = new Button(context);
		prevbtn.setBackgroundResource(R.drawable.tab_bar_button_r);
		prevbtn.setText(context.getString(R.string.AP_EPISODES).toUpperCase());
		prevbtn.setTextColor(0xFFFFFFFF);
		prevbtn.setTypeface(Typeface.DEFAULT_BOLD);
		prevbtn.setTextSize(15*Constant.FONT_SCALE);
		prevbtn.setId(50000);
		tableRow.addView(prevbtn, android.view.ViewGroup.LayoutParams.FILL_PARENT, (int)(50 * Constant.SCALE));

		Button nextbtn = new Button(context);
		nextbtn.setBackgroundResource(R.drawable.tab_bar_button);
		nextbtn.setText(context.getString(R.string.ACTS).toUpperCase());
		nextbtn.setTextColor(0xFF797979);
		nextbtn.setTypeface(Typeface.DEFAULT_BOLD);
		nextbtn.setTextSize(15*Constant.FONT_SCALE);
		nextbtn.setOnTouchListener(this);
		nextbtn.setId(60000);
		tableRow.addView(nextbtn, android.view.ViewGroup.LayoutParams.FILL_PARENT, (int)(50 * Constant.SCALE));
		
		btnTable.addView(tableRow, android.view.ViewGroup.LayoutParams.FILL_PARENT, (int)(50 * Constant.SCALE));
		
		RelativeLayout.LayoutParams btnTableParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int)(50 * Constant.SCALE));
		btnTableParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		this.addView(btnTable, btnTableParam);
	}

	/**
	 * Entry point for showing the list. With no data yet and online, it starts LoadEpisodeData
	 * unless one is running. Offline, it builds from stored data. Online with data loaded, it
	 * rebuilds the table. The two builds run only while no scroll view exists, which is the state
	 * releaseData leaves behind.
	 */
	public void CreatebackgroundThreadsFordownload() {
		if (!isXMLDataDownloaded && !Constant.isLoginOFFLine) {
			if (Constant.DEBUG)	System.out.println(" In CreatebackgroundThreadsFordownload "+ Constant.isLoginOFFLine);
			if (!bLoadEpisodeDataRunning) {
				if (Constant.DEBUG)	System.out.println("show dilogggggggggggggggg");
				epdata = new LoadEpisodeData(this, context);
				epdata.execute();
			}
		} else {
			if(Constant.isLoginOFFLine){
				if (Constant.DEBUG)	Log.i("Constant.isLoginOFFLine ", Constant.isLoginOFFLine+" XMLData.episode_noOfEpisodes>>"+XMLData.episode_noOfEpisodes);
				// Offline path: reload names, stored dates and saved progress, and reset every
				// download slot to null before building.
				if(myVerticalscrollView==null) {
					episodeNames = XMLData.getEpisodeName();
					episodeRDate = XMLData.getEpisodeReleaseDate();
					checkPreviousStatusOfeachDownloadNUpdate();
					fileIo = new FileOperation[XMLData.episode_noOfEpisodes];
					for (int i = 0; i < XMLData.episode_noOfEpisodes; i++)	fileIo[i] = null;
					// The 100 ms delay lets the new table lay out first, so getLocationInWindow
					// returns real row positions for the scroll target.
					this.postDelayed(new Runnable() {
								public void run() {
									initiateTableFromXMLForLoginOFFLine();
									if (Constant.DEBUG)	Log.i("VerticalScrollEx","Pann to "+ currentYPosition);
									if (myVerticalscrollView != null) {
										// A push target scrolls to that episode's row and consumes
										// the push flag.
										if (MyScrollView.isPush == true) {
											TableRow tr = (TableRow) myTableLayout.findViewById(MyScrollView.ispushValue + 100);
											int[] xy = new int[2];
											tr.getLocationInWindow(xy);
											if (Constant.DEBUG)	Log.i("VerticalScrollEx","BY PUSH NOTIFICATION GOTO " + xy[1]);
											// For example, a row at window Y 600 with a 38 px
											// status bar and an 18 px spacer scrolls to 544, which
											// places the row just under the spacer.
											scrollPos = xy[1]- Constant.STATUS_BAR_HEIGHT - topPaddinginTable;
											myVerticalscrollView.scrollTo(0, scrollPos);
											MyScrollView.isPush = false;
										} else {
											// A saved position of 0 means nothing was captured, so
											// the view scrolls to the latest released row instead
											// of restoring the old offset.
											if (currentYPosition == 0) {
												TableRow tr = (TableRow) myTableLayout.findViewById(ROW_NO_LATEST_EPISODE);
												int[] xy = new int[2];
												tr.getLocationInWindow(xy);
												if (Constant.DEBUG)	Log.i("VerticalScrollEx","BY PUSH NOTIFICATION GOTO " + xy[1]);
												scrollPos = xy[1]- Constant.STATUS_BAR_HEIGHT- topPaddinginTable;
											} else	scrollPos = - (currentYPosition
																- Constant.STATUS_BAR_HEIGHT - topPaddinginTable);
											myVerticalscrollView.scrollTo(0,scrollPos);
										}
									}
								}
							}, 100);
				}
			}else if(myVerticalscrollView==null){
				// Online with data already loaded: rebuild, then restore either the saved offset
				// or the push target after the same 100 ms layout delay.
				initiateTableFromXML();
				this.postDelayed(new Runnable() {
					public void run() {
							if(Constant.DEBUG) Log.i("VerticalScrollEx","Pann to "+currentYPosition);
							if(myVerticalscrollView!=null)	{
								if(MyScrollView.isPush==false){
									if(Constant.DEBUG) Log.i("VerticalScrollEx","Pann to///////////////////////// "+currentYPosition);
										scrollPos = -(currentYPosition - Constant.STATUS_BAR_HEIGHT - topPaddinginTable);
										myVerticalscrollView.scrollTo(0, scrollPos);
								} else {
										TableRow tr = (TableRow) myTableLayout.findViewById(MyScrollView.ispushValue + 100);
										int[] xy = new int[2];
										tr.getLocationInWindow(xy);
										if(Constant.DEBUG) Log.i("VerticalScrollEx","BY PUSH NOTIFICATION GOTO "+xy[1]);
										scrollPos = xy[1] - Constant.STATUS_BAR_HEIGHT - topPaddinginTable;
										myVerticalscrollView.scrollTo(0, scrollPos);
										MyScrollView.isPush = false;
								}
							}
						}
					}, 100);
			}
			// Closes the loading dialog on both the offline and the loaded-online paths; the
			// fresh-load path leaves closing it to LoadEpisodeData.
			MyScrollView.loadDialog.dismiss();
		}
	}

	/**
	 * Pads downloadPercent up to the episode count, then has the preference store reload its saved
	 * record. It returns true unconditionally.
	 */
	private boolean checkPreviousStatusOfeachDownloadNUpdate() {
		initialiseDownloadPercentArrayList();
		XMLHandler.m_prefs.getRecord();
		
		return true;
	}
	/**
	 * Fetches the server Date and Time
	 * @return true if server Date or Time set 
	 */
	private boolean getServerDateTime() {

		boolean result = false;
		int responseCode = -1;
		try {
			DateTimeUtil.getServerDateTime();
			result = true;
		} catch (SocketTimeoutException e) {
			if (Constant.DEBUG)	System.out.println("SocketTimeoutException ");
			e.printStackTrace();
			errorCode = 11;
		} catch (MalformedURLException e) {
			if (Constant.DEBUG)	System.out.println("MalformedURLException");
			e.printStackTrace();
			errorCode = 12;
		} catch (IOException e) {
			e.printStackTrace();
			
			if(responseCode==-1) {
				errorCode = 13;
			} else {
				errorCode = 11;
			}
			if (Constant.DEBUG)	System.out.println("IOException....." + responseCode);
		}
		return result;
	}

	/**
	 * Animated scroll: the background loop publishes steps of about 300 px every 60 ms and then a
	 * final absolute position. onProgressUpdate applies the steps with scrollBy and the final
	 * value with scrollTo, which corrects any overshoot.
	 */
	public class MyScroller extends AsyncTask<Integer, Integer, Boolean> {

		TableLayout mytable;

		public MyScroller(TableLayout mytable) {
			this.mytable = mytable;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			if (Constant.DEBUG)	System.out.println(".params[0] "+params[0]);
			// Step size by progress through the target: below 80% it is 302; above 80, 85, 90 and
			// 95% it is 301, 300, 298 and 294. At exactly 80% none of the branches match and the
			// previous step is kept. For a target of 1000, i goes 0, 302, 604, 906, then stops at
			// 1206 before the final snap to 1000.
			int pro = 300;
			int temppro = pro;
			
			// With a target of 0 or less the loop does not run, and only the final scrollTo is
			// published.
			for(int i = 0; i < params[0]; i+=temppro) {				
				int per = (i * 100)/params[0];
				if(per > 95) {
					temppro = pro - 6;
				} else if (per > 90) {
					temppro = pro - 2;
				} else if (per > 85) {
					temppro = pro;
				} else if (per > 80) {
					temppro = pro + 1;
				} 
				if (per < 80){
					temppro = pro + 2;
				}
				publishProgress(new Integer[]{temppro, 0});
				SystemClock.sleep(60);
			}
			publishProgress(new Integer[]{params[0],1});
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The view may already have been released by the time a progress update arrives, so
			// nothing is applied then. Flag 0 means a relative step and flag 1 means the final
			// absolute position.
			if(myVerticalscrollView!=null) {
				if (values[1] == 0) {
					scrollPos = values[0];
					myVerticalscrollView.scrollBy(0, scrollPos);

				} else {
					scrollPos = values[0];
					myVerticalscrollView.scrollTo(0, scrollPos);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Drops the field's reference to the finished task.
			if (result) {
				ResetMySrollerObj();
			}
		}
	}
	
	/**
	 * Row view id used as the default scroll target; 100 is the first row.
	 */
	public static int ROW_NO_LATEST_EPISODE = 100;
	/**
	 * Handles touches for every row widget and for the Acts tab. While bLockTouchInput is set,
	 * touches are consumed without action until the scroll view reaches scrollPos. Each widget
	 * kind has a base id, and ids from base to base+98 map to row id - base; for example,
	 * BASE_ID_EPI_ABSLAYOUT + 3 is row 3. It returns true, so the views' own click handling never
	 * sees the events.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (bLockTouchInput) {
			if (scrollPos == myVerticalscrollView.getScrollY()) {
				bLockTouchInput = false;
			}
		} else {
			switch (event.getAction()) {
			// ACTION_DOWN only changes highlights; actions happen on ACTION_UP.
			case MotionEvent.ACTION_DOWN:
				if (v.getId() == 50000) {
					
				}else if (v.getId() == 60000) {
					((Button)v).setBackgroundResource(R.drawable.tab_bar_button_r);				
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_ABSLAYOUT
						&& v.getId() < Constant.BASE_ID_EPI_ABSLAYOUT
								+ 99) { 
					if (Constant.DEBUG)	System.out.println("here in absolute layout touch.........");
					int rowId = v.getId() - Constant.BASE_ID_EPI_ABSLAYOUT;
					episodeInfo[rowId].EpisodePanel.setBackgroundResource(R.drawable.episode_bg_highlight);

					// The detail arrow exists only on purchased rows, so it is looked up only for
					// those.
					if(isEpisodePuchased[rowId]){
						View tempView = myTableLayout.findViewById(Constant.BASE_ID_EPI_DETAIL_BUTTON + rowId);
						((ImageButton)tempView).setBackgroundResource(R.drawable.epi_detail_arrow_glow);
					}
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_PLAY_BUTTON
						&& v.getId() < Constant.BASE_ID_EPI_PLAY_BUTTON
								+ 99) { //=~ visual effect
					((ImageButton) v).setBackgroundResource(R.drawable.play_button_withglow);
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON
						&& v.getId() < Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON+ 99) {
					ImageButton b = (ImageButton) v;
					b.setBackgroundResource(R.drawable.download_probutton);
					b.setPadding(0, 0, 0, 0);
					if (v.getTag() != "Downloaded") { 
						int rowId = v.getId() - Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON;
						((TextView)myTableLayout.findViewById(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + rowId)).setTextColor(0xFF362815);
					
					}
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_DETAIL_BUTTON
						&& v.getId() < Constant.BASE_ID_EPI_DETAIL_BUTTON
								+ 99) {
					int rowId = v.getId() - Constant.BASE_ID_EPI_DETAIL_BUTTON;
					AbsoluteLayout layout = (AbsoluteLayout) myTableLayout.findViewById(Constant.BASE_ID_EPI_ABSLAYOUT + rowId);
					episodeInfo[rowId].EpisodePanel.setBackgroundResource(R.drawable.episode_bg_highlight);
					((ImageButton) v).setBackgroundResource(R.drawable.epi_detail_arrow_glow);

				}
				break;

			// In offline mode without a retry, every touch release starts another
			// retryToLoadServerData attempt, whatever was touched.
			case MotionEvent.ACTION_UP:
				if (Constant.isLoginOFFLine && !Constant.isRETRY_TO_FETCH_INFO) {
                   retryToLoadServerData();
				}

				if (v.getId() >= Constant.BASE_ID_EPI_ABSLAYOUT
						&& v.getId() < Constant.BASE_ID_EPI_ABSLAYOUT
								+ 99) {
					
					int rowId = v.getId() - Constant.BASE_ID_EPI_ABSLAYOUT;
					// The panel background is restored to the locked or normal look before any
					// action.
					if (XMLData.episode_isLocked.get(rowId)) {
						episodeInfo[rowId].EpisodePanel
								.setBackgroundResource(R.drawable.episode_bg_comingsoon);
					} else {
						episodeInfo[rowId].EpisodePanel
								.setBackgroundResource(R.drawable.episode_bg);
					}
					// An unpurchased row opens the purchase prompt for its act, and break skips
					// opening the detail view.
					if(!isEpisodePuchased[rowId]){
						showPurchaseConfirmation(getActNo(rowId));
						break;
					}
					// Captures the first row's screen Y so that returning to this screen can
					// restore the scroll offset.
					if (myTableLayout != null) {
						TableRow tr = (TableRow) myTableLayout.findViewById(100);
						int[] xy = new int[2];
						tr.getLocationOnScreen(xy);
						currentYPosition = xy[1];
					if (Constant.DEBUG) Log.i("VerticalScrollEx "," currentYPosition of 1 row "+ currentYPosition);
					}
					MyScrollView.loadDialog = new MyDialog(MyScrollView.getInstance());
					
					AbsoluteLayout layout = (AbsoluteLayout) myTableLayout.findViewById(Constant.BASE_ID_EPI_ABSLAYOUT + rowId);
					
					episodeInfo[rowId].EpisodePanel.setBackgroundResource(R.drawable.episode_bg);										
					if(isEpisodePuchased[rowId]){
						View tempView = myTableLayout.findViewById(Constant.BASE_ID_EPI_DETAIL_BUTTON + rowId);
						((ImageButton)tempView).setBackgroundResource(R.drawable.epi_detail_arrow);
					}
					TableRow parent = (TableRow) episodeInfo[rowId].myFrameLayout.getParent();

					((TableRow) myTableLayout.findViewById(((View) episodeInfo[rowId].myFrameLayout.getParent()).getId())).removeAllViews();

					myepDetail = null;
					releaseData();
					myepDetail = new EpisodeDetailsView(
							MyScrollView.getInstance(), rowId);
					
					// The detail view is prepared on a worker thread, and the content switch is
					// posted to the UI thread. The loading dialog is dismissed from the worker, so
					// it may close before the posted switch runs.
					new Thread(
							new Runnable() {
								public void run() {

									myepDetail.initialiseEpisodedetailView();
									myepDetail.requestFocus();
									myepDetail.requestFocusFromTouch();
									VerticalScrollEx.this.post(new Runnable() {
										public void run() {
											MyScrollView.getInstance().setContentView(myepDetail);
											StateManager.setStates(StateManager.current_screen,
																		StateManager.EPI_DETAIL_SCREEN);
										}
									});
									MyScrollView.loadDialog.dismiss();
								}
							}).start();
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_PLAY_BUTTON //PLAY VIDEO
						&& v.getId() < Constant.BASE_ID_EPI_PLAY_BUTTON
								+ 99) {
					((ImageButton) v).setBackgroundResource(R.drawable.play_button);
					// Playback streams unless the row's tag is Downloaded or Delete. If the tag
					// says downloaded but the file is gone, the row falls back to Download and the
					// episode is streamed instead.
					Intent myIntent = new Intent(v.getContext(),	VideoStreaming.class);
					Bundle parameter = new Bundle();
					int rowId = v.getId() - Constant.BASE_ID_EPI_PLAY_BUTTON;
					if ((((ImageButton)myTableLayout.findViewById(Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON+rowId)).getTag() != "Downloaded") && 
						(((ImageButton)myTableLayout.findViewById(Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON+rowId)).getTag() != "Delete") ){ // file is not downloaded to SDcard
						boolean isFileExist = (new File(MyScrollView.basePath	+ "/Episodes"+ "/"+ MyScrollView.localeStr + "/"+ XMLData.episode_VideoName.get(rowId))).exists();
						
						if(!isFileExist && downloadPercent.get(rowId) >= 0) {
							if (Constant.DEBUG)	System.out.println(" PLAYING VIDEO STREAMING :Somebody Deleted File");
							episodeInfo[rowId].downloadProgressButton.setTag("Download");
							episodeInfo[rowId].downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
							checkNstopFileIOof(rowId);
							EpisodeInfoView.clipImage(episodeInfo[rowId].downloadProgressButton,episodeInfo[rowId].myAbsoluteLayout ,episodeInfo[rowId].indicator,0);
						}
						if (Constant.DEBUG)	System.out.println(" PLAYING VIDEO STREAMING");
						parameter.putBoolean("isStreaming", true);					
						// Stream URL = episodesUrl + generation + locale + "/" + video name; the
						// download task uses the same URL.
						parameter.putString("videoPath", MyScrollView.episodesUrl + MyScrollView.getGenration() + MyScrollView.localeStr + "/"	+ XMLData.episode_VideoName.get(rowId));
					} else {	
						// here file is downloaded to sdcard
						boolean isFileExist = (new File(MyScrollView.basePath	+ "/Episodes"+ "/"+ MyScrollView.localeStr + "/"	+ XMLData.episode_VideoName.get(rowId))).exists();
						
						if (isFileExist) {
							if (Constant.DEBUG)	System.out.println(" PLAYING VIDEO FROM SDCARD");
							parameter.putBoolean("isStreaming", false);
							parameter.putString("videoPath",MyScrollView.basePath+ "/Episodes" + "/"+ MyScrollView.localeStr + "/"+ XMLData.episode_VideoName.get(rowId));
						}else{
							if (Constant.DEBUG)	System.out.println("Somebody Deleted File : PLAYING VIDEO STREAMING");
							episodeInfo[rowId].downloadProgressButton.setTag("Download");
							episodeInfo[rowId].downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
							checkNstopFileIOof(rowId);
							EpisodeInfoView.clipImage(episodeInfo[rowId].downloadProgressButton,episodeInfo[rowId].myAbsoluteLayout ,episodeInfo[rowId].indicator,0);
							parameter.putBoolean("isStreaming", true);
							parameter.putString("videoPath",MyScrollView.episodesUrl+ MyScrollView.getGenration()+ MyScrollView.localeStr
															+ "/"+ XMLData.episode_VideoName.get(rowId));
						}
					}				
					myIntent.putExtras(parameter);
					((Activity)context).startActivityForResult(myIntent,11111);
					break;
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON
						&& v.getId() < Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON
								+ 99) { // DOWNLOAD BUTTON
					((ImageButton) v).setBackgroundResource(R.drawable.download_probutton);

					// Download button. The button image is first redrawn at the current bar
					// progress, then purchase is checked; an unpurchased row gets the purchase
					// prompt instead.
					int rowId = v.getId() - Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON;
					ProgressBar tempproBar = (ProgressBar) myTableLayout
							.findViewById(Constant.BASE_ID_EPI_PROBAR + (v.getId() - Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON));

					EpisodeInfoView.clipImage((ImageButton)v,episodeInfo[rowId].myAbsoluteLayout ,episodeInfo[rowId].indicator,tempproBar.getProgress());
					if(!isEpisodePuchased[rowId]){
						showPurchaseConfirmation(getActNo(rowId));
						break;
					}
					((TextView)myTableLayout.findViewById(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + rowId)).setTextColor(0xFF362815);

					if (Constant.DEBUG)	System.out.println("Vertical ScrollEX DOWNLOAD BUT Current TAg : " + v.getTag());

					// Tags drive a small state machine. Download and Resume start a task and
					// switch the tag to Pause, Pause cancels the task, and Delete hands the file
					// to MyScrollView's delete dialog.
					if (v.getTag() == "Download") {
						// No more than two downloads may run at once; a third request gets the
						// code-18 dialog instead.
						if (Constant.THREADS_RUNNING < 2) {
							
							 if (Constant.DEBUG)	System.out.println("Coming here in TableRow No : "	+ rowId);
							
							fileIo[rowId] = new FileOperation(rowId,
											(ProgressBar) myTableLayout.findViewById(Constant.BASE_ID_EPI_PROBAR+ rowId), (ImageButton) v,
											(TextView) myTableLayout.findViewById(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + rowId), 
											episodeInfo[rowId].myAbsoluteLayout ,episodeInfo[rowId].indicator);			
							fileIo[rowId].setPath(1,MyScrollView.episodesUrl + MyScrollView.getGenration()
																	+ MyScrollView.localeStr + "/"
																	+ XMLData.episode_VideoName.get((v.getId()
																	- Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON)), rowId+1);
							// Download removes any partial file before starting, whereas Resume
							// below starts a task without deleting.
							fileIo[rowId].deleteFile(MyScrollView.basePath+ "/Episodes" + "/"+ MyScrollView.localeStr + "/"
												+ XMLData.episode_VideoName.get((v.getId()- Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON)));

							fileIo[rowId].execute();

							v.setTag("Pause");
							((TextView) myTableLayout.findViewById(	Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + rowId))
							.setText(R.string.AP_CONNECTING);
							break;
						} else {
							ShowErrorOnConnection(18,false,1,1);
							break;
						}
					} else if (v.getTag() == "Pause") {
						// Cancels and drops the task, ignoring any exception, for example when
						// this row has no task.
						try {
							fileIo[rowId].onCancelled(); // OnPause
							fileIo[rowId] = null;
						} catch (Exception e) {}
						((TextView) myTableLayout
								.findViewById(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + rowId))
								.setText(R.string.AP_RESUME);
						break;
					} else if (v.getTag() == "Resume") {

						if (Constant.DEBUG)	System.out.println("Constant.THREADS_RUNNING>>" + Constant.THREADS_RUNNING);
						if (Constant.THREADS_RUNNING < 2) {
							 if (Constant.DEBUG)	System.out.println("Coming here in TableRow No : "	+ rowId);
							fileIo[rowId] = new FileOperation(rowId,(ProgressBar) myTableLayout
											.findViewById(Constant.BASE_ID_EPI_PROBAR + rowId),(ImageButton) v,
											(TextView) myTableLayout.findViewById(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + rowId)
											,episodeInfo[rowId].myAbsoluteLayout ,episodeInfo[rowId].indicator);
							fileIo[rowId].setPath(1,MyScrollView.episodesUrl + MyScrollView.getGenration()
																	+ MyScrollView.localeStr + "/"
																	+ XMLData.episode_VideoName.get((v.getId()
																	- Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON)), rowId+1);
							fileIo[rowId].execute();

							v.setTag("Pause");
							((TextView) myTableLayout
									.findViewById(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + rowId))
									.setText(R.string.AP_CONNECTING);
							break;
						} else {
							ShowErrorOnConnection(18,false,1,1);	
							break;
						}
					}else if (v.getTag() == "Delete") { 
							// MyScrollView confirms and performs the deletion, given the row's
							// local file path and view.
							if (Constant.DEBUG) System.out.println("Delete option pressed..." + rowId);				
							MyScrollView.getInstance().showFileDeletDialog(MyScrollView.basePath	+ "/Episodes" + "/"
									+ MyScrollView.localeStr + "/"+ XMLData.episode_VideoName.get(rowId),episodeInfo[rowId],null,rowId);
					}			
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_DETAIL_BUTTON
						&& v.getId() < Constant.BASE_ID_EPI_DETAIL_BUTTON
								+ 99) {
					// Detail arrow: same flow as a panel tap, except that the detail view's saved
					// scroll offset is reset and the loading dialog is closed inside the posted UI
					// step.
					MyScrollView.loadDialog = new MyDialog(context);

					if (myTableLayout != null) {
						TableRow tr = (TableRow) myTableLayout.findViewById(100);
						int[] xy = new int[2];
						tr.getLocationOnScreen(xy);
						currentYPosition = xy[1];
						if (Constant.DEBUG) Log.i("VerticalScrollEx "," currentYPosition of 1 row "+ currentYPosition);
					}
					
					int rowId = v.getId() - Constant.BASE_ID_EPI_DETAIL_BUTTON;
					AbsoluteLayout layout = (AbsoluteLayout) myTableLayout.findViewById(Constant.BASE_ID_EPI_ABSLAYOUT + rowId);
					
					episodeInfo[rowId].EpisodePanel.setBackgroundResource(R.drawable.episode_bg);
					((ImageButton) v).setBackgroundResource(R.drawable.epi_detail_arrow);
										
					if (Constant.DEBUG)	System.out.println(" PARENT IS "+((View)episodeInfo[rowId].myFrameLayout.getParent()).getId());
					TableRow tr1 = (TableRow) episodeInfo[rowId].myFrameLayout.getParent();
					if (Constant.DEBUG)	System.out.println(" TR " + tr1 + " "+ ((View) tr1.getParent()).getId());
					((TableRow) myTableLayout.findViewById(((View) episodeInfo[rowId].myFrameLayout.getParent()).getId())).removeAllViews();

					myepDetail = null;
					releaseData();
					myepDetailcurrentYPosition = 0;
					myepDetail = new EpisodeDetailsView(
							MyScrollView.getInstance(), rowId);

					new Thread(
						new Runnable() {
							public void run() {
									myepDetail.initialiseEpisodedetailView();
									myepDetail.requestFocus();
									myepDetail.requestFocusFromTouch();
									VerticalScrollEx.this.post(new Runnable() {
										public void run() {
											   MyScrollView.getInstance().setContentView(myepDetail);
											   StateManager.setStates(StateManager.current_screen,
																StateManager.EPI_DETAIL_SCREEN);
												MyScrollView.loadDialog.dismiss();
											}
										});
									}
								}).start();
				} else 
				if (v.getId() == 50000) {
					if (Constant.DEBUG) System.out.println("episode tab selected...");
				} else	
				if (v.getId() == 60000) {
					((Button)v).setBackgroundResource(R.drawable.tab_bar_button);
					if (Constant.DEBUG)	System.out.println("acts tab selected...");
					if (myTableLayout != null) {
						TableRow tr = (TableRow) myTableLayout.findViewById(100);
						int[] xy = new int[2];
						tr.getLocationOnScreen(xy);
						currentYPosition = xy[1];
						if (Constant.DEBUG) Log.i("VerticalScrollEx "," currentYPosition of 1 row " + currentYPosition);
					}
					actsList = new ActsList(context);
					actsList.requestFocus();
					actsList.requestFocusFromTouch();
					MyScrollView.getInstance().getWindow().setContentView(actsList);
					
					/*
					 * SET RETRYTOFETCHINFO in case if user tries to load ACTS SCREEN inspite 
					 * of Epi Lists not loading data from SERVER.	
					 */
					if(actsList.isXMLDataDownloaded&&XMLDownloader.isXMLDownloaded&&!Constant.EPI_DATA_LOADED_FROM_SERVER){
						Constant.isRETRY_TO_FETCH_INFO = true;
					}
					releaseData();
					actsList.CreatebackgroundThreadsFordownload();
					StateManager.setStates(StateManager.current_screen, StateManager.ACTS_SCN_LIST_SCREEN);
				}
				break;
			// A cancelled gesture restores the normal images and colours without performing any
			// action.
			case MotionEvent.ACTION_CANCEL:
				if (Constant.DEBUG) System.out.println(" TAble onTouchACTION_CANCEL");
				if (v.getId() == 50000) {
					
				} else
				if (v.getId() == 60000) {
					((Button)v).setBackgroundResource(R.drawable.tab_bar_button);
				} else	
				if (v.getId() >= Constant.BASE_ID_EPI_ABSLAYOUT
						&& v.getId() < Constant.BASE_ID_EPI_ABSLAYOUT + 99) {	
					int rowId = v.getId() - Constant.BASE_ID_EPI_ABSLAYOUT;
					if (XMLData.episode_isLocked.get(rowId)) { 							
						episodeInfo[rowId].EpisodePanel.setBackgroundResource(R.drawable.episode_bg_comingsoon); 
					} else {
						episodeInfo[rowId].EpisodePanel.setBackgroundResource(R.drawable.episode_bg); 
					}
					if(isEpisodePuchased[rowId]){
						View tempView = myTableLayout.findViewById(Constant.BASE_ID_EPI_DETAIL_BUTTON + rowId);
						if(tempView!=null)	((ImageButton)tempView).setBackgroundResource(R.drawable.epi_detail_arrow);
					}
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_PLAY_BUTTON
						&& v.getId() < Constant.BASE_ID_EPI_PLAY_BUTTON
								+ 99) { // playbutton
					((ImageButton) v).setBackgroundResource(R.drawable.play_button);
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON
						&& v.getId() < Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON+ 99) {
					ImageButton b = ((ImageButton) v);
					b.setBackgroundResource(R.drawable.download_probutton);
					b.setPadding(0, 0, 0, 0);
					int rowId = v.getId() - Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON;
					ProgressBar tempproBar = (ProgressBar) myTableLayout
							.findViewById(Constant.BASE_ID_EPI_PROBAR+ (v.getId() - Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON));

					EpisodeInfoView.clipImage((ImageButton) v,episodeInfo[rowId].myAbsoluteLayout ,episodeInfo[rowId].indicator,tempproBar.getProgress());
					((TextView) myTableLayout.findViewById( Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING+ rowId))
								.setTextColor(0xFF362815); 
				} else
				if (v.getId() >= Constant.BASE_ID_EPI_DETAIL_BUTTON
						&& v.getId() < Constant.BASE_ID_EPI_DETAIL_BUTTON
								+ 99) {
						((ImageButton) v)
								.setBackgroundResource(R.drawable.epi_detail_arrow);
					int rowId = v.getId() - Constant.BASE_ID_EPI_DETAIL_BUTTON;
					AbsoluteLayout myablay = (AbsoluteLayout) myTableLayout
							.findViewById(Constant.BASE_ID_EPI_ABSLAYOUT + rowId);
					if (myablay != null) {
						episodeInfo[rowId].EpisodePanel.setBackgroundResource(R.drawable.episode_bg); 
					}
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Returns to the episode list held in MyScrollView.tableView. releaseData leaves the scroll
	 * view null, so the posted CreatebackgroundThreadsFordownload call rebuilds the table and
	 * restores the saved offset. The worker thread does nothing except post that step to the UI
	 * thread.
	 */
	public void updateCurrentView() {
		MyScrollView.loadDialog = new MyDialog(context);

		if (myTableLayout != null) {
			TableRow tr = (TableRow) myTableLayout.findViewById(100);
			int[] xy = new int[2];
			tr.getLocationOnScreen(xy);
			currentYPosition = xy[1];
			if (Constant.DEBUG) Log.i("VerticalScrollEx "," currentYPosition of 1 row "+ currentYPosition);
		}
		// Same retry flag rule as the Acts tab: set it when data is loaded but the episode list
		// did not come from the server.
		if(MyScrollView.getInstance().tableView.isXMLDataDownloaded&&XMLDownloader.isXMLDownloaded&&
				!Constant.EPI_DATA_LOADED_FROM_SERVER){
			Constant.isRETRY_TO_FETCH_INFO = true;
		}
		releaseData();
		new Thread(new Runnable() {
			public void run() {
				VerticalScrollEx.this.post(new Runnable() {
					public void run() {
						    MyScrollView.getInstance().setContentView(MyScrollView.getInstance().tableView);
							MyScrollView.getInstance().tableView.CreatebackgroundThreadsFordownload();
							MyScrollView.getInstance().tableView.requestFocus();
							MyScrollView.getInstance().tableView.requestFocusFromTouch();
							StateManager.setStates(StateManager.current_screen,	StateManager.EPI_LIST_SCREEN);
							MyScrollView.loadDialog.dismiss();
							}
						});
					}
				}).start();
	}
	public boolean dispatchTouchEvent(MotionEvent ev) {
			// multi-touch pointer down/up events are swallowed
			if(ev.getAction() !=  MotionEvent.ACTION_POINTER_2_DOWN && ev.getAction() !=  MotionEvent.ACTION_POINTER_2_UP 
					&& ev.getAction() !=  MotionEvent.ACTION_POINTER_3_DOWN && ev.getAction() != MotionEvent.ACTION_POINTER_3_UP    ) {
			return super.dispatchTouchEvent(ev);
			} else {
				return true;
			}
	}
	
	/**
	 * Only logs; the touch listener consumes the events, so no click action happens here.
	 */
	public void onClick(View v) {
		if (Constant.DEBUG) System.out.println(" TAble onClick Button" + v.getId());
				
	}	

	/**
	 * Cancels and clears one row's download. Exceptions are swallowed, including the one thrown
	 * when fileIo has not been created yet.
	 */
	public void checkNstopFileIOof(int i) { // check n stop the current
															// downloading
															// file
		try {
			if (fileIo[i] != null) {
				fileIo[i].onCancelled(); // onPause
				fileIo[i] = null;
			}
		} catch (Exception e) {
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		super.onKeyUp(keyCode, event);
		// Back works only when no load task is running. It saves the download record and the
		// scroll position, tears down the table, and switches to the main screen through a worker
		// thread that posts the layout change. The method returns true for every key.
		if ( (keyCode == KeyEvent.KEYCODE_BACK)	&& (!bLoadEpisodeDataRunning)) {

			MyScrollView.loadDialog = new MyDialog(context);
			
				XMLHandler.m_prefs.setRecord();
				
				if (myTableLayout != null) {
					TableRow tr = (TableRow) myTableLayout.findViewById(100);
					int[] xy = new int[2];
					tr.getLocationOnScreen(xy);
					currentYPosition = xy[1];
					if (Constant.DEBUG)	Log.i("VerticalScrollEx ","BACK KEY  onKeyUp currentYPosition of 1 row "+ currentYPosition);
								
				}
				releaseData();
				System.gc();
			new Thread(new Runnable() {
				public void run() {
							MyScrollView.getInstance().loadSplash();
							MyScrollView.mainActivity.myScrollView.requestFocus();
							MyScrollView.mainActivity.myScrollView.requestFocusFromTouch();
							MyScrollView.mainActivity.activeFeature = 0;
							VerticalScrollEx.this.post(new Runnable() {
								public void run() {
												MyScrollView.getInstance().setContentView(
														MyScrollView.mainActivity.baseRealtive,
																new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT , LayoutParams.FILL_PARENT ));
												MyScrollView.getInstance().myScrollView.setVisibility(View.INVISIBLE);
												StateManager.setStates(StateManager.current_screen,StateManager.MAIN_SCREEN);
												MyScrollView.loadDialog.dismiss();
												if (Constant.DEBUG)	Log.i("VerticalScrollEx ","BACK KEY  onKeyUp 3");

								}
							});
						}
				}).start();
		}

		return true;
	}

	/**
	 * Saves the record only when progress and size data both exist, cancels every running
	 * download, and clears the shared name and date lists.
	 */
	public void finish() {
		if (Constant.DEBUG)	Log.i("VSEx"," COming in Finish()");
		
		if(downloadPercent.size()>0 && XMLData.episode_Size.size() > 0){
			XMLHandler.m_prefs.setRecord(); 
		}
			for (int i = 0; i < XMLData.episode_noOfEpisodes; i++) {
				try {
					if (fileIo[i] != null) {
						fileIo[i].onCancelled(); // onPause
						fileIo[i] = null;
					}
				} catch (Exception e) {}
			}
			episodeNames.clear();
			episodeRDate.clear();
	}
	
	public void ResetMySrollerObj() {
		if (Constant.DEBUG) System.out.println("Killing Object ");
		scrollRows = null;
	}

	MyScroller scrollRows;

	
	/**
	 * rowId is a row view id (index + 100), and a pending push overrides it. The scroll target is
	 * computed like the other restores, and the animated scroller performs it. Any exception, such
	 * as the row not being found, is printed, and touch input is unlocked in every case.
	 */
	public void GetPointerToCurrentReleasedEpisode(int rowId) {
		if (MyScrollView.isPush)	rowId = MyScrollView.ispushValue + 100;
		if (myTableLayout != null) {
			TableRow tr = null;
			try {
				tr = (TableRow) myTableLayout.findViewById(rowId);
				int[] xy = new int[2];
				int[] xy1 = new int[2];
				if (Constant.DEBUG) System.out.println(" rowId " + rowId + " " + tr);
				tr.getLocationInWindow(xy);
				tr.getLocationOnScreen(xy1);
			
					if (Constant.DEBUG)	System.out.println(" " + tr.getId() + " TABLE TOP "+ myTableLayout.getTop()+ myTableLayout.getBottom() + " X "+ xy[0]
										+ " Y " + xy[1] + " Xs "+ xy1[0]+ " Ys "+ xy1[1] + " TRH "+ tr.getHeight());

				scrollRows = (MyScroller) new MyScroller(
						myTableLayout)
						.execute(new Integer[] { (xy[1]- Constant.STATUS_BAR_HEIGHT - topPaddinginTable) });

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bLockTouchInput = false;
	}
	 
		/**
		 * Reads act_0 to act_(size-1) from the activity's private preferences. Any complete
		 * bundle, or the global unlock flag, replaces the result with four true values. Episode 0
		 * is always free; 1–6 need act 0 or 1, 7–13 need act 0 or 2, 14–19 need act 0 or 3, and 20
		 * or above stay false. For example, owning act_2 alone unlocks episodes 0 and 7–13.
		 */
		static boolean[] getActPuchaseDataForEpisode(int size){
			
			 boolean [] isActPuchased = new boolean[size];	 
			 SharedPreferences ecPurchse = MyScrollView.getInstance().getPreferences(0);
			 for (int i = 0; i < size; i++) {
				 isActPuchased [i] = ecPurchse.getBoolean("act_"+i,false); 
				}
			 if(	ecPurchse.getBoolean("complete_bundle_1", false)|| ecPurchse.getBoolean("complete_bundle_2", false)||
					 ecPurchse.getBoolean("complete_bundle_3", false)||ecPurchse.getBoolean("complete_bundle_4", false)){
				 isActPuchased = new boolean[]{true,true,true,true};
			 }
			 if(Constant.UNLOCK_INAPP_PURCHASES){
				 isActPuchased = new boolean[]{true,true,true,true};
			 }
			 boolean[] isEpisodePuchased = new boolean[XMLData.episode_noOfEpisodes];
			 // Index 3 is read as soon as there are 15 or more episodes, so without a bundle size
			 // must be at least 4 then; fewer throws ArrayIndexOutOfBoundsException.
			 for (int i = 0; i < isEpisodePuchased.length; i++) {
				if(i==0){
					isEpisodePuchased[i] = true;
				}else if(i>0 && i<=6){
					isEpisodePuchased[i] = isActPuchased[0] || isActPuchased[1];
				}else if(i>6 && i<=13){
					isEpisodePuchased[i] = isActPuchased[0] || isActPuchased[2];
				}else if(i>13 && i<=19){
					isEpisodePuchased[i] = isActPuchased[0] || isActPuchased[3];
				}
			}
			return isEpisodePuchased;		
		}
	    /**
	     * Episodes 0–6 map to act 1, 7–13 to act 2, 14 and above to act 3. The purchase key "act_"
	     * + this number lines up with the flag ranges above.
	     */
	    static int getActNo(int episodeNo){
	       return episodeNo<7?1:episodeNo<14?2:3;
	    }
	    /**
	     * puchaseId indexes the ACT_PURCHASE_MSG string array and forms the "act_<id>" item sent
	     * to MyScrollView.purchaseItem. Buy opens a loading dialog and marks a purchase as in
	     * progress; Cancel just cancels the dialog.
	     */
	    private void showPurchaseConfirmation(final int puchaseId){
	    	final AlertDialog purchaseAlertDialog = new AlertDialog.Builder(context).create();
	    	TextView myMsg = new TextView(context);
	    	myMsg.setText(context.getText(R.string.PURCHASE_MSG)+"\n\n"+context.getResources().getStringArray(R.array.ACT_PURCHASE_MSG)[puchaseId]+"?");
	    	myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
	    	purchaseAlertDialog .setView(myMsg,20, 0, 20, 0);
	    	purchaseAlertDialog .setButton(context.getText(R.string.POP_CANCEL), new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int which) {
	    	        purchaseAlertDialog.cancel();
	    	        return;   
	    	    } }); 
	    	purchaseAlertDialog .setButton2(context.getText(R.string.POP_BUY), new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int which) {
	    	    	MyScrollView.loadDialog  = new MyDialog(context);
	    	    	MyScrollView.isPurchaseInProgress = true;
	    			MyScrollView.purchaseItem("act_"+puchaseId);
	    	        return;   
	    	    } }); 
	    	purchaseAlertDialog.show();
	    	// Volume keys pass through to the system, and every other key, back included, is
	    	// consumed, so the dialog closes only through its buttons.
	    	purchaseAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
	                    boolean eventHandled = false;
	                    switch (keyCode) {
	                            case KeyEvent.KEYCODE_VOLUME_UP:
	                            case KeyEvent.KEYCODE_VOLUME_DOWN:
	                                /*
	                                 * User is adjusting the music volume, so
	                                 * follow through.
	                                 */
	                                break;
	                            default:
	                                /*
	                                 * Keep dialog active, but don't handle this
	                                 * event.
	                                 */
	                            	if(Constant.DEBUG) System.out.println("on back key pressed");
	                                eventHandled = true;
	                                break;
	                    }
	                    return eventHandled;
	            }
	    });
	    }

		/**
		 * Asks the table to lay out and redraw whenever a child view is added.
		 */
		public void onChildViewAdded(View parent, View child) {		
			parent.requestLayout();
			parent.refreshDrawableState();
		}
		public void onChildViewRemoved(View parent, View child) {}
		
		 public static void updateLatestEpisodeRowNo(int id) {
				ROW_NO_LATEST_EPISODE = id;
	  }
		
		/**
		 * Nulls the row views and empties and drops the table and the scroll view. Later rebuilds
		 * depend on the scroll view being null. Exceptions are swallowed, for example when the
		 * table has already been released.
		 */
		public void releaseData() {				
			try {
				for (int i = 0; i < XMLData.episode_noOfEpisodes; i++) {
					episodeInfo[i] = null;
				}
				myTableLayout.removeAllViews();
				myTableLayout = null;
				
				myVerticalscrollView.removeAllViews();
				myVerticalscrollView = null;
				System.gc(); 
			} catch (Exception e) {
				if (Constant.DEBUG)	Log.i("VerticalScrollEx", "Exception releaseData()"+e);
			}
		}
		/**
		 * A cancelled dialog returns to the main screen and restores its saved horizontal scroll.
		 */
		public void onCancel(DialogInterface dialog) {
			MyScrollView.getInstance().loadSplash();
			MyScrollView.getInstance().setContentView(MyScrollView.mainActivity.baseRealtive,
						new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT , LayoutParams.FILL_PARENT ));
			MyScrollView.mainActivity.activeFeature = 0;
			MyScrollView.mainActivity.myScrollView.scrollTo(MyScrollView.mainActivity.scrollX, 0);
			StateManager.setStates(StateManager.current_screen,StateManager.MAIN_SCREEN);
		}
		/**
		 * Replaces a locked row's contents with a freshly built released row. The unlock is saved
		 * to preferences and the row becomes the latest-episode target. The button state is
		 * Download when purchased and Buy otherwise, with the clip reset to 0.
		 */
		public void UnloackanEpisode(int i){
			((TableRow) myTableLayout.findViewById(i
					+ 100)).removeAllViews();
			
			EpisodeInfoView epiInfoView = new EpisodeInfoView(context);
			VerticalScrollEx.updateLatestEpisodeRowNo(i
					+ 100);
			epiInfoView.initialiseAllElements(i, false,isEpisodePuchased[i]);
			epiInfoView.episodeHeading.setText(episodeNames.get(i));
			
			XMLData.setEpisodeisLockedStatus(i, false);
			XMLHandler.m_prefs.setRecord();
            addOnTouchListner(epiInfoView, i);
			epiInfoView.proBar.setVisibility(View.INVISIBLE);
			epiInfoView.EpisodeBg.setImageResource(R.drawable.episode_scene01 + i);
			
			if(isEpisodePuchased[i]){
				epiInfoView.downloadProgressButton.setTag("Download");
				epiInfoView.downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
			}else{
				epiInfoView.downloadProgressButton.setTag("Buy");
				epiInfoView.downLoadProgressButtonHeading.setText(context.getString(R.string.POP_BUY)+" "+context.getString(R.string.AP_ACT)+" "+getActNo(i));
			}
			
			EpisodeInfoView.clipImage(epiInfoView.downloadProgressButton,epiInfoView.myAbsoluteLayout ,epiInfoView.indicator,0);
			episodeInfo[i] = epiInfoView;
			((TableRow) myTableLayout.findViewById(i + 100)).addView(episodeInfo[i].myFrameLayout);
	}

	 /**
	  * Background load of the server date and the XML. The first-load path builds the table on
	  * success or shows the offline prompt on failure. The retry path refreshes the countdowns and
	  * unlocks of an existing table. Both constructors raise bLoadEpisodeDataRunning, and
	  * onPostExecute lowers it.
	  */
	 public class LoadEpisodeData extends AsyncTask<Void, Integer, Boolean> {
		 VerticalScrollEx vScroll;
		public LoadEpisodeData(VerticalScrollEx vScroll, Context context) {
			bLoadEpisodeDataRunning = true;		
			this.vScroll 			= vScroll;
		}
		 
		public LoadEpisodeData(VerticalScrollEx vScroll, Context context,boolean bRetry) {
			this.vScroll 			= vScroll;
			Constant.isRETRY_TO_FETCH_INFO = bRetry;
			bLoadEpisodeDataRunning = true;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Retry: stop when the server date cannot be fetched, then reparse and reload the
			// saved record; any exception fails the task.
			if (Constant.isRETRY_TO_FETCH_INFO){
				boolean isDateFetched = false;	
				isDateFetched = getServerDateTime();
				if(!isDateFetched){
					return  false;
				}
				try {			
					download_ParseXML();
					XMLHandler.m_prefs.getRecord();
				} catch (Exception e) {
					if (Constant.DEBUG)	System.out.println("RETRY LOADING-----------------SAX ERROR"+ e);
					return false;
				}
		    }else{
				boolean isDateFetched = false;	
				// First load: the server date must be fetched first because download_ParseXML and
				// the later lock checks use it. On success every download slot starts out empty.
				isDateFetched = getServerDateTime(); // as it will set server Date Object
		        if(!isDateFetched){
					return  false;
				}
		          
				boolean issizeFetched = download_ParseXML();
		       
				if(issizeFetched){
					fileIo = new FileOperation[XMLData.episode_noOfEpisodes];
					for (int i = 0; i < XMLData.episode_noOfEpisodes; i++)	{
						fileIo[i] = null;
						}
					}else {
							return false;
					}
				}
			return true;
		}

		protected void onPostExecute(final Boolean result) {
				if (Constant.isRETRY_TO_FETCH_INFO){
					if (Constant.DEBUG)	Log.i("Retry Load Data POst Exe", ""+result);
					
					if (result) {
						// Walks all 20 row slots and skips released or never-built rows. Locked
						// rows within a week of release get a countdown, rows whose release has
						// passed are unlocked in place, and rows further away are left unchanged.
						for (int i = 0; i < 20; i++) {
							if (episodeInfo[i] != null) {
								if (XMLData.episode_isLocked.get(i)) {
									long diff = DateTimeUtil
											.findDifferenceBetweenDates(MyScrollView.getInstance().serverDate, episodeRDate.get(i));
										// A locked row within a week of release restarts its
										// countdown; a row already released is unlocked right away.
										if(diff >0 && diff < Constant.MILLIS_PER_WEEK){

										Date d1 = new Date(episodeRDate.get(i));
										SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
										sdf2.format(d1);
										episodeInfo[i].episodeReleaseDate.setText(context.getString(R.string.AP_AVAILABLE_ON)+'\n'+ sdf2.format(d1));

										CntDownTimer.initialiseCountDownTimer(i,vScroll,
																				episodeInfo[i].episodeReleaseDate,
																				(TableRow) myTableLayout.findViewById(i	+ 100), 
																				diff, 1);
										
									}else if(diff <= 0){
										UnloackanEpisode(i);
									}
								}
							}
						}
						if (Constant.DEBUG)	Log.i("Retry Load Data ", "Updated");
						// A successful retry switches the app back to online mode and marks the
						// episode data as coming from the server; the retry flag is cleared
						// whether or not the retry succeeded.
						Constant.isLoginOFFLine = false;
						Constant.EPI_DATA_LOADED_FROM_SERVER = true;
					}	
					Constant.isRETRY_TO_FETCH_INFO = false;
				}else{
				    // First-load failure shows the retry or offline prompt from ShowErrorAlerts
				    // and closes the loading dialog.
				    if (!result) {																	
						isXMLDataDownloaded = false;
						ShowErrorAlerts(-1,R.string.POP_OFFLINE_DATA);
						MyScrollView.loadDialog.dismiss();
										
					} else {
						if (Constant.isLoginOFFLine) {
							if (Constant.DEBUG)	Log.i("Constant.isLoginOFFLine ", ""	+ Constant.isLoginOFFLine);
							initiateTableFromXMLForLoginOFFLine();
						} else {
							initiateTableFromXML();
							Constant.EPI_DATA_LOADED_FROM_SERVER = true;
						}
						// A push target replaces the latest-row target and consumes the push flag.
						if (MyScrollView.isPush) {
							ROW_NO_LATEST_EPISODE = MyScrollView.ispushValue + 100;
							MyScrollView.isPush = false;
						}
						isXMLDataDownloaded = true;
				
						// The list starts at the top with touch locked while AnimateLayout plays
						// over the table with the argument 1000; onTouch unlocks input once the
						// scroll position matches scrollPos.
						scrollPos = 0;
						myVerticalscrollView.scrollTo(0, scrollPos);
						bLockTouchInput = true;
						pAnimateLayout.animateLayout(vScroll, (byte) 1, myTableLayout, 1000);
						MyScrollView.loadDialog.dismiss();
					} 
			}
			bLoadEpisodeDataRunning = false;
		}
	}
}
