package com.ec.app;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Class to load and update the device record from the internal preferences. The 
 * {@link #getRecord()} method loads the total episode size, downloaded percentage, 
 * and locked status of all episodes. 
 * 
 */
public class Prefs {
	
	/** Prefs name to retrieve saved information */
	
	private String KEY_EPISODE_SIZE = "episodesize";
	
	private String KEY_EPISODE_UNLOCKED = "unlockstatus";
	
	private String KEY_EPISODE_DOWNLOAD_PERCENT = "episodeper";
	
	private String KEY_CHAR_ANIM_PLAYED="ischaranimdone";
	
	private String KEY_COMIC_1_PAGE_NO = "comic1pageno";
	private String KEY_COMIC_1_CELL_NO = "comic1cellno";
	
	private String KEY_COMIC_2_PAGE_NO = "comic2pageno";
	private String KEY_COMIC_2_CELL_NO = "comic2cellno";
	
	private String KEY_BEHINDSCN_SIZE = "behindSCNsize";
	private String KEY_BEHINDSCN_DOWNLOAD_PERCENT = "behindSCNper";
    private String KEY_BEHINDSCN_UNLOCKED = "behindSCNunlockstatus";
    
    private String LANG="";
	
	private SharedPreferences epidata;
	
	/**
	 * Opens the internal preferences holding the file size, locked status and downloaded
	 * percent records. 
	 */
	public Prefs(){
		// The prefix is read once here, so a Prefs built before a locale change keeps the old one.
		// Only the download-percent keys use it; size and lock keys are shared by all languages.
		LANG =MyScrollView.localeStr;
		epidata = MyScrollView.getInstance().getSharedPreferences("epidata", Activity.MODE_PRIVATE);
	}

	
	/**
	 * Loads the size, locked status and downloaded percent of
	 * episodes from internal cache.
	 */
	public void getRecord() {
			
		// This sets existing slots by index, so downloadPercent must already hold
		// episode_noOfEpisodes entries. Values never stored read as percent 0, size -1 and locked.
		for (int i = 0; i < XMLData.episode_noOfEpisodes; i++) {
			VerticalScrollEx.downloadPercent.set(i, epidata.getInt(LANG+KEY_EPISODE_DOWNLOAD_PERCENT+i, 0));

			if (Constant.DEBUG) System.out.println("Getting Record to Prefs for EPISODE"+ VerticalScrollEx.downloadPercent.get(i));
			XMLData.setEpisodeSize(epidata.getLong(KEY_EPISODE_SIZE + i,-1));
			// Despite the key name, the stored value is the locked flag (see setRecord), so the
			// default true treats an unrecorded episode as locked.
			XMLData.setEpisodeisLockedStatus(epidata.getBoolean(KEY_EPISODE_UNLOCKED + i,true));			

		}
	}


	/**
	 * Records the {@link ArrayList} of size, locked status and downloaded percent of
	 * episodes into internal cache.
	 */
	
	public void setRecord() {
		
		SharedPreferences.Editor edit = epidata.edit();
			for(int i = 0; i< XMLData.episode_noOfEpisodes; i++) {
				edit.putInt(LANG+KEY_EPISODE_DOWNLOAD_PERCENT+i, VerticalScrollEx.downloadPercent.get(i));
				edit.putLong(KEY_EPISODE_SIZE+i, XMLData.episode_Size.get(i));
				edit.putBoolean(KEY_EPISODE_UNLOCKED+i, XMLData.episode_isLocked.get(i));
			}	
		edit.commit();		
	}
	/**
	 * Loads the size, locked status and downloaded percent of
	 * behindSCNs from internal cache.
	 */
	public void getBehindSCNRecord() {
		
		for (int i = 0; i < XMLData.behindSCN_noOfbehindSCNs; i++) {
			BehindSCNList.downloadPercent.set(i, epidata.getInt(LANG+KEY_BEHINDSCN_DOWNLOAD_PERCENT+i, 0));

			XMLData.setBehindSCNSize(epidata.getLong(KEY_BEHINDSCN_SIZE + i,-1));
			XMLData.setBehindSCNisLockedStatus(epidata.getBoolean(KEY_BEHINDSCN_UNLOCKED + i,true));			

		}
	}


	/**
	 * Records the {@link ArrayList} of size, locked status and downloaded percent of
	 * behindSCNs into internal cache.
	 */
	
	public void setBehindSCNRecord() {
		
		SharedPreferences.Editor edit = epidata.edit();
			for(int i = 0; i< XMLData.behindSCN_noOfbehindSCNs; i++) {
				edit.putInt(LANG+KEY_BEHINDSCN_DOWNLOAD_PERCENT+i, BehindSCNList.downloadPercent.get(i));
				edit.putLong(KEY_BEHINDSCN_SIZE+i, XMLData.getBehindSCNSize(i));
				edit.putBoolean(KEY_BEHINDSCN_UNLOCKED+i, XMLData.behindSCN_isLocked.get(i));
			}	
		edit.commit();		
	}
	
	public void setRecordCharAnimPlayed(int pos) {
		
		SharedPreferences.Editor edit = epidata.edit();
		
		// The flag is only ever set to true; nothing in this class clears it.
		edit.putBoolean(KEY_CHAR_ANIM_PLAYED+pos, true);
			
		edit.commit();
	}
	
	public ArrayList<Boolean> getRecordCharAnimPlayed() {	
			
		ArrayList<Boolean>	charAnimDone=new ArrayList<Boolean>();
		for (int i = 0; i < XMLData.episode_noOfEpisodes; i++) {			
	
			// The default is false, so an episode with no record counts as not played.
			charAnimDone.add(epidata.getBoolean(KEY_CHAR_ANIM_PLAYED + i,false));			

		}	
		return charAnimDone;
	}
	
	/**
	 * Store last comic reading page no and cell no for both the Panels 
	 */
	public void saveComicReadPointer(int pos, int pageNo, int cellNo) {
		
		// This shadows the field, so comic pointers are always kept under the "en" prefix whatever
		// the locale. It must match getComicReadPointer.
		String LANG="en";
		
		SharedPreferences.Editor edit = epidata.edit();		
		String KEY_1 = LANG+KEY_COMIC_1_PAGE_NO;
		String KEY_2 = LANG+KEY_COMIC_1_CELL_NO;
		// pos 1 selects the second panel; any other value falls back to the first.
		if(pos==1)
		{
			KEY_1 = LANG+KEY_COMIC_2_PAGE_NO;
			KEY_2 = LANG+KEY_COMIC_2_CELL_NO;
		}
		edit.putInt(KEY_1, pageNo);
		edit.putInt(KEY_2, cellNo);	
		edit.commit();		
	}
	/**
	 * Fetch last comic reading page no and cell no for both the Panels 
	 */
	public int[] getComicReadPointer(int pos) {
		
		String LANG="en";
		int[] pageCell = new int[2];
		
		String KEY_1 = LANG+KEY_COMIC_1_PAGE_NO;
		String KEY_2 = LANG+KEY_COMIC_1_CELL_NO;
		if(pos==1)
		{
			KEY_1 = LANG+KEY_COMIC_2_PAGE_NO;
			KEY_2 = LANG+KEY_COMIC_2_CELL_NO;
		}
		// Both read 0 when nothing has been saved for that panel.
		pageCell[0] = epidata.getInt(KEY_1, 0);
		pageCell[1] = epidata.getInt(KEY_2, 0);		
		return pageCell;
	}
/**
 * Reset download info of a given episode number 
 */
public void resetEpisodeDownloadInfoOf(int epNo) {
		
		SharedPreferences.Editor edit = epidata.edit();
		// epNo is 1-based while keys are 0-based, e.g. episode 3 clears key index 2. Only the
		// percent for the current language is reset.
		edit.putInt(LANG+KEY_EPISODE_DOWNLOAD_PERCENT + (epNo - 1), 0);
		edit.commit();
	}
/**
 * Reset download info of a given behindSCN number 
 */
 	public void resetBehindSCNDownloadInfoOf(int btsNo) {
	 		
		SharedPreferences.Editor edit = epidata.edit();
		edit.putInt(LANG+KEY_BEHINDSCN_DOWNLOAD_PERCENT + (btsNo - 1), 0);
		edit.commit();
	}
	
}
