/*
 * Runs the unlock countdowns for locked episodes, behind-the-scenes items and game promotions as
 * one background task. A static list holds one CntInfo slot per item: all episodes first, then all
 * behind-the-scenes items, then the game promotion pages. initialiseCntDownArrayList must size
 * that list with nulls before the initialise methods set slots by index. Every 500 ms
 * doInBackground walks the list and publishes the time left or fade steps. onProgressUpdate then
 * writes the text on the UI thread, fades in unlocked rows and calls onCntDownOver to swap in an
 * unlocked view or a buy button.
 */
package com.ec.app;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class CntDownTimer extends AsyncTask<Void, Long, Boolean> {

	/**
	 * Set by onCancelled; together with isCancelled() it makes doInBackground return.
	 */
	private boolean bPause = false;
	/**
	 * Shared reference point for every slot: each timeRemaining is measured from this moment, not
	 * from when the slot was set.
	 */
	private static long StartTime;
	
	public static ArrayList<CntInfo> cntObjList = new ArrayList<CntInfo>();

	
	/**
	 * Views being faded for the latest unlock, found on the background thread in
	 * calculateTimeDifference and read in onProgressUpdate, which looks them up again if they are
	 * null.
	 */
	ImageView iv;
	ImageView EpiBg;
	/**
	 * Appends one null per item in episode, behind-the-scenes, game order, then resets the start
	 * time; it never clears the list, so a second call makes it longer.
	 */
	public static void  initialiseCntDownArrayList()
	{
		for(int i=0;i< XMLData.getTotalNoOfEpisode();i++)
		{
			cntObjList.add(null);
		}
		for(int i=0;i<XMLData.getTotalNoOfBehindSCN();i++)
		{
			cntObjList.add(null);
		}
		for(int i=0;i<XMLData.getTotalNoOfGamepromotionPages();i++)
		{
			cntObjList.add(null);
		}
		if(Constant.DEBUG) Log.i("TOKEN", "CntObjList Size : "+cntObjList.size());
		
		setStartTime();
	}
	
	public static void initialiseCountDownTimer(int index,Object verticalScrollEx, TextView episodeReleaseDate, TableRow myRow,  long timeRemaining, int type) 
	{	
		CntInfo cInfo = new CntInfo(verticalScrollEx,episodeReleaseDate,myRow,timeRemaining,type);
		
		// Behind-the-scenes callers pass an index within their own range, which is shifted past
		// the episode slots: with 5 episodes, item 2 goes to slot 7. The shift uses
		// episode_noOfEpisodes, so it must match the episode count used to size the list.
		if(cInfo.type == 3)
			index+=XMLData.episode_noOfEpisodes;
		
		cntObjList.set(index,cInfo);

	}
	
	public static void reassignObjectForCountDownTimer(int index,Object verticalScrollEx, TextView episodeReleaseDate, TableRow myRow,  long timeRemaining, int type) 
	{	
		CntInfo cInfo = new CntInfo(verticalScrollEx,episodeReleaseDate,myRow,timeRemaining,type);
		if(cInfo.type == 3)
			index+=XMLData.episode_noOfEpisodes;
		cntObjList.set(index,cInfo);
	}
	
	public static void initialiseCountDownTimer(int index,Button button1, long timeRemaining, int type) 
	{
		CntInfo cInfo = new CntInfo(button1, timeRemaining,type);
		// Game slots come after both groups: with 5 episodes and 3 behind-the-scenes items, game
		// index 1 lands in slot 9.
		if(cInfo.type == 4)
			index+=XMLData.episode_noOfEpisodes+XMLData.behindSCN_noOfbehindSCNs;
		cntObjList.set(index,cInfo);
	}
	
	
	
	
	public static void setStartTime() 
	{
		StartTime = SystemClock.elapsedRealtime();
	}
	
	
	/**
	 * A slot is only updated while its screen is shown: type 1 on screen 1 or 2, type 3 on screen
	 * 15, type 4 on a game screen (17 or 18), where its button is.
	 */
	public Boolean calculateTimeDifference(CntInfo cInfo,int index)
	{
		if(cInfo == null)
			return true;
		if(cInfo.type == 3 && StateManager.current_screen!=StateManager.BEHIND_SCN_LIST_SCREEN)
			return true;
		
		if(cInfo.type ==1 && StateManager.current_screen!=StateManager.EPI_LIST_SCREEN &&
			cInfo.type == 1 && StateManager.current_screen!=StateManager.EPI_DETAIL_SCREEN)
			return true;
		if(cInfo.type ==4 && StateManager.current_screen!=StateManager.GAME1_PROMOTION_SCREEN && StateManager.current_screen!=StateManager.GAME2_PROMOTION_SCREEN)
			return true;
			
		
		// With timeRemaining 7,200,000 ms and 1,800,000 ms elapsed since StartTime, diff is
		// 5,400,000.
		long diff = cInfo.timeRemaining - timeElapsed();
		if(diff > 0) 
		{
			// Only the final day is published as a countdown. With MILLIS_PER_HOUR at 3,600,000, a
			// diff of 5,400,000 splits into 1 h, 30 min and 0 s, shown as 01 : 30 : 00. The fourth
			// value carries the slot index.
			if(diff<Constant.MILLIS_PER_DAY)
			{
				// publish the progress
				long hours = diff/Constant.MILLIS_PER_HOUR; 
			    long minutes = (diff%Constant.MILLIS_PER_HOUR)/60000L;
			    long sec = ((diff%Constant.MILLIS_PER_HOUR)%60000L)/1000L;
			    publishProgress(hours,minutes,sec,(long)(index));
			}
			
		    long tempRemaining = (cInfo.timeRemaining - timeElapsed());
		    cInfo.isOver = false;
		}
		else 
		{
			// A game slot publishes a single all-zero update on expiry; onProgressUpdate sees
			// isOver and turns the button into a buy button.
			if(cInfo.type == 4)
			{
				if(!cInfo.isOver)
				{
					cInfo.isOver = true;
					publishProgress(Long.parseLong("0"),Long.parseLong("0"),Long.parseLong("0"),(long)index);
				}
				return true;
			}
			
			
						
			// On the first expiry of a row, the item is marked unlocked and its views are found.
			// The row id minus 100 is the item number, so row 103 is item 3 and its views are the
			// base ids plus 3.
			if(!cInfo.isOver)
			{
				cInfo.isOver = true;
				
				//SET ALPHA (OPACITY) TO 0
				cInfo.alpha = 0;
				int i= cInfo.myRow.getId() - 100;
				if(cInfo.type==1)
					XMLData.episode_isLocked.set(i, false);
				else if(cInfo.type==3)
					XMLData.behindSCN_isLocked.set(i, false);
				
				//LOOK UP THE VIEWS TO FADE
				if(cInfo.type==1)
				{
					iv = (ImageView) cInfo.myRow.findViewById(Constant.BASE_ID_EPI_GLOW + i); //bulb glow id REF
					EpiBg = (ImageView) cInfo.myRow.findViewById(Constant.BASE_ID_EPI_BG + i); //bg id REF
					if(Constant.DEBUG) System.out.println("in unlock episode -- creating bg and bulb glow");
				}
				else if(cInfo.type==3)
				{
					EpiBg = (ImageView) cInfo.myRow.findViewById(Constant.BASE_ID_BTS_BG + i);
					if(Constant.DEBUG) System.out.println("in unlock episode -- creating bg glow");
				}
				
			}
			//FADE IN ANIMATION
			while(cInfo.alpha< 255)
			{
				cInfo.alpha=cInfo.alpha+4;
				publishProgress(Long.parseLong("0"),Long.parseLong("0"),Long.parseLong("0"),(long)index);
				SystemClock.sleep(10);
			}
			return true;
		}	
		
		return true;
	}
	
	@Override
	protected void onProgressUpdate(Long... values) 
    {
        String[] time = {"","",""};

        for(int i=0; i<3; i++)
        {
	        if(values[i]<10)
	        	time[i] = "0" + values[i];
	        else
	        	time[i] = ""  + values[i];
        }
        String t = time[0] + " : " + time[1] +" : "+ time[2];
        // values[3] is the slot index; the slot's type decides whether a row label or a game
        // button gets the time text.
        CntInfo cInfo = cntObjList.get(values[3].intValue());
        if(cInfo.type==1)
        {
        	cInfo.episodeReleaseDate.setText(MyScrollView.getInstance().getString(R.string.AP_AVAILABLE_IN)+'\n'+t);
		}
        else if(cInfo.type==3)
        {
		    cInfo.episodeReleaseDate.setText(MyScrollView.getInstance().getString(R.string.AP_AVAILABLE_IN)+" "+t);
		}
        else if(cInfo.type == 4)
        {
        	// Maps the slot back to a game number: with 5 episodes and 3 behind-the-scenes items,
        	// slot 9 is game 1 and updates Game2_Button.
        	int gameIndex = (values[3].intValue() - XMLData.behindSCN_noOfbehindSCNs - XMLData.episode_noOfEpisodes);
        	if(gameIndex ==0 &&MyScrollView.getInstance().Game1_Button!=null)
        	{
        		MyScrollView.getInstance().Game1_Button.setText(t);
			}
        	else if(gameIndex ==1 && MyScrollView.getInstance().Game2_Button!=null)
        	{
        		MyScrollView.getInstance().Game2_Button.setText(t);
        	}
        }
      
        if(cInfo.isOver)
        {
        	if(cInfo.type == 4)
        	{
        		onCntDownOver(cInfo,values[3].intValue());
			}
        	else
        	{
        		// Applies the current fade level. The glow gets it unchanged, the background never
        		// drops below 51, and onCntDownOver rebuilds the row once the level reaches 255.
        		int i= cInfo.myRow.getId() - 100;
        		
        		if(cInfo.type==1)
    			{
    				if(iv == null)
    				{
    					if(Constant.DEBUG) System.out.println("iv is null.11111111111111");
    					iv = (ImageView) cInfo.myRow.findViewById(Constant.BASE_ID_EPI_GLOW + i);
    				}
    				iv.setAlpha(cInfo.alpha);
    			}
        		
        		if(EpiBg == null)
        		{
        			if(Constant.DEBUG) System.out.println("EpiBg is null.11111111111111");
        			if(cInfo.type==1)
        				EpiBg = (ImageView) cInfo.myRow.findViewById(Constant.BASE_ID_EPI_BG + i);
        			else if(cInfo.type==3)
        				EpiBg = (ImageView) cInfo.myRow.findViewById(Constant.BASE_ID_BTS_BG + i);
        		}
        		EpiBg.setAlpha((cInfo.alpha<51)?51:cInfo.alpha);
        		if(cInfo.alpha>=255)
        			onCntDownOver(cInfo, values[3].intValue());
        	}        		
        }
        
    }
	
	public static long timeElapsed() 
	{
		return	SystemClock.elapsedRealtime() - StartTime;	
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		if(Constant.DEBUG) System.out.println("COMING IN DATETIMECALCULATOR");
		
		while (true) 
		{
			// Each pass hands every slot its list position, nulls included, and then sleeps 500
			// ms. Pausing or cancelling ends the task on the next check.
			if(!bPause && !isCancelled())
			{
				int i=0;
				Iterator<CntInfo> e= cntObjList.iterator();
				while(e.hasNext())
				{
					CntInfo cInfo = e.next();
					calculateTimeDifference(cInfo,i++);

				}
			
				SystemClock.sleep(500);
			}
			else
			{
				return true;
			}
			
			

		}
	}
    
	
	
	@Override
	protected void onCancelled() {
		bPause = true;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		result.booleanValue();
		
	}
	
	
	/**
	 * Rebuilds an expired episode row as a fresh EpisodeInfoView. It saves the unlock, wires touch
	 * handling through the VerticalScrollEx owner, and offers Download if the act is bought or Buy
	 * otherwise. Behind-the-scenes rows are rebuilt the same way but always offer Download.
	 */
	public 	void onCntDownOver(CntInfo cInfo,int index)
	{			
		if(cInfo.type == 1)
		{
			cInfo.myRow.removeAllViews();
			//create episodeinfoview
			 EpisodeInfoView epiInfoView = new EpisodeInfoView(cInfo.myRow.getContext());
	         VerticalScrollEx.updateLatestEpisodeRowNo(cInfo.myRow.getId());
	         int i= cInfo.myRow.getId() - 100;
	        	 
	         boolean isBuyed=VerticalScrollEx.getActPuchaseDataForEpisode(XMLData.getTotalNoOfInApp())[i];
	         epiInfoView.initialiseAllElements(i,false,isBuyed);
	         epiInfoView.episodeHeading.setText(VerticalScrollEx.episodeNames.get(i));
	         XMLData.setEpisodeisLockedStatus(i, false);
	         
	         XMLHandler.m_prefs.setRecord();
             
	        ((VerticalScrollEx)cInfo.baseClassObj).addOnTouchListner(epiInfoView,i);
	        epiInfoView.proBar.setVisibility(View.INVISIBLE);
	        	        
	         epiInfoView.EpisodeBg.setImageResource(R.drawable.episode_scene01+i);
			if(isBuyed)
			{
		        epiInfoView.downloadProgressButton.setTag("Download");
		        epiInfoView.downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);   
			}
			else
			{
				epiInfoView.downloadProgressButton.setTag("Buy");
		        epiInfoView.downLoadProgressButtonHeading.setText(MyScrollView.getInstance().getString(R.string.POP_BUY)+" "
		        		+MyScrollView.getInstance().getString(R.string.AP_ACT)+" "+VerticalScrollEx.getActNo(i));   
			}
		    EpisodeInfoView.clipImage(epiInfoView.downloadProgressButton,epiInfoView.myAbsoluteLayout,epiInfoView.indicator, 0);
	        
	        MyScrollView.getInstance().tableView.episodeInfo[i] = epiInfoView;
	        cInfo.myRow.addView(MyScrollView.getInstance().tableView.episodeInfo[i].myFrameLayout);
		}
		
		
		
		else if(cInfo.type == 3)
		{
			cInfo.myRow.removeAllViews();
			//create episodeinfoview
			 BehindSCNInfoView epiInfoView = new BehindSCNInfoView(cInfo.myRow.getContext());
			 BehindSCNList.updateLatestEpisodeRowNo(cInfo.myRow.getId());
	         int i= cInfo.myRow.getId() - 100;
	         epiInfoView.initialiseAllElements(i,false,((BehindSCNList)cInfo.baseClassObj).fileIo[i]);
	         XMLData.setBehindSCNisLockedStatus(i, false);
	         
	         XMLHandler.m_prefs.setBehindSCNRecord();
             
	        epiInfoView.setBypassTouchEvent(false);
			epiInfoView.addOnTouchListners();	        
	        epiInfoView.proBar.setVisibility(View.INVISIBLE);
	        epiInfoView.bsBg.setImageResource(R.drawable.bs_scene_01 + i);
	        
	        epiInfoView.downloadProgressButton.setTag("Download");
	        epiInfoView.downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);   
	        
	        MyScrollView.getInstance().behindSCNListView.episodeInfo[i]=epiInfoView;
	        cInfo.myRow.addView(MyScrollView.getInstance().behindSCNListView.episodeInfo[i].myFrameLayout);
		}
		else if(cInfo.type==4)
		{
			 // A game slot becomes a buy button that shows the price; a button that is not
			 // currently built is left alone.
			 int gameIndex = (index - XMLData.behindSCN_noOfbehindSCNs - XMLData.episode_noOfEpisodes);
			 if(gameIndex ==0)
			 {
				if(MyScrollView.getInstance().Game1_Button!=null)
				 {
					MyScrollView.getInstance().Game1_Button.setText(XMLData.getGameProPrice(gameIndex));
					MyScrollView.getInstance().Game1_Button.setBackgroundResource(R.drawable.buy_tab);
					MyScrollView.getInstance().Game1_Button.setTag("buy");
				 }
				
			 }
        	else if(gameIndex ==1)
			{
				if(MyScrollView.getInstance().Game2_Button!=null)
				{
					MyScrollView.getInstance().Game2_Button.setText(XMLData.getGameProPrice(gameIndex));
					MyScrollView.getInstance().Game2_Button.setBackgroundResource(R.drawable.buy_tab);
					MyScrollView.getInstance().Game2_Button.setTag("buy");
				}
				
        	}
        
		}
	
	}

}
