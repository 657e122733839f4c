/*
 * Shows a set of numbered images from one base path as a horizontal, page-by-page gallery, with a
 * top bar that shows the image position and a save button. The constructor only stores arguments:
 * initialiseGallary builds the scroll view and bar, and scrollToSelected must come after it
 * because it uses the scroll view. activeFeature is shared state holding the visible image index;
 * snapping, flings, saving and the back key all read or change it. Touches pass through
 * MyScrollView.loadDialog, then the gesture detector for flings, then tap and snap handling. The
 * back key releases the views and rebuilds the previous screen, chosen by whether lastView is a
 * ChracterList.
 */
package com.ec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import java.io.File;

/**
 * Registers itself as touch listener on the navigation bar, the save button and every image, so
 * onTouch sees presses on all of them.
 */
public class ImageGallery extends RelativeLayout implements View.OnTouchListener{
	/**
	 * Pixel distance and velocity that onFling must both exceed before it changes image.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 30;
	private  Context context;
	private  HorizontalScrollView gallary;
	/**
	 * Width of one page for galleries not opened from ChracterList; scrollToSelected multiplies it
	 * by the image index.
	 */
	int displayWidth;
	private GestureDetector gestureDetector;
	private AnimateLayout pAnimateLayout;
	private FrameLayout navigationBarWrapper;
	/**
	 * 0 means the bar is shown and the window is forced out of fullscreen; 1 means the bar is
	 * hidden and the window is fullscreen.
	 */
	private byte stateOfNavigationBar=0;
	/**
	 * Scroll X recorded on ACTION_DOWN; the scroll view listener compares against it to tell a
	 * drag from a tap.
	 */
	private int currentX;
	/**
	 * Zero-based index of the image in view, kept in range 0 to maxNo-1 by the fling and snap
	 * code.
	 */
	private int activeFeature=0;
	private Object lastView;
	/**
	 * Set once the scroll position moves more than 3 px after a press, so the following ACTION_UP
	 * does not toggle the bar.
	 */
	private boolean isScrolling=false;
	private boolean isEpiDetail2charGal=false;
	private int epidetailNo=0;
	private RelativeLayout myRlay;
	private int selectedImg;
	private String basePath;
	private int maxNo;
	private int typeNo;
	 /**
	  * Builds no views; initialiseGallary must be called before the gallery can be shown or
	  * scrolled.
	  */
	 public ImageGallery(Context con, int selectedImg, Object lastView, String basePath, int maxNo, int typeNo) {
		 
		super(con);
		if(Constant.DEBUG)
			Log.i("IMAGE GALLARY","IMAGE GALLARY type No "+typeNo+" selectedImg>>"+selectedImg);
		context = con;
		this.lastView=lastView;
		pAnimateLayout= new AnimateLayout(context);
		this.selectedImg=selectedImg;
		this.basePath=basePath;
		this.maxNo=maxNo;
		this.typeNo=typeNo;
		// Focus is needed so that onKeyUp receives the back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
		stateOfNavigationBar = 0;
		MyScrollView.getInstance().getWindow().setBackgroundDrawableResource(R.drawable.black);
		// The detector only reports flings to MyGestDetector; it is fed from the scroll view's
		// touch listener.
		gestureDetector = new GestureDetector(new MyGestDetector());
	}
		
	 //**  epidetailNo if coming from epidetail page to character page then this 2charGal is true and helps 
	 //** to navigate to that particular episode detail on clicking back
	 public void setComingFromWhichEpiDetail2charGal(int episodedetailNo){
		 isEpiDetail2charGal=true;
		 epidetailNo=episodedetailNo;
	 }
	
