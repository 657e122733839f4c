/*
 * Flashes two RelativeLayouts on and off in sequence on an episode's description page, then
 * triggers two button animations in ChracterList. doInBackground walks a 22-step visibility
 * pattern for the type writer view, pauses a second, then walks the same pattern for the painting
 * view, publishing one Boolean per step about every 30 ms. onProgressUpdate applies each value on
 * the UI thread to the view chosen by currentAnimation. The static CHARACTER_SHOWING names the
 * episode on screen, and a task whose id no longer matches it stops changing views and skips the
 * final gallery button call.
 */
package com.ec.app;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * This class starts the animation for flashing the painting and writing part of the description on description page of episode.
 * 
 *
 */
public class BlinkAnimation extends AsyncTask<Void, Boolean, Boolean> {
	
	int id;																				// Flag to calling class to determine which episode is active currently on screen	
		
	private boolean typeWriterState[] = new boolean[22]; 							//Animation state of type writer image, if its true than object is visible else it remain invisible
	private boolean paintingState [] = new boolean[22];  							//Animation state of painting image, if its true than object is visible else it remain invisible
	
	/**
	 * Holds 0 while the type writer pattern plays and 1 from the first painting step on; the
	 * background thread writes it and onProgressUpdate reads it to pick the view.
	 */
	private int currentAnimation = 0;
	/**
	 * Set by the background thread just before the extra update after the type writer loop;
	 * onProgressUpdate clears it after starting the description button, so that button animation
	 * starts at most once.
	 */
	private boolean startAnim = false;
	private Object bTypeWriter,bPainting;
	private ChracterList objCL;
		
	static int CHARACTER_SHOWING;						//each episode has been given a number so that every instance of this class can determine the episode currently on screen for the calling class

	/*Constructor
	 * Objects of all the involved painting and type writer images should be passed to this class to start this animation
	 * for each episode that has this animation has a specific id, same id should be passed
	 */
	public BlinkAnimation(ChracterList objCL, Object bTypeWriter, Object bPainting,int id) {
		/*
		 * Frame pattern: hidden frames at 0, 3 and 6 to 11, visible from frame 12 to the end.
		 */
		
		typeWriterState[1] = true;
		typeWriterState[2] = true;

		typeWriterState[4] = true;
		typeWriterState[5] = true;
				
		typeWriterState[12] = true;
		typeWriterState[13] = true;
		typeWriterState[14] = true;
		typeWriterState[15] = true;
		typeWriterState[16] = true;
		typeWriterState[17] = true;
		typeWriterState[18] = true;
		typeWriterState[19] = true;
		typeWriterState[20] = true;
		typeWriterState[21] = true;
		
		paintingState[1] = true;
		paintingState[2] = true;

		paintingState[4] = true;
		paintingState[5] = true;
				
		paintingState[12] = true;
		paintingState[13] = true;
		paintingState[14] = true;
		paintingState[15] = true;
		paintingState[16] = true;
		paintingState[17] = true;
		paintingState[18] = true;
		paintingState[19] = true;
		paintingState[20] = true;
		paintingState[21] = true;


		this.bTypeWriter = bTypeWriter;
		this.bPainting = bPainting;
		this.id = id;
		this.objCL = objCL;
	}
	
	/**
	 * This is the main function for this AsyncTask. It runs on a background
	 * thread after BlinkAnimation.execute() is called.
	 * 
	 * Void... params - no parameters are used.
	 *
	 * Boolean - The type of the result from the operation.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {

		int i = 0;
		/*display type writer image*/
		
		if (Constant.DEBUG) {
			Log.i("BlinkAnimation", "starting Animation");
		}

		if (bTypeWriter != null) {
			for (i = 0; i < typeWriterState.length; i++) {
				/*
				 * Make program to wait for 30 milliseconds, so that layout get
				 * time to display properly.
				 */
				try {
					synchronized (this) {
						// The timed wait serves as a 30 ms pause between frames; nothing in this
						// class calls notify, so each wait runs its full time unless interrupted,
						// and the 22 steps take about 660 ms.
						wait(30);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Each step hands one visibility value to onProgressUpdate; with the pattern set
				// in the constructor, the view blinks twice before staying visible from step 12.
				publishProgress(typeWriterState[i]);
			}
		}
		startAnim = true;
		// This extra update carries the last type writer value, true, while currentAnimation is
		// still 0, so the type writer ends visible, and it is the update that sees startAnim; it
		// is sent even when bTypeWriter is null, so the description button still animates.
		publishProgress(typeWriterState[typeWriterState.length - 1]);
		/*Leave some time for animation of description button*/
		try {
			synchronized (this) {
				wait(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/* start animation for painting. */
		if (bPainting != null) {
			for (i = 0; i < paintingState.length; i++) {
				// Switched to 1 only inside this loop, which runs only when bPainting is non-null,
				// so the painting branch of onProgressUpdate never casts a null view.
				currentAnimation = 1;
				/*
				 * Make program to wait for 30 milliseconds, so that layout get
				 * time to display properly.
				 */
				try {
					synchronized (this) {
						wait(30);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				publishProgress(paintingState[i]);
			}
		}

		return true;
	}

	/**
	 * This function is called by the androidAPI.
	 * BlinkAnimation.publishProgress() is called by the API and essentially
	 * takes these parameters and calls this method to let the UI thread do
	 * whatever it needs to with the updated information.
	 * 
	 * @param - the
	 *            parameters passed in to this method are the values given to
	 *            publishProgress(): the first argument passed in is the first
	 *            in this array, and so on.
	 */
	@Override
	protected void onProgressUpdate(Boolean... value) {
		// Updates apply only while this task's episode matches CHARACTER_SHOWING. Otherwise id is
		// raised by 100 so it moves away from the on-screen value, and onPostExecute then skips
		// the gallery button too; for example, a task with id 3 that gets an update while
		// CHARACTER_SHOWING is 5 becomes id 103.
		if(CHARACTER_SHOWING == id)
		{
			if(startAnim == true)
			{
				/*start animation of button*/
				objCL.animateDescButton();
				startAnim = false;
			}

			/*Based on the value set in currentAnimation, set the visibility of the given animation*/
			switch(currentAnimation)
			{
			case 0: // type writer
				/*Make type writer image visible or invisible according to the value*/
				if(bTypeWriter == null) {
					// A null type writer view is skipped; its loop does not run then, but the
					// extra update after the loop still arrives here.
					break;
				} else if(value[0]==true) {
					((RelativeLayout)bTypeWriter).setVisibility(View.VISIBLE);
				} else {
					((RelativeLayout)bTypeWriter).setVisibility(View.INVISIBLE);
				}
				break;
			case 1: // painting
				/*Make painting image visible or invisible according to the value*/
				if(value[0]==true) {
					((RelativeLayout)bPainting).setVisibility(View.VISIBLE);
				} else {
					((RelativeLayout)bPainting).setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
		else
		{
			/*shift id so this task no longer matches the episode on screen*/
			id += 100;
		}
	}

	/**
	 * This function is called by the androidAPI and represents the function
	 * that gets executed AFTER doInBackground() while the UI thread still is
	 * open and functioning.
	 * 
	 * @param - the
	 *            parameter passed into this function is the value that
	 *            BlinkAnimation.doInBackground() returns.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Runs on the UI thread after all updates; the gallery button animates only if id still
		// equals CHARACTER_SHOWING.
		if(CHARACTER_SHOWING == id)
			objCL.animateGallaryButton();
	}

}
