/*
 * Builds a tappable character row for the episode detail screen: an AbsoluteLayout holding a
 * background panel, a character icon and the upper-cased character name, placed at fixed scaled
 * offsets. Everything visible lives in charTabLink, and this object acts as that layout's touch
 * listener. Pressing swaps in a glow panel and white text. Releasing restores the normal look and
 * replaces the scroll view's content with the character list for that character, then records the
 * screen change in StateManager.
 */
package com.ec.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CharDetailLinkButton extends View implements View.OnTouchListener 
{
	/**
	 * One-based character number: the icon uses it directly as an offset from th_00, while the
	 * name lookup and the character list both use index-1.
	 */
	private int index;
	
	private ImageView arrowImg;	
	private ImageView charTabLinkPanel;
	private Context context;
	private TextView nameText;
	private int episodeNo;
	private EpisodeDetailsView episodeDetails;
	
	/**
	 * Package-visible root of the row; the panel, icon and name are all added here, and the
	 * CharDetailLinkButton view itself is given no children.
	 */
	AbsoluteLayout charTabLink;
	
	
	public CharDetailLinkButton(Context cont, int no, int episodeNo, EpisodeDetailsView episodeDetails) {
		super(cont);
						
		context=cont;
		index=no;
		this.episodeNo = episodeNo;
		this.episodeDetails = episodeDetails;
		
		charTabLink=new AbsoluteLayout(cont);
		charTabLink.setOnTouchListener(this);
		// The 208x41 design size is scaled by Constant.SCALE; with a scale of 1.5 this gives 312
		// by 61, because the int cast drops the .5.
		charTabLink.setLayoutParams(new ViewGroup.LayoutParams((int)(208 * Constant.SCALE),(int)(41 * Constant.SCALE)));
				
		addCharLinkButtons(charTabLink);
	}
	
	private void addCharLinkButtons(AbsoluteLayout charTabLink2) 
	{
		//BG PANEL
		charTabLink.setId(500);
		
		charTabLinkPanel=new ImageView(context);
		charTabLinkPanel.setBackgroundResource(R.drawable.character_tab_link);
	    charTabLinkPanel.setMinimumWidth((int)(208 * Constant.SCALE));
		charTabLinkPanel.setMinimumHeight((int)(41 * Constant.SCALE));		
		int x=0;
		int y=0;	
		AbsoluteLayout.LayoutParams charTabLinkPanelParam= new AbsoluteLayout.LayoutParams(
		  				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
		  				AbsoluteLayout.LayoutParams.WRAP_CONTENT,x,y);		
		charTabLink.addView(charTabLinkPanel,charTabLinkPanelParam);
		
		//ICON
		ImageView iconImg=new ImageView(context);
		// Picks the drawable whose resource id is index past th_00, so it relies on those ids
		// being consecutive in character order.
		iconImg.setBackgroundResource(R.drawable.th_00+index);
		iconImg.setId(510);
		iconImg.setPadding(0, 0, 0, 0);
		iconImg.setMinimumWidth((int)(38 * Constant.SCALE));
		iconImg.setMinimumHeight((int)(38 * Constant.SCALE));
		
		//NAME TEXT
		nameText=new TextView(context);
		nameText.setTextColor(-15768);
		nameText.setTextSize(13*Constant.FONT_SCALE);
		nameText.setTypeface(Typeface.SANS_SERIF);
		nameText.setText(XMLData.getCharacterName(index-1).toUpperCase());
		nameText.setPadding(0, 0, 0, 0);
		nameText.setGravity(Gravity.CENTER);
		if (Constant.DEBUG) 
			Log.i("CDLB","charTabLink.getWidth() "+charTabLink.getWidth());
		// Equal minimum and maximum sizes plus a single line pin the label to one fixed 131x16
		// scaled box to the right of the icon.
		nameText.setMinimumWidth((int)(131 * Constant.SCALE));
		nameText.setMinimumHeight((int)(16 * Constant.SCALE));
		nameText.setMaxWidth((int)(131 * Constant.SCALE));
		nameText.setMaxHeight((int)(16 * Constant.SCALE));
		nameText.setLines(1);
		
		arrowImg=new ImageView(context);
	   	arrowImg.setImageResource(R.drawable.epi_detail_arrow);
	   	arrowImg.setPadding(0, 0, 0, 0);
	   	
	   	// The icon sits 6 scaled units from the left and is top-aligned. The name starts at 48,
	   	// just past the icon's right edge at 6+38=44, and 12 down, so the 16-high label sits near
	   	// the middle of the 41-high row.
	   	x=(int)(6 * Constant.SCALE);
		y=(int)(0 * Constant.SCALE);	
		AbsoluteLayout.LayoutParams iconImgParam= new AbsoluteLayout.LayoutParams(
				(int)(38 * Constant.SCALE),
				(int)(38 * Constant.SCALE),x,y);
		charTabLink.addView(iconImg,iconImgParam);
		
		x=(int)(48 * Constant.SCALE);
		y=(int)(12 * Constant.SCALE);	
		AbsoluteLayout.LayoutParams nameTextParam= new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,x,y);
		charTabLink.addView(nameText,nameTextParam);
		
		charTabLink.setOnTouchListener(this);	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning true for every action consumes the down event, which Android requires before
		// it keeps delivering the later up and cancel events to this listener.
		switch (event.getAction()) 
    	{
		    case MotionEvent.ACTION_DOWN:
		    	nameText.setTextColor(Color.WHITE);
		    	charTabLinkPanel.setBackgroundResource(R.drawable.character_tab_link_glow);
				break;
		   
			// Release restores the normal look before navigating. The episode detail data is
			// released first; then a ChracterList for the zero-based character and this episode
			// becomes the scroll view's content, and the move from episode detail to character
			// list is recorded.
			case MotionEvent.ACTION_UP:	
		    	nameText.setTextColor(-15768);
				charTabLinkPanel.setBackgroundResource(R.drawable.character_tab_link);
				if (Constant.DEBUG) System.out.println(" TAB BUTTON SELECTED " + index);
				episodeDetails.releaseData();
				ChracterList chlist = new ChracterList( context, (index-1), episodeNo);
				chlist.requestFocus();
				chlist.requestFocusFromTouch();
				MyScrollView.getInstance().setContentView(chlist);
				
				StateManager.setStates(StateManager.EPI_DETAIL_SCREEN,StateManager.CHAR_LIST_SCREEN);
		    	break;

		    // Cancel only undoes the pressed look and does not navigate.
		    case MotionEvent.ACTION_CANCEL:
		    	nameText.setTextColor(-15768);
		    	charTabLinkPanel.setBackgroundResource(R.drawable.character_tab_link);
		    	break;
		}

		return true;
	}
	
}
