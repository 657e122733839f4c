/*
 * Builds a scrolling episode detail screen: an info card for one episode, a horizontal strip of
 * gallery thumbnails with an "n/max" counter, two share buttons, heading and description blocks,
 * and a column of character-link buttons, all stacked in one vertical ScrollView. The constructor
 * creates the containers and the info card and loads the description entries;
 * initialiseEpisodedetailView must then be called to lay everything out and attach it. Touches on
 * thumbnails mark a candidate image, the gallery's own listener snaps to the nearest image or
 * opens an ImageGallery on a tap, and a GestureDetector steps one image per fling. The fields
 * activeFeature, maxNo, gallaryImgNo and isgallaryImgNoProcced carry gallery state between these
 * handlers, and the back key releases the views and returns the activity to the episode list.
 */
package com.ec.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.Example;
import com.twitter.TestPost;
import com.twitter.TwitterApp;

import java.io.File;
import java.util.ArrayList;

public class EpisodeDetailsView extends RelativeLayout implements View.OnTouchListener{

	//private variables start
	private GestureDetector  gestureDetector;
	/**
	 * Vertical scroller holding all content; its scroll Y is copied into
	 * tableView.myepDetailcurrentYPosition on touches so the screen position can be restored
	 * through scrollTo(int).
	 */
	private  ScrollView baselayout;
	/**
	 * Content layout (id 3) that every part of the screen is placed in by id-based rules.
	 */
	private RelativeLayout myEpisodeDetailView;
	private EpisodeInfoView currentEpisode;
	/**
	 * Thumbnail strip with id 4; the counter text is placed below it and the share buttons above
	 * it by that id.
	 */
	private HorizontalScrollView gallary;
	/**
	 * Fling thresholds: horizontal travel must exceed 5 px and horizontal speed 30 px per second
	 * for a fling to change the image.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 30;
	/**
	 * Zero-based index of the thumbnail the strip is snapped to; the counter shows it as
	 * activeFeature+1.
	 */
	private int activeFeature= 0;
	/**
	 * Number of entries in the episode's gallery folder; stays -1 if listing fails, so no
	 * thumbnails are added and the counter reads "1/-1".
	 */
	private int maxNo = -1;
	/**
	 * Thumbnail width and left padding; their sum is the step between neighbouring thumbnails used
	 * for every snap and scroll position.
	 */
	private int imgW,imgPad;
	/**
	 * View id (200 + index) of the thumbnail last pressed; ImageGallery gets this minus 200 as its
	 * start index.
	 */
	private int gallaryImgNo;
	/**
	 * Set on a thumbnail press and cleared by a fling, a cancel or a drift over 10 px; only while
	 * it is true does a release open the full gallery.
	 */
	private boolean isgallaryImgNoProcced;
	private ImageGallery imgGallary;
	/**
	 * Zero-based episode index; file names, intent extras and share calls use episodeNo+1.
	 */
	private int episodeNo;
	private RelativeLayout tabButtonBase;
	private int noOftabButton;
	private CharDetailLinkButton []tabButton;
	/**
	 * Static, so one list is shared by all instances and replaced each time a detail view is
	 * constructed.
	 */
	private static ArrayList<EpisodeDescription> episodeDescText = new ArrayList<EpisodeDescription>();
	private Context context;
	/**
	 * Gallery scroll X recorded by onTouch on every event, compared against the live scroll during
	 * moves to detect a drag.
	 */
	private int currentX;

	private static final String twitter_consumer_key 	= "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key 		= "YOUR_TWITTER_SECRET_KEY";
	private TwitterApp mTwitter;
	
	//private variables end

	//Constructor start
	public EpisodeDetailsView(Context context, int ep) {
		super(context);
		// Must be assigned before createEpisodeInfoView runs below, since that method builds its
		// views from this context.
		this.context=context;
		episodeNo=ep;
		// Focus lets key events such as back reach onKeyUp.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setBackgroundColor(Color.BLUE);
		setId(1);
		this.setBackgroundResource(R.drawable.episode_background);

		baselayout =new ScrollView(context);
		baselayout.setId(2);
		baselayout.setFadingEdgeLength(0);
		baselayout.setVerticalScrollBarEnabled(false);
		baselayout.setHorizontalScrollBarEnabled(false);
		baselayout.setBackgroundColor(Color.TRANSPARENT);
		baselayout.setSmoothScrollingEnabled(true);
		// onTouch on the scroller records the vertical position on every touch.
		baselayout.setOnTouchListener(this);

		myEpisodeDetailView = new RelativeLayout(context);
		myEpisodeDetailView.setId(3);
		myEpisodeDetailView.setBackgroundColor(Color.BLUE);
		myEpisodeDetailView.setBackgroundColor(Color.TRANSPARENT);

		gallary = new HorizontalScrollView(context);
		gallary.setBackgroundColor(Color.BLACK);
		gallary.setId(4);
		gallary.setFadingEdgeLength(0);
		gallary.setVerticalFadingEdgeEnabled(false);
		gallary.setHorizontalFadingEdgeEnabled(false);
		gallary.setHorizontalScrollBarEnabled(false);

		// For example, with SCALE 1.5, imgW is 165 and imgPad 30, so one gallery step is 195 px.
		imgW = (int)(110*Constant.SCALE);
		imgPad = (int)(20*Constant.SCALE);

		tabButtonBase = new RelativeLayout(context);
		currentEpisode = createEpisodeInfoView(episodeNo);
		currentEpisode.setBypassTouchEvent(false);
		// Replaces the shared static list with this episode's heading and description pairs.
		episodeDescText = XMLData.getEpisodeDetailInfo(episodeNo);
		gestureDetector = new GestureDetector(new MyGestDetector(this));
	}
	//Constructor end





