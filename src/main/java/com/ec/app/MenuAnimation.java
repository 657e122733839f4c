/*
 * Cross-fades a menu background between images from row `id` of `obj.bgArr`, using an
 * ImageSwitcher with two ImageViews. The constructor sets 3000 ms fade animations and fills both
 * views with images 0 and 1. A Timer then fires after `startTime` ms and every 18000 ms after
 * that. Each firing posts showNextImage to the switcher's UI thread, which loads the hidden view
 * and flips to it. The timer cancels itself once the switcher has been on screen and has then left
 * the window.
 */
package com.ec.app;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class MenuAnimation   {

	
	
	/**
	 * Used for both the fade-in and the fade-out, so each swap cross-fades over 3000 ms.
	 */
	private int ANIMATION_DURATION_MSEC=3000;	
	
	
	private MyScrollView obj;
	private int id;
	
 
	private ImageSwitcher imgSwitcherObj;
	private ImageView[] imgViewArr;
	private TimerTask animTask;
	/**
	 * Index of the next image to load. The constructor's loop leaves it at 2, and showNextImage
	 * advances it.
	 */
	private int imagecount;
	/**
	 * Stays false until the switcher first has a window token. Until then a missing token means
	 * not yet attached, not removed.
	 */
	private boolean shown;
	 

	public MenuAnimation(int id,ImageSwitcher imgSwitcherObj,int startTime, MyScrollView obj) {
		this.id=id;
		this.imgSwitcherObj=imgSwitcherObj;
		this.obj=obj;
		
		imgSwitcherObj.setId(99);
		
		Animation fadeIn = AnimationUtils.loadAnimation(obj, android.R.anim.fade_in);
		fadeIn.setDuration(ANIMATION_DURATION_MSEC);
		Animation fadeOut = AnimationUtils.loadAnimation(obj, android.R.anim.fade_out);
		fadeOut.setDuration(ANIMATION_DURATION_MSEC);
		
		imgSwitcherObj.setInAnimation(fadeIn);
		imgSwitcherObj.setOutAnimation(fadeOut);
		imgViewArr=new ImageView[2];
		
		for(imagecount=0;imagecount<2;imagecount++){
			imgViewArr[imagecount] = new ImageView(obj);
			imgViewArr[imagecount].setImageDrawable(obj.getResources().getDrawable(obj.bgArr[id][imagecount]));
		}
		imgSwitcherObj.addView(imgViewArr[0], 0);
		imgSwitcherObj.addView(imgViewArr[1], 1); 
		imgSwitcherObj.setDisplayedChild(0);
		
		
		final Timer t = new Timer();
		animTask = new TimerTask() {
            public void run() {
                // Once the switcher has been shown and has left the window (the menu rebuilt or
                // the screen closed), the timer and its thread stop.
                if (imgSwitcherObj.getWindowToken() != null) {
                    shown = true;
                } else if (shown) {
                    t.cancel();
                    return;
                }
                imgSwitcherObj.post(new Runnable() {
                    public void run() {
                    	showNextImage();
                    }
                      
                });
         }   
     };
     if(Constant.DEBUG){
    	    System.out.println("random>>"+startTime);
    	}
  
     // The first swap comes after `startTime` ms, then one every 18000 ms: 3000 ms of fade and
     // 15000 ms of the image held.
     t.schedule(animTask , startTime, 18000);
		
		
		
	}
	private void showNextImage() {
		 

		// Whichever child is showing, the hidden one gets the next image first, then the switcher
		// moves to it. The switcher alternates 0→1→0.
		if (imgSwitcherObj.getCurrentView() == imgViewArr[0]) {
			
			imgViewArr[1].setImageDrawable(obj.getResources().getDrawable(obj.bgArr[id][imagecount]));
			
			imgSwitcherObj.showNext();
		} else {
			
			imgViewArr[0].setImageDrawable(obj.getResources().getDrawable(obj.bgArr[id][imagecount]));
			
			imgSwitcherObj.showPrevious();
		}
		// Counts 2, 3, 4, 0, 1, 2, and so on, so the row in `bgArr` needs at least five entries.
		if(imagecount<4){
			imagecount++;
		}
		else{
			imagecount=0;
		}
	
	}
}
