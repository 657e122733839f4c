/*
 * Shows a scrollable list of purchasable acts, one block per in-app item, with a two-button tab
 * bar pinned to the bottom for switching back to the episode list.
 * CreatebackgroundThreadsFordownload is the entry point. When there is no data yet and the app is
 * online, it starts LoadActsData, whose doInBackground fetches the server time and XML and whose
 * onPostExecute builds the table. Otherwise it builds the table directly and restores the scroll
 * position after a short delay. Purchase state comes from the host activity's private preferences.
 * The back key, the episodes tab and updateCurrentView each tear the table down with releaseData
 * before another screen or a rebuild is shown, and much state is shared through static fields of
 * Constant, MyScrollView and XMLDownloader.
 */
package com.ec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * A RelativeLayout that holds the act list and listens to its own tab button, to child additions
 * in its table and to dialog cancellation. The table is built lazily and may be released and
 * rebuilt many times over the view's life; myVerticalscrollView being null is the sign that it
 * must be built again.
 */
public class ActsList extends RelativeLayout implements View.OnTouchListener,ViewGroup.OnHierarchyChangeListener,DialogInterface.OnCancelListener
{
	
	/**
	 * Static, so it holds the context of the most recently constructed instance and is shared by
	 * every instance, by the inner runnables and by the background task.
	 */
	private static Context context;
    private  String TOKEN				= "ActsList";
	/**
	 * Window y of the first act row, captured on back press; a later rebuild scrolls so that row
	 * returns to where it was, and zero means no position was saved.
	 */
	private int currentYPosition		= 0;
	/**
	 * Height of the transparent spacer at the top of the table; the scroll calculations subtract
	 * it so a target row lands just below the spacer.
	 */
	private static int topPaddinginTable;
	/**
	 * View id of the row to scroll to when offline with no saved position; row ids are the act
	 * index plus 100, so the default 100 is the first act.
	 */
	private  static int ROW_NO_LATEST_EPISODE = 100;
	/**
	 * One view per in-app item, indexed by act, recreated with each table build.
	 */
	ActsInfoView [] episodeInfo;
	private ScrollView myVerticalscrollView; 
	private TableLayout myTableLayout;
	/**
	 * True from the moment a LoadActsData is constructed until the end of its onPostExecute; while
	 * set, no second load starts here and the back key does nothing.
	 */
	private boolean bLoadEpisodeDataRunning;
	private LoadActsData epdata;
	/**
	 * Set true once a load succeeded; while true, CreatebackgroundThreadsFordownload builds from
	 * the data already parsed instead of loading again.
	 */
	public boolean isXMLDataDownloaded;
	private boolean [] isBuyed;
	
	/*** Contructor
	 * @param context
	 */
	public ActsList(Context context) 
	{
		super(context);
		ActsList.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);		
		// set background
		this.setBackgroundResource(R.drawable.episode_background);
		this.setId(0);