	public void initialiseEpisodedetailView() {
		// A 10 px spacer with id 1001 anchors the top of the content; the info card is placed
		// below it.
		View dummyView = new View(context);
		dummyView.setMinimumHeight(10);
		dummyView.setId(1001);
		RelativeLayout.LayoutParams dummyViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,10);
		dummyViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,3);
		myEpisodeDetailView.addView(dummyView,dummyViewParams);



		// The card's own detail button is hidden on this screen.
		currentEpisode.episodeDetailButton.setVisibility(INVISIBLE);
		RelativeLayout.LayoutParams epiInfoParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		epiInfoParam.addRule(RelativeLayout.BELOW,1001);
		// Left margin centres the card, which is 284*SCALE wide: with a 480 px screen and SCALE
		// 1.5 it is (480-426)>>1 = 27 px.
		epiInfoParam.setMargins((int)((Constant.SCREEN_WIDTH-(284*Constant.SCALE))) >> 1,0,0,0);
		myEpisodeDetailView.addView(currentEpisode.myFrameLayout,epiInfoParam);
		



		// Spacer 1002 is half the screen plus 36*SCALE wide; the panel and gallery go below it and
		// the first share button to its right, which puts the share buttons right of centre.
		dummyView = new View(context);
		dummyView.setMinimumHeight(15);
		dummyView.setId(1002);
		RelativeLayout.LayoutParams fbDummyViewParams = new RelativeLayout.LayoutParams(
				(int)((Constant.SCREEN_WIDTH/2)+(36*Constant.SCALE)),
				(int)(37*Constant.SCALE));
		fbDummyViewParams.addRule(RelativeLayout.BELOW,currentEpisode.myFrameLayout.getId());		
		myEpisodeDetailView.addView(dummyView,fbDummyViewParams);

		
		// Background panel placed with the same rule and top margin as the gallery, so it sits
		// directly behind the thumbnails.
		ImageView gallarypannel = new ImageView(context);
		gallarypannel.setBackgroundResource(R.drawable.chardetailgallarypanel);
		gallarypannel.setMinimumHeight((int)(100*Constant.SCALE));
		RelativeLayout.LayoutParams gpLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		gpLayoutParams.addRule(RelativeLayout.BELOW, dummyView.getId());
		gpLayoutParams.topMargin=(int)(15*Constant.SCALE);
		myEpisodeDetailView.addView(gallarypannel,gpLayoutParams);
		
		
		// Must run before the counter text is set below, because it sets maxNo.
		addImagesToGallary(gallary);


		gallary.setId(4);
		gallary.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams gallaryParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		gallaryParams.addRule(RelativeLayout.BELOW, dummyView.getId());
		gallaryParams.topMargin=(int)(15*Constant.SCALE);
		myEpisodeDetailView.addView(gallary,gallaryParams);


		if(Constant.DEBUG)
			System.out.println(" currentEpisode.playButton.getId() " +currentEpisode.playButton.getId());

		// Id 9 is what onTouch checks to swap the glow image and start the first share action.
		ImageView myButton = new ImageButton(context);
		myButton.setId(9);
		myButton.setBackgroundResource(R.drawable.facebook_button);
		myButton.setMinimumWidth((int)(37*Constant.SCALE));
		myButton.setMinimumHeight((int)(38*Constant.SCALE));
		myButton.setOnTouchListener(this);
	    RelativeLayout.LayoutParams myButtonParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    myButtonParams.addRule(RelativeLayout.RIGHT_OF,dummyView.getId());
	    myButtonParams.addRule(RelativeLayout.ABOVE,gallary.getId());
		myEpisodeDetailView.addView(myButton,myButtonParams);


		// Spacer 1003 leaves a 20*SCALE gap between the two share buttons.
		dummyView = new View(context);
		dummyView.setMinimumWidth(20);
		dummyView.setId(1003);
		RelativeLayout.LayoutParams twDummyViewParams = new RelativeLayout.LayoutParams(
				(int)(20*Constant.SCALE),
				(int)(15*Constant.SCALE));
		twDummyViewParams.addRule(RelativeLayout.RIGHT_OF,myButton.getId());		
		myEpisodeDetailView.addView(dummyView,twDummyViewParams);		

		
		// Id 10 is what onTouch checks for the TwitterApp share path.
		myButton = new ImageButton(context);
		myButton.setId(10);
		myButton.setBackgroundResource(R.drawable.twitter_button);
		myButton.setMinimumWidth((int)(37*Constant.SCALE));
		myButton.setMinimumHeight((int)(38*Constant.SCALE));
		myButton.setOnTouchListener(this);
	    myButtonParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    myButtonParams.addRule(RelativeLayout.ABOVE,gallary.getId());
	    myButtonParams.addRule(RelativeLayout.RIGHT_OF,dummyView.getId());
		myEpisodeDetailView.addView(myButton,myButtonParams);



		
		// Counter with id 5; the snap, fling and scrollToSelected code find it by that id to
		// update its text.
		TextView gallaryImgno = new TextView(context);
		gallaryImgno.setPadding(0, 0, 0, 0);
		gallaryImgno.setId(5);
		// With 12 images this first shows "1/12".
		gallaryImgno.setText((activeFeature+1)+"/"+maxNo);
		gallaryImgno.setTextColor(Color.WHITE);
		gallaryImgno.setBackgroundColor(Color.TRANSPARENT);
		gallaryImgno.setGravity(Gravity.CENTER);
		gallaryImgno.setTextSize(9*Constant.FONT_SCALE);
	    RelativeLayout.LayoutParams gallaryImgnoParam = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    gallaryImgnoParam.addRule(RelativeLayout.BELOW,4);
		myEpisodeDetailView.addView(gallaryImgno,gallaryImgnoParam);

		// Id 600 lets the character-button block be placed below the description text.
		LinearLayout linearText = new  LinearLayout(context);
		linearText.setOrientation(LinearLayout.VERTICAL);
	    linearText.setId(600);


	    // Each entry adds an uppercase heading and a body text on a translucent dark background;
	    // an empty list leaves this block empty.
	    for(int i=0;i<episodeDescText.size();i++)
	    {
	    	TextView headingText = new TextView(context);
			headingText.setText(episodeDescText.get(i).heading.toUpperCase());
			headingText.setTextColor(0xFFDF8E61);
			headingText.setBackgroundColor(0xB4000000);
			headingText.setTextSize(14*Constant.FONT_SCALE);
			headingText.setTypeface(Typeface.DEFAULT_BOLD);
			headingText.setPadding(20, 8, 20, 2);
			LinearLayout.LayoutParams  headingTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
					,ViewGroup.LayoutParams.WRAP_CONTENT);
			headingTextParams.setMargins((int)(0*Constant.SCALE),(int)(10*Constant.SCALE),(int)(0*Constant.SCALE),(int)(0*Constant.SCALE));
			linearText.addView(headingText,headingTextParams );
			
			TextView descText = new TextView(context);
			descText.setText( episodeDescText.get(i).desc);
			descText.setTextColor(Color.WHITE);
			// Adds a quarter of the line height as extra spacing between lines.
			descText.setLineSpacing(descText.getLineHeight()/4, 1);
			descText.setPadding(20, 10, 20, 15);
			descText.setBackgroundColor(0xB4000000);
			descText.setTextSize(13*Constant.FONT_SCALE);
			LinearLayout.LayoutParams  descTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT
					,ViewGroup.LayoutParams.WRAP_CONTENT);
			descTextParams.setMargins((int)(0*Constant.SCALE),(int)(0*Constant.SCALE),(int)(0*Constant.SCALE),(int)(20*Constant.SCALE));
			linearText.addView(descText,descTextParams );
	    }
	    RelativeLayout.LayoutParams linearTextParam = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    linearTextParam.addRule(RelativeLayout.BELOW,5);
		myEpisodeDetailView.addView(linearText,linearTextParam);

		
	    // The id must be set before abbButtons, which derives each button's id from it.
	    tabButtonBase.setId(1000);
		abbButtons(tabButtonBase);
	    RelativeLayout.LayoutParams tabButtonBaseParam = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    tabButtonBaseParam.addRule(RelativeLayout.BELOW,600);
		myEpisodeDetailView.addView(tabButtonBase,tabButtonBaseParam);

		
		
		baselayout.addView(myEpisodeDetailView);
	     RelativeLayout.LayoutParams baselayLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		baselayLayoutParams.addRule(RelativeLayout.BELOW, 6);
		 baselayout.setPadding(0, 0, 0, 0);


		// Attaches the finished scroller to this layout, which makes the content visible.
		addView(baselayout,baselayLayoutParams);
		currentEpisode.addOnTouchListners();
	}



















	/**
	 * Reads the comma-separated character numbers for this episode and stacks one
	 * CharDetailLinkButton per number, centred, each followed by a 10 px spacer. For "3,7" it
	 * creates buttons for characters 3 and 7 with ids 1000 and 1001 and spacers 5000 and 5001.
	 */
	private void abbButtons(RelativeLayout buttonBase) {

		String []chardata = XMLData.getEpisodeCharLinkInfo(episodeNo).split(",");
		int []charNo = new int[chardata.length];

		// Splitting an empty string yields one empty element, so this check skips all buttons when
		// no characters are linked; any non-numeric entry makes parseInt throw
		// NumberFormatException.
		if(!"".equals(chardata[0]))
		{
			if(Constant.DEBUG)
				Log.i("EpDetails ", "charNo  "+charNo.length);
			for(int j=0;j<chardata.length;j++)
			{
				charNo[j] = Integer.parseInt( chardata[j]);
				System.out.print(" "+charNo[j]);
			}

			if(Constant.DEBUG)
				System.out.println("---------------");
			
			// Button count equals the number of parsed entries, so duplicates produce duplicate
			// buttons.
			noOftabButton = charNo.length;
			tabButton = new CharDetailLinkButton[noOftabButton];

			for(int i=0;i<noOftabButton;i++)
			{
				tabButton[i] =	new CharDetailLinkButton(context, charNo[i], episodeNo, this);
				tabButton[i].charTabLink.setId(buttonBase.getId()+i);
				RelativeLayout.LayoutParams tabButtonParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				if(i==0)
					tabButtonParam.addRule(RelativeLayout.ALIGN_TOP,buttonBase.getId());
				else
					// each following button goes below the spacer view of the previous one
					tabButtonParam.addRule(RelativeLayout.BELOW,i-1+5000);
				tabButtonParam.addRule(CENTER_HORIZONTAL);
				buttonBase.addView(tabButton[i].charTabLink,tabButtonParam);

				// The spacer's id 5000+i is what the next button is placed below.
				View view = new View(context);
				view.setId(5000+i);
				view.setMinimumHeight((int)(20*Constant.SCALE));
				RelativeLayout.LayoutParams viewParams= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						10);
				viewParams.addRule(RelativeLayout.BELOW,tabButton[i].charTabLink.getId());
				buttonBase.addView(view,viewParams);
			}
		}
	}

	
	//methode for adding imges for gallary
	private void addImagesToGallary(HorizontalScrollView gallary)
	{
		try {
			// Counts every entry in folder gallaryEp<episodeNo+1>; if the folder is missing,
			// list() returns null, the length access throws, and the catch leaves maxNo unchanged.
			maxNo = new File(MyScrollView.basePath+"/epi_gal/gallaryEp"+(episodeNo+1)+"/").list().length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(Constant.DEBUG)
			System.out.println("maxNo>>"+maxNo);

		RelativeLayout myRlay = new  RelativeLayout(context);
		myRlay.setBackgroundColor(Color.TRANSPARENT);
		// Side padding lets the first and last thumbnails sit centred: with a 480 px screen and
		// imgW 165, basePadding is 157, and the left side gets 157-30 = 127 so that the first
		// image's own 30 px padding puts its bitmap at 157.
		int basePadding=(Constant.SCREEN_WIDTH-imgW)/2;
		myRlay.setPadding(basePadding-imgPad, 0, basePadding, 0);
		myRlay.setId(900);
		// Loads each image named ep_EE_NN with both numbers one-based and zero-padded to two
		// digits, e.g. episode 0 and i 0 give gallaryEp1/ep_01_01, then scales it to imgW by
		// 82*SCALE.
		for(int i=0;i<maxNo;i++)
		{	
			ImageView img = new ImageView(context);
			// Ids start at 200; onTouch treats only 200 to 224 as thumbnails, so a tap can select
			// only the first 25 images.
			img.setId(200+i);
			img.setImageBitmap(Bitmap.createScaledBitmap(Comic.LoadImages(MyScrollView.basePath+"/epi_gal/gallaryEp"+(episodeNo+1)+"/ep_"+
					(episodeNo+1<10?("0"+(episodeNo+1)):(episodeNo+1))+"_"+(i+1<10?("0"+(i+1)):(i+1)),false,true),
					imgW,(int)(82*Constant.SCALE),false));
			img.setPadding(imgPad, (int)(5*Constant.SCALE), 0, 0);
			img.setOnTouchListener(this);
			RelativeLayout.LayoutParams ImgParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Each image is chained to the right of the previous id, forming one row.
			if(i>0)
			{
				ImgParam.addRule(RelativeLayout.RIGHT_OF, 200+i-1);
			}
			else
			{
				ImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 900);
			}
			myRlay.addView(img,ImgParam);
		}

		gallary.addView(myRlay);


			// Listener for the strip as a whole: it decides between fling, tap, snap and native
			// scrolling.
			gallary.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// While the loading dialog shows, every touch is consumed so no second action
				// starts.
				if(MyScrollView.loadDialog!=null && MyScrollView.loadDialog.isShowing())
				{
					if(Constant.DEBUG)
						Log.i("EpisodeDetailsView","Coming in onTouch "+"MyScrollView.loadDialog.isShowing()");
					return true;
				}
				else
				{

						MyScrollView.getInstance().tableView.myepDetailcurrentYPosition=baselayout .getScrollY();
						// A fling handled by MyGestDetector returns true there, so the snap below
						// is skipped for it.
						if(gestureDetector.onTouchEvent(event))
						{
							return true;
						}
						else
							if(event.getAction()==MotionEvent.ACTION_UP ||  event.getAction()==MotionEvent.ACTION_CANCEL)
							{
								if (event.getAction()==MotionEvent.ACTION_UP)
								{
									// A release still counts as a tap only if no fling, cancel or
									// drift has cleared the flag since the thumbnail press.
									if(isgallaryImgNoProcced)
									{
										MyScrollView.loadDialog=new MyDialog(context);
										if(Constant.DEBUG)
											System.out.println(" GALLARY IMAGE SELECTED");
										imgGallary=null;
										String path = MyScrollView.basePath+"/epi_gal/gallaryEp"+(episodeNo+1)+"/ep_";
										imgGallary = new ImageGallery(context, gallaryImgNo-200,EpisodeDetailsView.this,
												path,maxNo,episodeNo+1);
										// initialiseGallary runs off the UI thread; post then
										// queues RUN on the UI thread to swap the content view.
										new Thread(new  Runnable() {
											
											public void run() {
												imgGallary.initialiseGallary(gallaryImgNo-200);
												imgGallary.requestFocus();
												imgGallary.requestFocusFromTouch();
												post(new RUN());
											}
										}).start();
									}
								}
								else
									if(event.getAction()==MotionEvent.ACTION_CANCEL)
										isgallaryImgNoProcced = false;

								// snap to the nearest gallery image
								int scrollX = EpisodeDetailsView.this.gallary.getScrollX();
								int featureWidth = imgW + imgPad;
								// Rounds to the nearest image: with step 195 and scrollX 300,
								// (300+97)/195 = 2, so the strip scrolls to 390 and the counter
								// shows "3/max".
								activeFeature = ((scrollX + (featureWidth/2))/featureWidth);
								int scrollTo = activeFeature*featureWidth;
							   	EpisodeDetailsView.this.gallary.smoothScrollTo(scrollTo, 0);
								((TextView)baselayout.findViewById(5)).setText((activeFeature+1)+"/"+maxNo);
								((TextView)baselayout.findViewById(5)).invalidate();

								return true;
							}
							else
								if (event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE) {
									// More than 10 px of scroll since the last onTouch record
									// means a drag, so the pending tap is dropped.
									if(event.getAction()==MotionEvent.ACTION_MOVE &&(Math.abs(EpisodeDetailsView.this.gallary.getScrollX()-currentX)>10))
									{
										if(Constant.DEBUG)
											System.out.println(" onCACCCCCNCEL"+gallaryImgNo);
										isgallaryImgNoProcced = false;
									}
										
									if (event.getAction()==MotionEvent.ACTION_DOWN) {
										if(Constant.DEBUG)
											System.out.println(" onDOWN"+gallaryImgNo);
									}
									if(Constant.DEBUG)
										System.out.println(" onTouch Coming in Unhandled Part");
									// Returning false lets the HorizontalScrollView's own handling
									// run, so down and move still scroll the strip.
									return false;
								}
								else {
									// Other actions are consumed.
									return true;
								}
				}
			}

			
		});
			
	}
	// method for adding gallary images ends
	
		private class RUN implements Runnable{
	    	
			public RUN(){}
			
			/**
			 * Runs on the UI thread after initialiseGallary finished: switches to landscape, shows
			 * the full gallery, scrolls it to the chosen image and closes the dialog created on
			 * the tap.
			 */
			public void run() {
				MyScrollView.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				MyScrollView.getInstance().setContentView(imgGallary);
				imgGallary.scrollToSelected();
				MyScrollView.loadDialog.dismiss();
			}
		}
	
		
		/**
		 * Restores a saved vertical position; the scroller is hidden and the scroll is posted to a
		 * later UI-thread pass so the content has been laid out and the unscrolled position is not
		 * seen.
		 */
		public void  scrollTo(int y)
		{
			baselayout.setVisibility(INVISIBLE);
			final int y1=y;
			baselayout.post(new Runnable() {
				
				public void run() {

					if(Constant.DEBUG)
						Log.i("EPIDETAIL", " last SCroll pos " +y1);
					baselayout.scrollTo(0, y1);
					baselayout.setVisibility(VISIBLE);
				}
			});
	}


		/**
		 * Shared listener for the scroller, thumbnails, share buttons and the info card views; it
		 * always returns false, so each view's own handling continues after it.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if(baselayout!=null)
				MyScrollView.getInstance().tableView.myepDetailcurrentYPosition=baselayout.getScrollY();
			if(gallary!=null)
			currentX = gallary.getScrollX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// Ids 200 to 224 are thumbnails; a press marks the candidate for the gallery
				// listener's tap check.
				if (v.getId()>=200 && v.getId()<225)
				{
					gallaryImgNo = v.getId();
					isgallaryImgNoProcced=true;
				}
				else 
					if( v.getId()==9 )
				{
					((ImageButton)v).setBackgroundResource(R.drawable.facebook_button_glow);
				}
				else 
					if(  v.getId()==10 )
				{
					((ImageButton)v).setBackgroundResource(R.drawable.twitter_button_glow);
				}
				break;
			case MotionEvent.ACTION_UP:

				
				// Releasing a share button restores its normal image before starting the action.
				if( v.getId() == 9)
				{
					((ImageButton)v).setBackgroundResource(R.drawable.facebook_button);
					// Passes the one-based episode number and the episode name to a new Example.
					new Example(context, episodeNo+1, VerticalScrollEx.episodeNames.get(episodeNo));
				}
				else
					if( v.getId()==10)
				{
					((ImageButton)v).setBackgroundResource(R.drawable.twitter_button);
					
					mTwitter = new TwitterApp(context, twitter_consumer_key,twitter_secret_key);
					// With a stored token TestPost opens directly; otherwise authorize runs with
					// mTwLoginDialogListener, whose onComplete opens the same activity.
					if(mTwitter.hasAccessToken())
					{
						if(Constant.DEBUG)
							Log.i("EpisodeDetailsView", "setting post view after checkiing token...."+episodeNo+" "+VerticalScrollEx.episodeNames.get(episodeNo));
						Intent myintent = new Intent(context,TestPost.class);
						myintent.putExtra("episodeNo", episodeNo+1);
						myintent.putExtra("episodeName", VerticalScrollEx.episodeNames.get(episodeNo));
						MyScrollView.getInstance().startActivity(myintent);
					}
					else
					{
						if(Constant.DEBUG)
							Log.i("EpisodeDetailsView", "loading authentication page....");
						mTwitter.setListener(mTwLoginDialogListener);
						mTwitter.authorize();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (v.getId()>=200)
					v.getId();
				break;
			// A cancelled press only restores the normal button images; no share starts.
			case MotionEvent.ACTION_CANCEL:

				if( v.getId()==9)
				{
					((ImageButton)v).setBackgroundResource(R.drawable.facebook_button);
				}
				else
					if( v.getId()==10)
				{
					((ImageButton)v).setBackgroundResource(R.drawable.twitter_button);
				}
				break;
			default:
				break;
			}
			return false;
		}


		/**
		 * Scrolls the strip to an image index after 30 ms and syncs activeFeature and the counter;
		 * index 3 with step 195 scrolls to 585 and shows "4/max".
		 */
		public void scrollToSelected(final int selectedImg) {
			postDelayed(new Runnable() {

				public void run() {
					if (Constant.DEBUG)
						System.out.println(" SCROLL TO "+(selectedImg * (imgW + imgPad)));
					gallary.scrollTo(selectedImg * (imgW + imgPad), 0);
					activeFeature = selectedImg;
					((TextView) baselayout.findViewById(5)).setText((activeFeature + 1) + "/" + maxNo);
					((TextView) baselayout.findViewById(5)).invalidate();
				}
			}, 30);
		}




	   /**
	    * Back is handled only while no episode data load is running; otherwise, and for every
	    * other key, it returns false so the key is passed on.
	    */
	   public boolean onKeyUp(int keyCode, KeyEvent event) {
		   if(Constant.DEBUG)
			   System.out.println(" onKeyUp EpisodeDetailScreen");
		   boolean ret = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(!(MyScrollView.getInstance().tableView.bLoadEpisodeDataRunning))
				{
					MyScrollView.loadDialog=new MyDialog(context);
					// Requests a retry of the info fetch when the XML is downloaded but the
					// episode data did not come from the server.
					if(MyScrollView.getInstance().tableView.isXMLDataDownloaded && XMLDownloader.isXMLDownloaded
							&& !Constant.EPI_DATA_LOADED_FROM_SERVER)
						Constant.isRETRY_TO_FETCH_INFO=true;
					// Views are released before the switch, so nothing on this instance may be
					// used afterwards.
					releaseData();
					new Thread(new  Runnable() {
						
						public void run() {
								// On the UI thread: shows the episode table, restarts its download
								// threads, gives it focus, records the list screen state and
								// closes the dialog.
								post(new Runnable() {
									
									public void run() {
										MyScrollView.getInstance().setContentView( MyScrollView.getInstance().tableView);
										MyScrollView.getInstance().tableView.CreatebackgroundThreadsFordownload();
										MyScrollView.getInstance().tableView.requestFocus();
										MyScrollView.getInstance().tableView.requestFocusFromTouch();
										StateManager.setStates(StateManager.current_screen, StateManager.EPI_LIST_SCREEN);
										MyScrollView.loadDialog.dismiss();
						
									}
								});
						}
					}).start();
					ret = true;
				}
				else
					ret = false;
				break;
			default:
				ret = false;
			break;
			}
			
		   return ret;
	}

	public void ResetMySroller1Obj() {
		if(Constant.DEBUG)
		System.out.println("Killing Object ");
			
    }
   

	/**
	 * Drops every child and reference, including the table view's myepDetail pointer to this
	 * screen; the handlers above dereference these fields, so this must be the last call on the
	 * instance.
	 */
	public void releaseData() {
		removeAllViews();
		baselayout=null;
		myEpisodeDetailView = null;
		gallary = null;
	    tabButtonBase = null;
		currentEpisode=null;
		context=null;
		gestureDetector=null;
		imgGallary=null;
		tabButton=null;
		MyScrollView.getInstance().tableView.myepDetail=null;
		System.gc();

	}
	
	/**
	 * Called by TwitterApp after authorize; success opens TestPost with the same extras as the
	 * token path.
	 */
	private final	TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		public void onComplete(String value) {
			if(Constant.DEBUG)
				Log.i("EpisodeDetailsView","Twitter onComplete setting post view...."+episodeNo+" "+VerticalScrollEx.episodeNames.get(episodeNo));
			Intent myintent = new Intent(context,TestPost.class);
			myintent.putExtra("episodeNo", episodeNo+1);
			myintent.putExtra("episodeName", VerticalScrollEx.episodeNames.get(episodeNo));
			MyScrollView.getInstance().startActivity(myintent);
		}
		public void onError(String value) {
			Log.e("EpisodeDetailsView", "Twitter connection failed");
			// Logs every failure but shows the connection error only when the message is not
			// "Error getting access token", compared ignoring case.
			if(value.compareToIgnoreCase("Error getting access token")!=0)
				VerticalScrollEx.ShowErrorOnConnection(15,false,-1,-1);
		}

	};
	
	

	//Creating Single EpisodeInfoview single Object.
		private EpisodeInfoView createEpisodeInfoView(final int episodeId) {
			
			
				// Builds the info card, routes its touches to onTouch, and chooses the download
				// button state from whether the video file exists and from the shared download
				// percent.
				EpisodeInfoView episodeInfo = new EpisodeInfoView(context);
				episodeInfo.initialiseAllElements(episodeId,false,VerticalScrollEx.getActPuchaseDataForEpisode(XMLData.getTotalNoOfInApp())[episodeId]);
				episodeInfo.episodeHeading.setText(VerticalScrollEx.episodeNames.get(episodeId));
				episodeInfo.playButton.setOnTouchListener(this);
				episodeInfo.downloadProgressButton.setOnTouchListener(this);
				episodeInfo.myAbsoluteLayout.setOnTouchListener(this);
				episodeInfo.episodeDetailButton.setOnTouchListener(this);
				episodeInfo.proBar.setVisibility(INVISIBLE);			
				// This picks the drawable whose id is episodeId past episode_scene01, which needs those
				// drawables to have consecutive ids.
				episodeInfo.EpisodeBg.setImageResource(R.drawable.episode_scene01+episodeId);
				boolean isFileExist = 
						new File(MyScrollView.basePath+"/Episodes"+"/"+MyScrollView.localeStr+"/"+
				 XMLData.episode_VideoName.get(episodeId)).exists();
				// A missing file means Download: any running file IO for the episode is stopped
				// and its percent reset to 0.
				if (!isFileExist)
				{
					if(Constant.DEBUG)
						Log.i("VerScx", "File seems to be deleted while application is running");
					episodeInfo.downloadProgressButton.setTag("Download");
					episodeInfo.downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);					
					EpisodeInfoView.clipImage(episodeInfo.downloadProgressButton, episodeInfo.myAbsoluteLayout, episodeInfo.indicator, 0);
					MyScrollView.getInstance().tableView.checkNstopFileIOof(episodeId);
					VerticalScrollEx.downloadPercent.set(episodeId, 0);
				}
				else if(MyScrollView.getInstance().tableView.fileIo[episodeId]!=null && VerticalScrollEx.downloadPercent.get(episodeId)< 100)
				{
					if(Constant.DEBUG)
						Log.i("VerticalScrollEx", "Coming in rreassignment");
					episodeInfo.downloadProgressButton.setTag("Pause");
					episodeInfo.downLoadProgressButtonHeading.setText(R.string.AP_CONNECTING);
					int percentage = VerticalScrollEx.downloadPercent.get(episodeId);
					episodeInfo.proBar.setProgress(percentage);
					EpisodeInfoView.clipImage(episodeInfo.downloadProgressButton, episodeInfo.myAbsoluteLayout, episodeInfo.indicator, percentage);
					MyScrollView.getInstance().tableView.fileIo[episodeId].reassignObjectsForUpdate(episodeInfo.proBar
							,episodeInfo.downloadProgressButton,episodeInfo.downLoadProgressButtonHeading, episodeInfo.myAbsoluteLayout,
							episodeInfo.indicator);
				}
				else if(VerticalScrollEx.downloadPercent.get(episodeId)<=0 && !isFileExist)
				{
					episodeInfo.downloadProgressButton.setTag("Download");
					episodeInfo.downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);					
					EpisodeInfoView.clipImage(episodeInfo.downloadProgressButton, episodeInfo.myAbsoluteLayout, episodeInfo.indicator, 0);					
				}
				else if(VerticalScrollEx.downloadPercent.get(episodeId)==100)
				{
					episodeInfo.downloadProgressButton.setTag("Delete");
					episodeInfo.downLoadProgressButtonHeading.setText(R.string.AP_DELETE);
					episodeInfo.EpisodeBg.setAlpha(255);
					episodeInfo.proBar.setProgress(100);
					EpisodeInfoView.clipImage(episodeInfo.downloadProgressButton, episodeInfo.myAbsoluteLayout, episodeInfo.indicator, 100);					
				}
				else
				{
					// File present, no live IO and under 100 percent: offers Resume at the saved
					// percent, e.g. 40.
					episodeInfo.downloadProgressButton.setTag("Resume");
					episodeInfo.downLoadProgressButtonHeading.setText(R.string.AP_RESUME);
					int percentage = VerticalScrollEx.downloadPercent.get(episodeId);
					episodeInfo.proBar.setProgress(percentage);
					EpisodeInfoView.clipImage(episodeInfo.downloadProgressButton, episodeInfo.myAbsoluteLayout, episodeInfo.indicator, percentage);
				}
				return episodeInfo;
				
		}
		/**
		 * Events without pointer id 0 (findPointerIndex returns -1) are consumed without reaching
		 * the children.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// multi-touch pointer down/up events are swallowed
			if(ev.findPointerIndex(0)!=-1)
			{
				if(ev.getAction()!=MotionEvent.ACTION_POINTER_2_DOWN && ev.getAction()!=MotionEvent.ACTION_POINTER_2_UP && ev.getAction()!=MotionEvent.ACTION_POINTER_3_DOWN && ev.getAction()!=MotionEvent.ACTION_POINTER_3_UP )
					return super.dispatchTouchEvent(ev);
				else
					return true;
			}
			else
			return true;
		}
		
		
		class MyGestDetector extends GestureDetector.SimpleOnGestureListener{
		EpisodeDetailsView epiView;
		
			public MyGestDetector(EpisodeDetailsView episodeDetailsView) {
				epiView=episodeDetailsView;
			}
		    @Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		    	if(Constant.DEBUG)
		    		System.out.println(" onFling");
		    	// Any fling cancels a pending thumbnail tap, even one too short or slow to change
		    	// the image.
		    	isgallaryImgNoProcced=false;
		        try {
		            // Right-to-left moves to the next image unless already at maxNo-1; from index
		            // 2 with step 195 it scrolls to 585 and shows "4/max".
		            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
		            {
		            	if(Constant.DEBUG)
		            	System.out.println(" onFling right to left "+activeFeature);
		            	if (activeFeature < (maxNo-1))
		            	{
		            		activeFeature++;
		            		gallary.smoothScrollTo(activeFeature*(imgW + imgPad), 0);
		            		((TextView)baselayout.findViewById(5)).setText((activeFeature+1)+"/"+maxNo);
							((TextView)baselayout.findViewById(5)).invalidate();
		            	}
		            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
		            {
		            	if(Constant.DEBUG)
		              	System.out.println(" onFling left to right  "+activeFeature);
		            	// Left-to-right steps back, clamped at index 0.
		            	activeFeature = (activeFeature > 0)? activeFeature-1:0;
		            	gallary.smoothScrollTo(activeFeature*(imgW + imgPad), 0);
		            	((TextView)baselayout.findViewById(5)).setText((activeFeature+1)+"/"+maxNo);
						((TextView)baselayout.findViewById(5)).invalidate();
		            }
		        } catch (Exception e) {
		            // nothing
		        }
		        // Always true, so the gallery listener treats every fling as handled and skips its
		        // snap.
		        return true;
		     }
		}
		
		/**
		 * Steps the gallery 10 px every 30 ms toward params[0], leftward when params[1] is 1, then
		 * jumps exactly to the target; from 0 to a target of 300 that is about 30 steps and a
		 * final scrollTo(300).
		 */
		class MyScroller1 extends AsyncTask<Integer, Integer,  Boolean>
		{
			boolean ischanged=false;
			public MyScroller1() {
				ischanged = false;
			}

			
			protected void onCancelled()
			{
			}
		
		    protected void onProgressUpdate(Integer... values) {
		    	// values[1] is 0 for a relative step and 1 for the final absolute position.
		    	if (values[1]==0) {
					if(Constant.DEBUG)
						System.out.println(" In Updating table layout"+values[0]);
					gallary.scrollBy(values[0], 0);
				}
				else {
					if(Constant.DEBUG)
						System.out.println(" Final Value"+values[0]);
					gallary.scrollTo(values[0], 0);
				}	
			}


			@Override
			protected Boolean doInBackground(Integer... params) {
				ischanged = false;
				int count = 0;

				if(Constant.DEBUG)
				System.out.println("params[0] "+params[0]+" "+gallary.getScrollX()+" "+params[1]);
				if(params[1]==1)
				{
					while (gallary.getScrollX()>params[0]  && !ischanged) 
					{							
							publishProgress(-10,0);
						    SystemClock.sleep(30);
						    count +=10;
					}
				}
				else
				{
					while (gallary.getScrollX()<params[0] && !ischanged) 
					{
							publishProgress(10,0);
						    SystemClock.sleep(30);
						    count -=10;
					}
				}
				// The final exact position is published only if the loop was not stopped by
				// ischanged.
				if(!ischanged)
				{
					publishProgress(params[0],1);
				}
				
			return true;
			}
			


			/**
			 * A true result calls ResetMySroller1Obj, which only logs.
			 */
			@Override
			protected void onPostExecute(Boolean result) {
				if(result)
					ResetMySroller1Obj();
			}
		};

}