	public void initialiseGallary(int selectedImg){
		
		setId(3);
		setBackgroundColor(Color.BLUE);
		setPadding(0,0,0,0);
			
			gallary = new HorizontalScrollView(context);
			gallary.setBackgroundColor(Color.BLACK);
			gallary.setId(4);
			gallary.setFadingEdgeLength(0);		
			gallary.setVerticalFadingEdgeEnabled(false);
			gallary.setHorizontalFadingEdgeEnabled(false);
			gallary.setHorizontalScrollBarEnabled(false);
			Class viewClass = lastView.getClass();
			// Only galleries not opened from ChracterList are forced to landscape and take
			// displayWidth from the display. Otherwise displayWidth is SCREEN_WIDTH, the width of
			// their images.
			if (ChracterList.class!= viewClass){
				
				 Display display = MyScrollView.getInstance().getWindowManager().getDefaultDisplay();
			
				 MyScrollView.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			  displayWidth = display.getWidth() ; 
			 if(Constant.DEBUG) System.out.println("width>>>>>>>"+displayWidth);
		     
			}
			else
				displayWidth = Constant.SCREEN_WIDTH;
			
			

			// Images are added before the bar, so the bar, added last, draws over the top of the
			// full-size gallery.
			addImagesToGallary(gallary);
			RelativeLayout.LayoutParams gallaryParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			gallaryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
	
			addView(gallary,gallaryParams);
		
		
		addNavigationBar(this);
		if(Constant.DEBUG) System.out.println(" Seleceted Img No is : "+selectedImg);
			
	}
	
	/**
	 * The bar sits inside navigationBarWrapper, and the show/hide animations move that wrapper
	 * rather than the bar itself.
	 */
	private void addNavigationBar(RelativeLayout myRelativelayout) {
				
		RelativeLayout navigationBar = new RelativeLayout(context);
		navigationBar.setId(6);
		navigationBar.setOnTouchListener(this);
		navigationBar.setBackgroundResource(R.drawable.navigationbar);
		navigationBar.setPadding((int)(Constant.SCALE * 10), 0, (int)(Constant.SCALE * 10), 0);
		
		TextView saveText = new TextView(context);
		saveText.setBackgroundResource(R.drawable.save_button);
		saveText.setId(Constant.SAVE_BUTTON_NAVIBAR);
		saveText.setText(R.string.NAV_SAVE);
		saveText.setTextColor(Color.WHITE);
		saveText.setTypeface(Typeface.DEFAULT_BOLD);
		saveText.setGravity(Gravity.CENTER);
		saveText.setPadding(5,0,5,0);
		saveText.setMaxLines(1);
		saveText.setOnTouchListener(this);
		
		LayoutParams save_Buttonparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		save_Buttonparam.addRule(ALIGN_PARENT_RIGHT);
		save_Buttonparam.addRule(CENTER_VERTICAL);
		
		navigationBar.addView(saveText,save_Buttonparam);
		
		// shows which image of how many is visible
		TextView imageNo = new TextView(context);
		imageNo.setId(Constant.IMAGENO_NAVIBAR);
		// Starts from the selectedImg passed to the constructor; for example selectedImg 2 with
		// maxNo 5 gives "3 <of> 5", with the word taken from resources.
		imageNo.setText((selectedImg+1)+" "+context.getString(R.string.AP_OF)+" "+maxNo);
		imageNo.setTextSize(10 * Constant.FONT_SCALE);
		
		LayoutParams imageNoparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageNoparam.addRule(CENTER_IN_PARENT);
		
		
		navigationBar.addView(imageNo,imageNoparam);
		
		
		
		FrameLayout.LayoutParams navigationBarParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		navigationBarWrapper = new FrameLayout(context);
		
		navigationBarWrapper.addView(navigationBar,navigationBarParam);
		
		RelativeLayout.LayoutParams navigationBarWParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		navigationBarWParam.addRule(ALIGN_PARENT_TOP);
		myRelativelayout.addView(navigationBarWrapper,navigationBarWParam);
	
	}
	
	
   /**
    * Builds one ImageView per image, ids 300 upward, each laid out to the right of the one before,
    * so the row is maxNo pages wide.
    */
   private void addImagesToGallary(HorizontalScrollView gallary){
	
        myRlay = new RelativeLayout(context);
		myRlay.setId(900);
		
        for( int i = 0 ; i < maxNo ; i ++){
    
		ImageView img = new ImageView(context);
		img.setId(i+300);
		
		Class viewClass = lastView.getClass();
		String path;		
		if (ChracterList.class==viewClass){
			// From ChracterList the numbers are unpadded, e.g. typeNo 3 and i 0 give
			// basePath+"3_1".
			path=basePath+typeNo+"_"+(i+1);
		}
		else{
			// Otherwise both numbers are padded to two digits: typeNo 3 and i 0 give
			// basePath+"03_01", and typeNo 12 and i 9 give basePath+"12_10".
			path = basePath+((typeNo<10)?"0"+typeNo:typeNo)+"_"+((i+1<10)?"0"+(i+1):(i+1));
		}
		
		 if(Constant.DEBUG)System.out.println(" path>>"+path);
		img.setImageBitmap(Comic.LoadImages(path,false,true));
		
		img.setPadding(0, 0, 0, 0);
		img.setOnTouchListener(this);
	
		 RelativeLayout.LayoutParams ImgParam;
		 
		  Class imageViewClass = lastView.getClass();
		  
		 if (ChracterList.class==imageViewClass){
			 // Character images use SCREEN_WIDTH by SCREEN_HEIGHT; the other branch uses the
			 // landscape display width as width and SCREEN_WIDTH as height.
			 ImgParam= new RelativeLayout.LayoutParams(Constant.SCREEN_WIDTH,Constant.SCREEN_HEIGHT );
		
		 }
		 else{
			 ImgParam = new RelativeLayout.LayoutParams(  displayWidth,Constant.SCREEN_WIDTH);
		 }
		 if(i>0){
		 ImgParam.addRule(RelativeLayout.RIGHT_OF,(i+300-1));
		 }else{
		 // The first image is pinned to the left edge so that the chain of RIGHT_OF rules has a
		 // starting point.
		 ImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,900);
		 }
		 
		 myRlay.addView(img,ImgParam);
		}//for loop
 