		// Spacer height scales with the display; for example, a SCALE of 2 gives 50 pixels.
		topPaddinginTable = (int)(25 * Constant.SCALE);	
		
	}

	/**
	 * Check the XML downloaded.
	 * @return
	 */
	private boolean  download_ParseXML()
	{
		// Called only from LoadActsData.doInBackground, so the work below runs on the task's
		// background thread.
		try 
		{
			XMLDownloader xmldo=new XMLDownloader();
			// Only fetches when nothing is downloaded yet. Offline without a retry parses the
			// local files; otherwise it starts the downloader. An exception is logged and the
			// method returns false, so it does not throw from here.
			if(!XMLDownloader.isXMLDownloaded)
			{
				if(Constant.isLoginOFFLine && !Constant.isRETRY_TO_FETCH_INFO)
					xmldo.parseXMLFiles();
				else
				{
				xmldo.execute();
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TOKEN,"SAX ERROR"+e);
			return false;
		}

		boolean result = false;

		// During a retry the result is always true, and checkPreviousStatusOfeachDownloadNUpdate
		// also returns true, so past the download this method returns true on both paths.
		if(!Constant.isRETRY_TO_FETCH_INFO)
		{
			result = checkPreviousStatusOfeachDownloadNUpdate();
		}
		else
		{
			result = true;
		}

		return  result;
	}

	/**
	 * Add items to the table. 
	 */
	private void initiateTableFromXML()
	{
		// create scroll view.
		myVerticalscrollView = new ScrollView(context);
		// Builds the whole view tree: a scroll view wrapping a linear layout wrapping the table,
		// then the tab bar. CreatebackgroundThreadsFordownload calls it only while
		// myVerticalscrollView is null, so its calls don't stack a second scroll view and tab bar.
		myVerticalscrollView.setFadingEdgeLength(0);
		myVerticalscrollView.setVerticalScrollBarEnabled(false);
		myVerticalscrollView.setHorizontalScrollBarEnabled(false);
		myVerticalscrollView.setBackgroundColor(Color.TRANSPARENT);
		myVerticalscrollView.setSmoothScrollingEnabled(true);
		// Bottom padding matches the tab bar height of 50 scaled units, so the last block can
		// scroll clear of the bar pinned to the bottom.
		myVerticalscrollView.setPadding(0, 0, 0, (int)(50 * Constant.SCALE));	
				
		//create linear layout. this wraps the table layout.
		LinearLayout wrapTableLinear = new LinearLayout(context);
		
		// create table.
		myTableLayout=new TableLayout(context);
		myTableLayout.setStretchAllColumns(true); 
		myTableLayout.setId(10000);		
		// Each row and spacer added below triggers onChildViewAdded, which asks the table to lay
		// out again.
		myTableLayout.setOnHierarchyChangeListener(this);
		
		// Sized by the item count from XMLData, which must already be parsed when this runs.
		episodeInfo=new ActsInfoView[XMLData.getTotalNoOfInApp()];
		
		View view = new View(context);
		view.setMinimumHeight(topPaddinginTable);
		view.setBackgroundColor(Color.TRANSPARENT);

		// Added first, so the spacer sits above every row. The padding set next centres the blocks
		// with half the leftover width: a 720 pixel screen at SCALE 2 leaves 720 - 568 = 152, and
		// the shift right by one gives 76.
		myTableLayout.addView(view);
		
		// center all the blocks on Horizontally center of the screen.		
		myTableLayout.setPadding((int)(Constant.SCREEN_WIDTH - 284*Constant.SCALE)>>1, 0, 0, 0);
		
		//check the internet is availalble or not, off the UI thread: nothing here reads the date.
		new Thread(new Runnable()
		{
			public void run()
			{
				getServerDateTime();
			}
		}).start();
		
		// Read once per build, so a purchase saved later shows only after the table is rebuilt.
		isBuyed = getActPuchaseData(XMLData.getTotalNoOfInApp());
		
		//create each block in the scroll.
		for(int i=0;i < XMLData.getTotalNoOfInApp();++i)
		{
			TableRow tr=new TableRow(context);
			// Row id is the act index plus 100; the scroll code finds rows by this id, so act 2 is
			// row 102.
			tr.setId(i + 100);
			tr.setLayoutParams(new RelativeLayout.LayoutParams((int)(284 * Constant.SCALE),(int)(119 * Constant.SCALE)));
			tr.setMinimumWidth((int)(284 * Constant.SCALE));
			tr.setMinimumHeight((int)(119 * Constant.SCALE));
			
			episodeInfo[i]=new ActsInfoView(context);
			episodeInfo[i].setBypassTouchEvent(false);
			
			// Starts from the first flag: when it is set, every block is shown as purchased and
			// the branch below is skipped.
			boolean isActBuyed = isBuyed[0];
			
			// Otherwise block 0 counts as purchased only when flags 1, 2 and 3 are all set, and
			// every other block uses its own flag. For example, flags {false, true, true, false}
			// show blocks 0 and 3 for sale and blocks 1 and 2 as purchased.
			if(!isBuyed[0])
			{
				// the first block stands for all acts together
				if(i==0)
				{
					if(isBuyed[1])
					{
						if(isBuyed[2])
						{
							if(isBuyed[3])
							{
								isActBuyed = true;
							}
							else
							{
								isActBuyed = false;
							}
						}
						else
						{
							isActBuyed = false;
						}
					}
					else
					{
						isActBuyed = false;
					}
				}
				else if(i>0)
				{
					isActBuyed = isBuyed[i];
				}
			}
			// The view is initialised with the final state before the purchased look or the price
			// is applied below.
			episodeInfo[i].initialiseAllElements(i,isActBuyed);
			
			// Purchased blocks are dimmed and relabelled and get no touch listeners; the others
			// get listeners and have their price from XMLData appended to the heading.
			if(isActBuyed)
			{	
				episodeInfo[i].ActsBg.setAlpha(51);
				episodeInfo[i].downLoadProgressButtonHeading.setText(R.string.AP_PURCHASED);
			}
			else
			{
				episodeInfo[i].addOnTouchListners();
				episodeInfo[i].downLoadProgressButtonHeading.append(" " + XMLData.getActPrice(i));
			}
			
			XMLData.setEpisodeisLockedStatus(true);
			
			tr.addView(episodeInfo[i].myFrameLayout);
			myTableLayout.addView(tr);
			// Transparent gap of 12 scaled units after each row.
			View view1 = new View(context);
			view1.setMinimumHeight((int) (12 * Constant.SCALE));
			view1.setBackgroundColor(Color.TRANSPARENT);
			myTableLayout.addView(view1);
		}
		   
		wrapTableLinear.addView(myTableLayout,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);        
        myVerticalscrollView.addView(wrapTableLinear,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        this.addView(myVerticalscrollView,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        
        
        TableLayout btnTable = new TableLayout(context);
		btnTable.setStretchAllColumns(true);

		TableRow tableRow = new TableRow(context);

		// Left tab, id 50000, returns to the episode list through onTouch.
		Button prevbtn = new Button(context);
		prevbtn.setBackgroundResource(R.drawable.tab_bar_button);
		prevbtn.setText(context.getString(R.string.AP_EPISODES).toUpperCase());
		prevbtn.setTextColor(0xff797979);
		prevbtn.setTextSize(15 * Constant.FONT_SCALE);
		prevbtn.setTypeface(Typeface.DEFAULT_BOLD);
		prevbtn.setOnTouchListener(this);
		prevbtn.setId(50000);
		tableRow.addView(prevbtn, LayoutParams.FILL_PARENT, (int) (50 * Constant.SCALE));

		// Right tab, id 60000, stands for this screen. It gets no touch listener and shows the
		// background the left tab uses while pressed, with white text.
		Button nextbtn = new Button(context);
		nextbtn.setBackgroundResource(R.drawable.tab_bar_button_r);
		nextbtn.setText(context.getString(R.string.ACTS).toUpperCase());
		nextbtn.setTextColor(Color.WHITE);
		nextbtn.setTextSize(15 * Constant.FONT_SCALE);
		nextbtn.setTypeface(Typeface.DEFAULT_BOLD);
		nextbtn.setId(60000);
		tableRow.addView(nextbtn, LayoutParams.FILL_PARENT, (int) (50 * Constant.SCALE));

		btnTable.addView(tableRow, LayoutParams.FILL_PARENT, (int) (50 * Constant.SCALE));

		RelativeLayout.LayoutParams btnTableParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (50 * Constant.SCALE));
		btnTableParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		this.addView(btnTable, btnTableParam);
	}
	
	/**
	 * If XML data is downloaded it just initialises the table with data hence no need to create background threads to load data.
	 */
	public void CreatebackgroundThreadsFordownload()
	{
		// There are three paths: online without data starts a load, offline builds from local
		// data, and already-downloaded builds from parsed data. The last two build only when no
		// table exists.
		if(!isXMLDataDownloaded && !Constant.isLoginOFFLine)
		{
			if(Constant.DEBUG){Log.i(TOKEN," In CreatebackgroundThreadsFordownload " + Constant.isLoginOFFLine);}
			// A new loading dialog replaces the shared one; a non-retry onPostExecute dismisses it
			// on both outcomes.
			MyScrollView.loadDialog= new MyDialog (context);
			
			// Skipped while a load is running, so this path starts one LoadActsData at a time.
			if(!bLoadEpisodeDataRunning)
			{
				epdata = new LoadActsData(this, context);
				epdata.execute();
			}
			
		}
		else
		{
			if(Constant.DEBUG){Log.i(TOKEN," CreatebackgroundThreadsFordownload isXMLDataDownloaded");}
			if(Constant.isLoginOFFLine)
			{
				if(Constant.DEBUG){Log.i(TOKEN,"Constant.isLoginOFFLine " + Constant.isLoginOFFLine);}
				if(myVerticalscrollView == null)
				{				
					checkPreviousStatusOfeachDownloadNUpdate();	   	   
					initiateTableFromXML();

					// The delay runs the scroll after the new rows were added, so their window
					// positions can be read.
					this.postDelayed(new Runnable() 
					{
						public void run() 
						{
							if(Constant.DEBUG){Log.i("VerticalScrollEx","Pann to "+currentYPosition);}
							
							if(myVerticalscrollView != null)
							{
									int scrollPos = 0;
									// Without a push, a saved position wins; with no saved
									// position, the latest-episode row is shown.
									if(!MyScrollView.isPush)
									{
										if(currentYPosition == 0)
										{
											TableRow tr = (TableRow)myTableLayout.findViewById(ROW_NO_LATEST_EPISODE);
											int xy[] = new int[2];
											tr.getLocationInWindow(xy);

											if(Constant.DEBUG){Log.i("VerticalScrollEx","BY PUSH NOTIFICATION GOTO "+xy[1]);}
											// Scrolls so the row lands below the status bar and
											// top spacer; a row at window y 900 with a 50 status
											// bar and 50 spacer gives scrollPos 800.
											scrollPos = xy[1] - Constant.STATUS_BAR_HEIGHT - topPaddinginTable;
										}
										else
										{
											// Restores the saved position by negating the first
											// row's offset: a saved -300 with 50 and 50 gives
											// -(-300 - 50 - 50) = 400, and a row saved at 100
											// gives 0.
											scrollPos = -(currentYPosition - Constant.STATUS_BAR_HEIGHT - topPaddinginTable);
										}
										
										myVerticalscrollView.scrollTo(0,scrollPos);
									}
									else
									{
										// A push selects row ispushValue + 100; clearing isPush
										// afterwards makes the next rebuild use the saved position
										// instead.
										TableRow tr = (TableRow)myTableLayout.findViewById(MyScrollView.ispushValue + 100);
										int xy[] = new int[2];
										tr.getLocationInWindow(xy);
										if(Constant.DEBUG){Log.i(TOKEN," SCROLL TO "+xy[1]);}
										
										scrollPos = xy[1] - Constant.STATUS_BAR_HEIGHT - topPaddinginTable;
										myVerticalscrollView.scrollTo(0,scrollPos);
										
										MyScrollView.isPush = false;
									}									
								}
							}						
					}, 100);
				}
			}			
			else
			{
				if(Constant.DEBUG){Log.i(TOKEN," CreatebackgroundThreadsFordownload isXMLDataDownloaded 1 " + myVerticalscrollView);}
				if(myVerticalscrollView == null)
				{
					// Online with data: there is no fallback to the latest-episode row, so with
					// currentYPosition 0 the scroll equals the status bar plus spacer height.
					initiateTableFromXML();

					this.postDelayed(new Runnable() 
					{
						public void run() 
						{
							if(Constant.DEBUG){Log.i("VerticalScrollEx","Pann to "+currentYPosition);}

							if(myVerticalscrollView !=  null)
							{
								int scrollPos = 0;
								if(!MyScrollView.isPush)
								{
									scrollPos = -(currentYPosition - Constant.STATUS_BAR_HEIGHT - topPaddinginTable);
									myVerticalscrollView.scrollTo(0, scrollPos);
								}
								else
								{
									TableRow tr = (TableRow)myTableLayout.findViewById(MyScrollView.ispushValue + 100);
									int xy[] = new int[2];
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

	// Always reports the previous state as valid.
	public  boolean checkPreviousStatusOfeachDownloadNUpdate( )
	{
		 return true;
	}
	
	/**
	 * Gives the list of acts purchased.
	 * @param size
	 * @return
	 */
	private boolean[] getActPuchaseData(int size)
	{
		// Each act's flag is read from the key "act_" plus its index, defaulting to false.
		boolean[] puchaseAct = new boolean[size];
		
		SharedPreferences ecPurchse = MyScrollView.getInstance().getPreferences(Context.MODE_PRIVATE);
		
		for(int i=0;i<size;++i)
		{
			puchaseAct[i] = ecPurchse.getBoolean("act_" + i ,false);
		}
		
		// Any of the four bundle flags, or the unlock constant below, replaces the result with
		// four true values, marking every act purchased.
		if(ecPurchse.getBoolean("complete_bundle_1", false) || ecPurchse.getBoolean("complete_bundle_2", false) || ecPurchse.getBoolean("complete_bundle_3", false) || ecPurchse.getBoolean("complete_bundle_4", false))
		{	
			puchaseAct = new boolean[]{true, true, true, true};
		}
		
		if(Constant.UNLOCK_INAPP_PURCHASES)
		{	
			puchaseAct = new boolean[]{true, true, true, true};
		}
		
		return puchaseAct;
	}
	
	/**
	 * Returns true only when DateTimeUtil.getServerDateTime returns without a timeout, bad URL or
	 * other IO error; each of those is printed and yields false. It blocks, so it is called from a
	 * plain thread or from doInBackground.
	 */
	private  boolean getServerDateTime()
	{
		int responseCode = -1; 
		boolean dateFetched = false;	
		
		//Get the server time.
		 try
		 {
			 DateTimeUtil.getServerDateTime();
			 dateFetched = true;
		 }
		 catch(SocketTimeoutException e)
		 {
			 if(Constant.DEBUG){Log.i(TOKEN,"getServerDateTime() SocketTimeoutException ");}
			 e.printStackTrace();
		 }
		 catch (MalformedURLException e) 
		 {
			 if(Constant.DEBUG){Log.i(TOKEN,"getServerDateTime() MalformedURLException");}
			 e.printStackTrace();
		 } 
		 catch (IOException e) 
		 {
			  e.printStackTrace();
			  if(Constant.DEBUG){Log.i(TOKEN,"getServerDateTime() IOException....."+responseCode);}
		 }
		
		return  dateFetched;
	}
	
	/**
	 * RELEASE BUTTONS AND GO TO BACk SCence.
	 */
	@Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) 
	    {
			// Consumes every key by returning true at the end, but acts only on back and only
			// while no load runs.
			super.onKeyUp(keyCode, event);
			
			switch (keyCode) 
	        {  
			case KeyEvent.KEYCODE_BACK:		
	        	if(!bLoadEpisodeDataRunning)
	        	{
		        	    MyScrollView.loadDialog= new MyDialog (context);
		        	    
		        	    XMLHandler.m_prefs.setRecord();

		        		if(myTableLayout != null)
		        		{
		        			// Saves the first act row's screen y, which a later build negates to
		        			// restore the scroll; this is skipped when no table exists.
		        			TableRow tr = (TableRow) myTableLayout.findViewById(100);
		        			int xy[] = new int[2];
		        			tr.getLocationOnScreen(xy);
		        			currentYPosition = xy[1]; 

		        			if(Constant.DEBUG){Log.i("VerticalScrollEx ", "BACK KEY  onKeyUp currentYPosition of 1 row " + currentYPosition);}
		        		}
		        		
		        		// Released here so the table is rebuilt when this screen is shown again.
		        		releaseData();
		        		System.gc();
		        		
	        		// Posted to this view's queue, so the screen switch runs after the current key
	        		// event has been handled.
	        		post( new Runnable(){

	        			@Override
	        			public void run() 
	        			{

	        				MyScrollView.getInstance().loadSplash();
	        				MyScrollView.mainActivity.myScrollView.requestFocus();
			        		MyScrollView.mainActivity.myScrollView.requestFocusFromTouch();
	        				MyScrollView.mainActivity.activeFeature = 0;
	        				
	        				// The splash is built on the UI thread; the content view and dialog
	        				// changes are posted after it.
	        				post ( new Runnable()
	                   	    {
		   		                public void run() 
		   		                {
		   		                	// Shows the main layout with its scroll view hidden, records
		   		                	// the move to the main screen and closes the dialog created
		   		                	// above.
		   		                	MyScrollView.getInstance().setContentView(MyScrollView.mainActivity.baseRealtive, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			   		            	MyScrollView.getInstance().myScrollView.setVisibility(View.INVISIBLE);
			   		            	StateManager.setStates(StateManager.current_screen,StateManager.MAIN_SCREEN);
			   		            	MyScrollView.loadDialog.dismiss();
			   		             
			   		            	if(Constant.DEBUG){Log.i("VerticalScrollEx ", "BACK KEY  onKeyUp 3");}
		   		           	 	 }
	                   	    });
	        				        			
	        			}        			
	        		 });
	        	}	       			

	        	break;	
	        }	        
	        
		return true;
	}
	
    /**
     * This method is called just before finish
     */
    public void finish() 
    {    	
    	if(Constant.DEBUG){Log.i(TOKEN," COming in Finish()");}
    	XMLData.releaseData();
    }
    
    /**
	 * Used to show important alerts to the User.
	 * @param msg_title
	 * @param msg_text
	 */	
	private void  ShowErrorAlerts(int msg_title,int msg_text)
	{
		// Alert box on click listener.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(msg_text);
		// Retry reruns the entry point; while still online without data, this starts another load.
		alertDialog.setPositiveButton(R.string.AP_RETRY, new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog,int which) 
		    {
		    	  CreatebackgroundThreadsFordownload();
		    }
		 });
		// OK switches to offline mode first, so the rerun builds the table from local data instead
		// of loading.
		alertDialog.setNegativeButton(R.string.POP_OK, new android.content.DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int id) 
            {
         	   Constant.isLoginOFFLine = true;
         	   CreatebackgroundThreadsFordownload();
            }
        });
		
		// Back and search are consumed so they cannot dismiss the dialog; other keys pass through.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	boolean result;
        		if(Constant.DEBUG){Log.i("BehindSCN ", " Coming in DiaLog onKey");}
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_BACK:
                        result = true;
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
		
		alertDialog.show();
	}

	/**
	 * OnChange listener for table
	 */
	@Override
	public void onChildViewAdded(View parent, View child) 
	{
		// Called for each row and spacer added to the table, so the table is laid out again as the
		// list grows.
		parent.requestLayout();
		parent.refreshDrawableState();		
	}

	@Override
	public void onChildViewRemoved(View parent, View child) 
	{
		
	}
	
	// This method is used to update the latest episode row no.
		public static void updateLatestEpisodeRowNo(int id)
		{
			// Static, so it affects every instance; the value must be a row id (act index plus
			// 100) for the offline scroll lookup to find a row.
			ROW_NO_LATEST_EPISODE = id;
		}

		/**
		 * Retry to load the XML data in the background.
		 */
		public void retryToLoadServerData()
		{
			// The retry constructor sets Constant.isRETRY_TO_FETCH_INFO, so this task takes the
			// retry branches and leaves the table as it is.
			LoadActsData epdata = new LoadActsData(this,context,true);
			epdata.execute();
		}
		
		/**
		 * Release the reference to the table.
		 */
		public void releaseData()
		{
			try
			{
				// If the table was already released this throws and is only logged, so calling it
				// twice is harmless. The scroll view and tab bar leave this view, so a rebuild
				// adds the only ones.
				removeAllViews();
				myTableLayout.removeAllViews();
				myTableLayout = null;

				myVerticalscrollView.removeAllViews();
				myVerticalscrollView = null;
			}
			catch(Exception e)
			{
				if(Constant.DEBUG){Log.i("ActsList","Exception releaseData()"+e);}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			// Goes back to the main screen as the back key does, but directly, and restores the
			// main scroll view's horizontal position from scrollX.
			if(Constant.DEBUG) 
			{
				Log.i("VerticalScrollEx ", "DialogInterface onCancel");	
			}
					
			MyScrollView.getInstance().loadSplash();
			MyScrollView.getInstance().setContentView(MyScrollView.mainActivity.baseRealtive, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			MyScrollView.mainActivity.activeFeature = 0;
			
			MyScrollView.mainActivity.myScrollView.scrollTo(MyScrollView.mainActivity.scrollX, 0);
			StateManager.setStates(StateManager.current_screen,StateManager.MAIN_SCREEN);
				
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// Only the left tab changes state: down shows the pressed background, cancel restores
			// it, and up restores it and switches to the episode list. Returns false, so the
			// button still handles the event itself.
			switch( event.getAction() )
        	{
        		case MotionEvent.ACTION_DOWN:
        		{
					if (v.getId() == 50000) 
					{
						Button b = (Button) v;
						b.setBackgroundResource(R.drawable.tab_bar_button_r);
					}
					else if(v.getId() == 60000)
					{
						
					}

					break;
				}
        		case MotionEvent.ACTION_UP:
        		{
        			if (v.getId() == 50000) 
					{
						Button b = (Button) v;
						b.setBackgroundResource(R.drawable.tab_bar_button);

						// Flags a retry when data is loaded but not from the server, so the
						// episode list's load takes the retry path.
						MyScrollView.loadDialog= new MyDialog (context);
						if(MyScrollView.getInstance().tableView.isXMLDataDownloaded && XMLDownloader.isXMLDownloaded && !Constant.EPI_DATA_LOADED_FROM_SERVER)
						{			
							Constant.isRETRY_TO_FETCH_INFO = true;
						}

						// Releases this list before the episode list takes the screen, so coming
						// back rebuilds it.
						releaseData();

						// The thread only posts back to this view's queue, so the view changes
						// still run on the UI thread.
						new Thread( new Runnable()
						{
							public void run() 
							{
								post ( new Runnable()
								{
	                				public void run() 
	                				{	      
	                					MyScrollView.getInstance().setContentView(MyScrollView.getInstance().tableView);
	                					MyScrollView.getInstance().tableView.CreatebackgroundThreadsFordownload();
	                					MyScrollView.getInstance().tableView.requestFocus();
	                					MyScrollView.getInstance().tableView.requestFocusFromTouch();
	                					StateManager.setStates(StateManager.current_screen, StateManager.EPI_LIST_SCREEN);

	                					MyScrollView.loadDialog.dismiss();
	                				 }
	                			});        			
							}        			
						}).start();

					}
					else if(v.getId() == 60000)
					{
						if(Constant.DEBUG) 
						{
							System.out.println("acts tab selected...");
						}
					}
        			
	        		break;
        		}
        		case MotionEvent.ACTION_CANCEL:
        		{
        			if (v.getId() == 50000) 
					{
						Button b = (Button) v;
						b.setBackgroundResource(R.drawable.tab_bar_button);
					}
					else if (v.getId() == 60000) 
					{
						
					}
        			
        			break;
        		}
        	}
			
			
			return false;
		}
		
		public void updateCurrentView()
		{
			if(Constant.DEBUG) 
			{
				System.out.println("updating Acts List view......");
			}
			
			// Rebuilds this list in place: the table is released, and since the scroll view is
			// then null, CreatebackgroundThreadsFordownload builds it again.
			MyScrollView.loadDialog= new MyDialog (context);
			
			releaseData();
			
			new Thread( new Runnable()
			{
				public void run() 
				{
					post ( new Runnable()
					{
                		public void run() 
                		{	      
                		    ActsList.this.requestFocus();
                		    ActsList.this.requestFocusFromTouch();
            				
                		    MyScrollView.getInstance().getWindow().setContentView(MyScrollView.getInstance().tableView.actsList);
    	 		        	
            				// Same retry rule as in onTouch: data loaded but not from the server
            				// makes the next load take the retry path.
            				if(ActsList.this.isXMLDataDownloaded && XMLDownloader.isXMLDownloaded && !Constant.EPI_DATA_LOADED_FROM_SERVER)
            				{			
            					Constant.isRETRY_TO_FETCH_INFO = true;
            				}
            				
            				ActsList.this.CreatebackgroundThreadsFordownload();
            				
                			StateManager.setStates(StateManager.current_screen,StateManager.ACTS_SCN_LIST_SCREEN);
                			
                			ActsList.this.requestFocus();
    		            	ActsList.this.requestFocusFromTouch();
    		            	
    		            	if(MyScrollView.loadDialog.isShowing())
        	            	{
    		            		MyScrollView.loadDialog.dismiss();
        	            	}	
                		 }
                	});        			
				}        			
			}).start();
		}
				
		/**INNERCLASS.
		 * Download and parse XML data in the background.
		 */
		public class LoadActsData extends AsyncTask<Void,Integer,Boolean>
		{
			/**
			 * The list the task was made for; the task writes the outer instance's fields
			 * directly.
			 */
			ActsList bScroll;
		
			public LoadActsData(ActsList bScroll, Context context)
			{
				// Marks a load as running as soon as the task exists, before execute is called.
				bLoadEpisodeDataRunning =  true;
				this.bScroll =  bScroll;
			}
		
			public LoadActsData(ActsList bScroll,Context context,boolean bRetry)
			{
				if(Constant.DEBUG){Log.i(TOKEN,"Retry Load Data Started");}
				this.bScroll =  bScroll;
				// Sets the global retry flag, so doInBackground and onPostExecute both take their
				// retry branches.
				Constant.isRETRY_TO_FETCH_INFO =  bRetry;
				bLoadEpisodeDataRunning =  true;	
			}
		
			@Override
			protected Boolean doInBackground(Void... params) 
			{			
				// Both branches fail at once when the server time cannot be fetched; the result
				// drives onPostExecute.
				if(Constant.isRETRY_TO_FETCH_INFO)
				{				
					boolean isDateFetched = getServerDateTime();
					if(!isDateFetched)
					{
						return false;
					}
					else
					{
						try
						{
							// A retry succeeds once the date is fetched, whatever
							// download_ParseXML returns, unless it throws.
							download_ParseXML();
						}
						catch(Exception e)
						{
							if(Constant.DEBUG){Log.i(TOKEN,"RETRY LOADING-----------------SAX ERROR"+e);}
							return false;
						}
						return  true;
					}	
				}
				else
				{	 
					boolean isDateFetched = getServerDateTime();
					if(!isDateFetched)
					{
						return false;
					}
					else
					{
						// The first load fails when download_ParseXML reports false, which happens
						// when starting the download threw.
						boolean issizeFetched = download_ParseXML(); 
						if(!issizeFetched)
						{
							return false;
						}
						else
						{
							if(Constant.DEBUG){Log.i(TOKEN,"Coming in reinitialising FILE IO");}
						}
						return  true;
					}
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result)
			{ 
				// A retry result updates only flags and builds no table; the retry flag is cleared
				// whatever the result.
				if(Constant.isRETRY_TO_FETCH_INFO)
				{
					if(Constant.DEBUG){Log.i(TOKEN,"Retry Load Data POst Exe "+result);}
					if(result)
					{
						if(Constant.DEBUG){Log.i(TOKEN,"Retry Load Data 1 count"+ XMLData.behindSCN_noOfbehindSCNs);}
			
						for(int i=0;episodeInfo != null && i<episodeInfo.length;++i)
						{
							if(episodeInfo[i] != null)
							{
								XMLData.behindSCN_isLocked.get(i).booleanValue();
							}
						}  
						
						if(Constant.DEBUG){Log.i(TOKEN,"Retry Load Data Updated");}
		 
						// A successful retry ends offline mode and marks the data as coming from
						// the server.
						Constant.isLoginOFFLine = false;
						Constant.EPI_DATA_LOADED_FROM_SERVER = true;
					}
		 
					Constant.isRETRY_TO_FETCH_INFO =  false;
				}
				else
				{
					if(!result)
					{
						// Failure leaves the table unbuilt and offers retry or offline use through
						// the alert.
						isXMLDataDownloaded = false;
						
						ShowErrorAlerts(-1,R.string.POP_OFFLINE_DATA);
						MyScrollView.loadDialog.dismiss();
					}
					else
					{
						MyScrollView.loadDialog.dismiss();
						if(Constant.isLoginOFFLine)
						{
							if(Constant.DEBUG){Log.i(TOKEN,"Constant.isLoginOFFLine " + Constant.isLoginOFFLine);}
							// Both branches build the table; only the online one marks the data as
							// loaded from the server.
							initiateTableFromXML();
						}
						else
						{
							initiateTableFromXML();
							Constant.EPI_DATA_LOADED_FROM_SERVER = true;
						}
						// Set after the build, so later calls of
						// CreatebackgroundThreadsFordownload take the already-downloaded path.
						isXMLDataDownloaded = true;
						
						if(MyScrollView.isPush)
						{
							// The pushed row becomes the latest-episode row; the scroll waits 100
							// ms and does nothing if the table was released meanwhile.
							ROW_NO_LATEST_EPISODE = MyScrollView.ispushValue + 100;
							
							postDelayed(new Runnable() 
							{
								public void run() 
								{
										if(myTableLayout == null)
											return;
										TableRow tr = (TableRow)myTableLayout.findViewById(MyScrollView.ispushValue + 100);
										int xy[] = new int[2];
										tr.getLocationInWindow(xy);

										int scrollPos = xy[1] - Constant.STATUS_BAR_HEIGHT - topPaddinginTable;
										
										if(Constant.DEBUG){Log.i("BTS", "Coming into pUSh when WI-FI on scrollPos "+scrollPos+" MyScrollView.ispushValue"+MyScrollView.ispushValue);}
										myVerticalscrollView.scrollTo(0,scrollPos);							
								}
							}, 100);
							
							// Cleared at once, before the delayed scroll runs, which reads only
							// ispushValue.
							MyScrollView.isPush = false;
						}
						else
						{
							// Without a push, a fresh load starts at the top.
							myVerticalscrollView.scrollTo(0,0);
						}
					}
				}
				
				// Cleared last on every outcome, so the back key and a new load are allowed again.
				bLoadEpisodeDataRunning =  false;	
			}
		}

}
