/*
 * Holds the state of one countdown slot: either an episode or behind-the-scenes row (types 1 and
 * 3) with its date label and owning list, or a game promotion button (type 4).
 */
package com.ec.app;

import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

class CntInfo
{
	Object baseClassObj;
	/**
	 * Fade level that CntDownTimer raises from 0 once the countdown has expired.
	 */
	int alpha;
	TextView episodeReleaseDate;
	long timeRemaining;
	TableRow myRow;
	boolean isOver;
	int type=1;
	Button button1;
	
	
	CntInfo(Button button1, long timeRemaining, int type)
	{
		this.button1 = button1;
		this.timeRemaining = timeRemaining;
		this.type = type;
	}
	
	
	
	CntInfo(Object verticalScrollEx, TextView episodeReleaseDate, TableRow myRow,  long timeRemaining, int type)
	{
		this.episodeReleaseDate = episodeReleaseDate;
		this.timeRemaining = timeRemaining;
		this.myRow = myRow;
		this.type = type;
		
		if(type==1)
			this.baseClassObj = (VerticalScrollEx)verticalScrollEx;
		else if(type==3)
			this.baseClassObj = (BehindSCNList)verticalScrollEx;
	}
}