		gallary.addView(myRlay);
		
		
		// Checks run in order: input is ignored while loadDialog shows, a recognised fling
		// consumes the event, a release toggles the bar if it was a tap and then snaps, and a
		// press or move only marks scrolling.
		gallary.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(MyScrollView.loadDialog.isShowing()){
					if(Constant.DEBUG)Log.i("IMGGAL","loadDialog.isShowing() "+MyScrollView.loadDialog.isShowing());
					return true;
				}else if (gestureDetector.onTouchEvent(event)) {
					return(true);
				}
			
				// Check for the up action
				else if((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() ==MotionEvent.ACTION_POINTER_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)){  //---finger released on the screen---
				
					
					// Only a plain ACTION_UP with no drag counts as a tap; POINTER_UP and CANCEL
					// still snap but never toggle the bar.
					if(event.getAction() == MotionEvent.ACTION_UP && !isScrolling){
						if(stateOfNavigationBar == 0){
							MyScrollView.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
							MyScrollView.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);	
							if(Constant.DEBUG)System.out.println(" HIDE");
							stateOfNavigationBar = 1 ;
							pAnimateLayout.animateLayout(null, (byte)4,navigationBarWrapper,5000);
						}else{
							if(Constant.DEBUG)System.out.println(" SHOW");
							MyScrollView.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
							MyScrollView.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);	
							stateOfNavigationBar = 0;
							pAnimateLayout.animateLayout(null, (byte)3,navigationBarWrapper,5000);
						}
					}
					
				
					// snap the scroll view to the nearest image
							
					int scrollX = gallary.getScrollX();
					int featureWidth = gallary.getMeasuredWidth();
					// Rounds to the nearest page: with featureWidth 800 and scrollX 1300,
					// (1300+400)/800 = 2, so the view scrolls to 1600 and the label shows image 3.
					activeFeature = ((scrollX + (featureWidth/2))/featureWidth);
					int scrollTo = activeFeature*featureWidth;
					gallary.smoothScrollTo(scrollTo, 0);
					((TextView)findViewById(Constant.IMAGENO_NAVIBAR)).setText((activeFeature+1) + " "+context.getString(R.string.AP_OF)+" "+maxNo);
					return true;
					
					}
				
				else if((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)){   //---finger touched on the screen-
					
					
					if(Math.abs(gallary.getScrollX() - currentX)> 3){
						
						isScrolling = true;
					}
				
				// Returning false lets HorizontalScrollView do its own dragging.
				return false;	
				}
				return (true);
			}
		});
			
	}
	

   /**
    * Called on every fling so that swiping hides the bar; does nothing if the bar is already
    * hidden.
    */
   private void hideNavigationBar(){
		if(stateOfNavigationBar == 0){
			MyScrollView.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			MyScrollView.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			if(Constant.DEBUG)System.out.println(" HIDE");
			stateOfNavigationBar = 1 ;
			pAnimateLayout.animateLayout(null, (byte)4,navigationBarWrapper,5000);
	   }
   }
	
	
	/**
	 * The 30 ms delay gives layout time to run before scrolling; for example selectedImg 2 with
	 * displayWidth 800 scrolls to x 1600.
	 */
	public void scrollToSelected(){
		
		
		 postDelayed(new Runnable() {
			@Override
			public void run() {
				if(Constant.DEBUG)System.out.println(" SCROLL TO "+selectedImg*Constant.SCREEN_HEIGHT);		
				 gallary.scrollTo(selectedImg*displayWidth, 0);
				 activeFeature = selectedImg;
			}
		}, 30L);
		
			
	}

	
	/**
	 * Cleared by the OK button of the result popups and by the low-space branch of
	 * saveImagesToGallary.
	 */
	private boolean isSavingImage=false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		

		
		if(MyScrollView.loadDialog.isShowing()){
			if(Constant.DEBUG)System.out.println("MyScrollView.loadDialog.isShowing()>>"+MyScrollView.loadDialog.isShowing());
			return true;
		}
		
		if(Constant.DEBUG)System.out.println(v.getId()+" action>>"+event.getAction());
		
		 switch (event.getAction())
         {

                 case MotionEvent.ACTION_DOWN:
                        

                         // Every press resets the drag baseline and the scrolling flag, whichever
                         // view received it.
                         currentX = gallary.getScrollX();
                         isScrolling = false;
                         if(v.getId()== Constant.SAVE_BUTTON_NAVIBAR){
                        	 ((TextView)v).setBackgroundResource(R.drawable.save_button_glow);
                        	 return true;
                         }
                         break;
                 case MotionEvent.ACTION_UP:
                 	if(v.getId()== Constant.SAVE_BUTTON_NAVIBAR){
                 		// This stays true until OK is pressed on the result popup, or the
                 		// low-space error shows, so an ACTION_CANCEL that arrives mid-save
                 		// leaves the button art alone.
                 		isSavingImage=true;
                 		if(Constant.DEBUG)System.out.println(" IN MAIN TOUCH");	
                 		final TextView b = (TextView)v;
                 		b.setBackgroundResource(R.drawable.save_button);
                 		
                 	
                 		String state = Environment.getExternalStorageState();
                 		
                 		if(Constant.DEBUG)Log.i("ChracterList","SD CARD STATE 1 :" +Environment.getExternalStorageState());
                 		
                 				// These states stop the save at once; any other state goes on to
                 				// saveImagesToGallary, which checks again through
                 				// checkSDCardAvalaibility.
                 				if (Environment.MEDIA_UNMOUNTED.equals(state) || Environment.MEDIA_CHECKING.equals(state)
				      					||Environment.MEDIA_NOFS.equals(state) || Environment.MEDIA_REMOVED.equals(state)
				      					|| Environment.MEDIA_SHARED.equals(state)) {
				      				
                 			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                 			alertDialog.setMessage(R.string.NO_SD_CARD);
                 			alertDialog.setNeutralButton(R.string.POP_OK, new DialogInterface.OnClickListener() {
                 				public void onClick(DialogInterface arg0, int arg1) {
                 				
                 					isSavingImage=false;
                 					arg0.dismiss();
                 				
                 					return;
                 				}
                 			});
                 			alertDialog.show();
                 	
                 			
                 			return true;
                 		}
                 		// This replaces the shared loadDialog, so the touch handlers keep ignoring
                 		// input until the posted save dismisses it.
                 		MyScrollView.loadDialog = new MyDialog(context);
        	      		// The thread only posts back, so saving and dismissing run on the UI
        	      		// thread and use activeFeature as it is when the runnable runs.
        	      		new Thread()
        	      		{
        	      			public void run()
        	      			{
        	      				
        	      			post(new Runnable()
        	      				{
        	      					public void run()
        	      					{
        	      	        			
        	      						saveImagesToGallary(activeFeature);
        	      					 	// The save result popup is already shown by then;
        	      					 	// dismissing loadDialog lets the touch handlers accept
        	      					 	// input again.
        	      					 	MyScrollView.loadDialog.dismiss();

        	      					}
        	      				});
        	      				
        	      			}
        	      		}.start();
        	      		
        	      		return true;
                 	
                 	}
                         break;
                 case MotionEvent.ACTION_CANCEL:
                	 // Once a save has started, a cancel does not touch the button art.
                	 if(v.getId()== Constant.SAVE_BUTTON_NAVIBAR && !isSavingImage){
                		 final TextView b = (TextView)v;
                 		b.setBackgroundResource(R.drawable.save_button);
                		 return true;
                	 }
                	 break;
         }
        // Returning false for other cases leaves the touch to the normal view handling.
        return false;
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		
		if(Constant.DEBUG)System.out.println(" onKeyUp ImageGallary");
		boolean didHandle = true;
		switch (keyCode) {
	
		case KeyEvent.KEYCODE_BACK:
			MyScrollView.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			MyScrollView.getInstance().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);	
			stateOfNavigationBar = 0;
			releaseData();
				
			Class viewClass = lastView.getClass();
			if (ChracterList.class!= viewClass){
				
				// The new shared loadDialog blocks touches until the posted runnable dismisses it
				// after the episode screen is shown.
				MyScrollView.loadDialog = new MyDialog(context);
				MyScrollView.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// typeNo is one-based here, so typeNo 3 opens episode detail index 2.
				MyScrollView.mainActivity.tableView.myepDetail = new EpisodeDetailsView(context,typeNo-1);
				
		      		new Thread()
		      		{
		      			public void run()
		      			{
		      				
		      				// The episode view is built on the background thread; only
		      				// setContentView and the scrolling are posted to the UI thread.
		      				MyScrollView.mainActivity.tableView.myepDetail.initialiseEpisodedetailView();
		      				MyScrollView.mainActivity.tableView.myepDetail.requestFocus();
		      				MyScrollView.mainActivity.tableView.myepDetail.requestFocusFromTouch();
		      				
		      				post(new Runnable()
		      				{
		      					public void run()
		      					{
		      	        			MyScrollView.getInstance().setContentView(MyScrollView.mainActivity.tableView.myepDetail);
		      				       MyScrollView.mainActivity.tableView.myepDetail.scrollTo(MyScrollView.mainActivity.tableView.myepDetailcurrentYPosition);
		    		        		StateManager.setStates(StateManager.current_screen,StateManager.EPI_DETAIL_SCREEN);
		    		        		// Passes the gallery position on, so the episode screen opens
		    		        		// at the image last viewed.
		    		        		MyScrollView.mainActivity.tableView.myepDetail.scrollToSelected(activeFeature);
		    		        		MyScrollView.loadDialog.dismiss();
		      					}
		      				});
		      				
		      				
		      			}
		      		}.start();

					/**  PlayHaven Notification **/
					if(Constant.NEED_PLAYHAVEN){
						// Sends a PlayHaven content request for the episode-gallery placement
						// after leaving the gallery.
						PHPublisherContentRequest r = new PHPublisherContentRequest(MyScrollView.getInstance(), "post_episode_gallery");
						r.send();
					}
					/** Notification end **/
			}
			
			else{
				ChracterList chlist;
				// epidetailNo is used only if setComingFromWhichEpiDetail2charGal was called;
				// otherwise the character list opens with 1.
				if(isEpiDetail2charGal)
					 chlist=new ChracterList(context,typeNo-1,epidetailNo);
					else
					 chlist=new ChracterList(context,typeNo-1,1);
					chlist.requestFocus();
					chlist.requestFocusFromTouch();
				MyScrollView.getInstance().setContentView(chlist);
                  /**  PlayHaven Notification **/
				 if(Constant.NEED_PLAYHAVEN){
				     // Same PlayHaven request, for the character-gallery placement.
				     PHPublisherContentRequest r = new PHPublisherContentRequest(MyScrollView.getInstance(), "post_character_gallery");
	                 r.send();
				 }
                  /** Notification end **/
			}
	
			break;
		default:
			didHandle = false;
			break;
		}
		// False for any other key lets default key handling continue.
		return didHandle;
	} 
   
   
	/**
	 * Turns horizontal flings into single-page steps. Returning true makes the scroll view
	 * listener skip its tap and snap handling for that release.
	 */
	class MyGestDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			 if(Constant.DEBUG)System.out.println(" GALLARY onFling");
			 try {
			 		// Example: a press at x 400 and a release at x 300 moving at 1200 px/s pass
			 		// both thresholds (100 > 5, 1200 > 30) and step to the next image, stopping at
			 		// maxNo-1.
			 		if(e1.getX() -e2.getX() > SWIPE_MIN_DISTANCE &&(Math.abs(velocityX)) > SWIPE_THRESHOLD_VELOCITY) {
		        	   
			 			if(Constant.DEBUG)System.out.println(maxNo+" onFling right to left "+activeFeature);
			 			hideNavigationBar();
			 			if(activeFeature < (maxNo-1)){
			 				activeFeature++;
			 				gallary.smoothScrollTo((activeFeature)*gallary.getMeasuredWidth(), 0);
			 				((TextView)findViewById(Constant.IMAGENO_NAVIBAR)).setText((activeFeature+1) + " "+context.getString(R.string.AP_OF)+" "+maxNo);
			 			}
			 		}else if(e2.getX()-e1.getX() >  SWIPE_MIN_DISTANCE &&(Math.abs(velocityX)) > SWIPE_THRESHOLD_VELOCITY) {
		        	  
		                   	
		        	  if(Constant.DEBUG)System.out.println(" onFling left to right  "+activeFeature);
		        	   hideNavigationBar();
		        	   // A fling backward on the first image stays at index 0 but still hides the
		        	   // bar.
		        	   activeFeature = (activeFeature > 0)?(activeFeature-1):0;
		        	   
		        	   
		        	   gallary.smoothScrollTo((activeFeature)*gallary.getMeasuredWidth(), 0);
		        	   ((TextView)findViewById(Constant.IMAGENO_NAVIBAR)).setText((activeFeature+1)+ " "+context.getString(R.string.AP_OF)+" "+maxNo);
		                    
		        	   }
			 	      } catch (Exception e) {}
			 
    	return true;
    	}
	
	
	}
       /**
        * Saves image ImageId to the media library if storage is writable and has room, then
        * reports the result in a popup.
        */
       private void saveImagesToGallary(int ImageId){
	
    	byte status=checkSDCardAvalaibility(); 
	if (status==0){
		Class viewClass = lastView.getClass();

		String filenamewithpath;
		// The file name is built the same way as in addImagesToGallary, with the test written the
		// other way round.
		if (ChracterList.class!= viewClass)
		 filenamewithpath = basePath+((typeNo<10)?"0"+typeNo:typeNo)+"_"+((ImageId+1<10)?"0"+(ImageId+1):(ImageId+1));
		 else
			 filenamewithpath=basePath+typeNo+"_"+(ImageId+1);
		if(Constant.DEBUG)System.out.println(" FILE TO BE SAVE D "+filenamewithpath);
		// Keeps the text after the last slash, e.g. ".../img/03_02" gives "03_02", which is used
		// as both title and description.
		String actualname = filenamewithpath.substring(filenamewithpath.lastIndexOf("/")+1);
						
		File tempfile = new File(filenamewithpath);
		if(Constant.DEBUG) System.out.println(tempfile +" file size>>"+ tempfile.length());
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		if(Constant.DEBUG) System.out.println(stat.getBlockSize() +" available size>>"+  (stat.getBlockSize() * stat.getAvailableBlocks()));
		// Needs more free blocks than twice the file size in blocks, using integer division: a
		// 300000-byte file with 4096-byte blocks needs more than 146 free blocks. File.length is 0
		// for a missing file, which makes the limit 0.
		if(stat.getAvailableBlocks()>((tempfile.length()*2)/stat.getBlockSize())){
			// The bitmap is decoded again from the file path and inserted through the content
			// resolver; the returned string is only logged.
			String result = MediaStore.Images.Media.insertImage(context.getContentResolver(), Comic.LoadImages(filenamewithpath,false,true)
					, actualname, actualname);
	        if(Constant.DEBUG)System.out.println("result>>"+result);
	    
	        showPopUpForSaveResult(R.string.IMG_SAVED);
	        
	
	    // Asks the media scanner to scan the external storage root; the callback only logs the
	    // path and URI.
	    MediaScannerConnection.scanFile(MyScrollView.getInstance(), new String[] 
	      { "file://" +  Environment.getExternalStorageDirectory() }, null,
	         new MediaScannerConnection.OnScanCompletedListener() {
	    	 
	  	      public void onScanCompleted(String path, Uri uri) 
	  	      {
	  	         Log.i("ExternalStorage", "Scanned " + path + ":");
	  	         Log.i("ExternalStorage", "-> uri=" + uri);
	  	      }
	  	   });
		}else{
			// No popup with an OK button appears on this path, so the flag is cleared here
			// instead.
			VerticalScrollEx.ShowErrorOnConnection(12,false,-1,-1);
			isSavingImage=false;
		}
	
	}else if(status ==1){
		 // Read-only (1) and missing (2) storage both show the same message.
		 showPopUpForSaveResult(R.string.NO_SD_CARD);
	}else  showPopUpForSaveResult(R.string.NO_SD_CARD);
       }
 
    /**
     * Popup with one OK button that clears isSavingImage. The key listener returns true for every
     * key, so back cannot close it and only OK does.
     */
    private void showPopUpForSaveResult(int msg){
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(msg);
		alertDialog.setNeutralButton(R.string.POP_OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			
				isSavingImage=false;
				arg0.dismiss();

		            return;
				}
			});
			
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {	
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {

				if(Constant.DEBUG)Log.i("MyScrollView AlertDialog", "Key pressed");
				return true;
				}
			});
		
		alertDialog.show();
	
	
    }
	
	
/**
 * Will check for the SD Card availabilty
 * @return 0-if SD card available&is Write 1-if SD card ReadOnly 2->not available
 */
private byte  checkSDCardAvalaibility(){
	String state = Environment.getExternalStorageState();
	
	if (Environment.MEDIA_MOUNTED.equals(state)) {
		    return 0;
	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	    return 1;
	} else {
		return 2;
	    // Something else is wrong. It may be one of many other states, but all we need
	    //  to know is we can neither read nor write
		}
}
	/**
	 * Drops the gallery views and references; after this gallary is null, so scrolling or touching
	 * the gallery again would fail.
	 */
	private void releaseData(){
		gallary.removeAllViews();
		pAnimateLayout = null;
		navigationBarWrapper = null;
		gallary =null;
		System.gc();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ignore events without a first pointer and second/third pointer down/up events
		if(ev.findPointerIndex(0) ==-1  ||
				ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_2_UP ||
				ev.getAction() == MotionEvent.ACTION_POINTER_3_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_3_UP ){
			// Consuming these events here means no child view or touch listener ever receives
			// them.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}	
	
	
}// end of class
