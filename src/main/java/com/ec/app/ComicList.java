/*
 * Shows the comics tab as a vertical scroll of cards, one per comic in the XMLData comic data.
 * initialiseLayout rebuilds every card each time the tab is shown. The fileIo tasks and the static
 * isthreadRunning flags are allocated once per instance, so downloads outlive rebuilds. finish
 * cancels them all. BACK rebuilds the main menu: the splash is loaded on a worker thread and the
 * content view is switched on the UI thread.
 */
package com.ec.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * The Comics tab: a scrolling column of ComicInfoview cards, one a comic of the XMLData comic
 * data. Built once by MyScrollView before any data is loaded; initialiseLayout() fills it each
 * time the tab is shown.
 */
public class ComicList extends RelativeLayout {

	/**
	 * Static and overwritten by each constructor, so the most recently built list's context is
	 * used by initialiseLayout and onKeyUp.
	 */
	private static Context context;

	FileOperation fileIo[];						// Download task of each row, kept across rebuilds

	// Set when a row starts a download and cleared by FileOperation once its first page starts;
	// a row cannot be paused in between.
	static boolean isthreadRunning[];

	// The comic being read, 1-based; MyScrollView reopens it when the reader is recreated.
	static int readComicNo = 1;

	private ComicInfoview comicInfo[];

	public ComicList(Context context1) {
		super(context1);
		context = context1;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setBackgroundResource(R.drawable.comic_background);
		// Fixed at 20 slots, as in the other lists, so no data is needed yet. ComicInfoview ids
		// hold rows below 50.
		fileIo = new FileOperation[20];
		// This array is static but is replaced by every constructor, so building a new ComicList
		// drops the previous flags.
		isthreadRunning = new boolean[20];
	}

	/**
	 * Builds a card a comic. Even rows have the cover on the right and slide in from the right,
	 * odd rows mirror them.
	 */
	public void initialiseLayout() {
		// Clearing first makes a repeated call replace the scroll view instead of stacking a
		// second one.
		removeAllViews();
		ScrollView myVerticalscrollView = new ScrollView(context);
		myVerticalscrollView.setFadingEdgeLength(0);
		myVerticalscrollView.setVerticalScrollBarEnabled(false);
		myVerticalscrollView.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		column.setPadding(0, (int) (12 * Constant.SCALE), 0, 0);

		comicInfo = new ComicInfoview[XMLData.getTotalNoOfComics()];
		for (int i = 0; i < comicInfo.length; i++) {
			// i % 2 is 0 for even rows and 1 for odd ones. Ownership is read at build time, so a
			// new purchase shows on the next rebuild.
			comicInfo[i] = new ComicInfoview(context, i, i % 2, isComicPurchased(i),
					XMLData.getComicName(i), XMLData.getComictitle(i));
			LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(
					(int) (291 * Constant.SCALE), (int) (160 * Constant.SCALE));
			rowParam.bottomMargin = (int) (12 * Constant.SCALE);
			column.addView(comicInfo[i], rowParam);
		}
		myVerticalscrollView.addView(column);
		addView(myVerticalscrollView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	/**
	 * A comic is owned once "comic_" + row, a comic or complete bundle was bought (MyScrollView
	 * stores each purchase under its product id), or when UNLOCK_INAPP_PURCHASES is set.
	 */
	static boolean isComicPurchased(int row) {
		// getPreferences reads the private preferences of MyScrollView's activity, where the
		// purchases are recorded.
		SharedPreferences ecPurchse = MyScrollView.getInstance().getPreferences(Context.MODE_PRIVATE);
		boolean owned = Constant.UNLOCK_INAPP_PURCHASES || ecPurchse.getBoolean("comic_" + row, false);
		// Any true bundle key makes every comic owned, whatever the row. Bundle keys stored as
		// false add nothing.
		for (String key : ecPurchse.getAll().keySet()) {
			if (key.startsWith("comic_bundle_") || key.startsWith("complete_bundle_"))
				owned |= ecPurchse.getBoolean(key, false);
		}
		return owned;
	}

	public void animateLayout() {
		// Called before the first initialiseLayout, this does nothing.
		if (comicInfo == null)
			return;
		for (ComicInfoview row : comicInfo)
			row.animate_2();
	}

	/**
	 * Stops every comic download.
	 */
	public void finish() {
		for (int i = 0; i < fileIo.length; i++) {
			if (fileIo[i] != null) {
				// cancel(true) may interrupt the running task. The slot is cleared so a later
				// rebuild doesn't pick the task up.
				fileIo[i].cancel(true);
				fileIo[i] = null;
			}
			// The running flag is cleared for all 20 slots, including those that had no task.
			isthreadRunning[i] = false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		// BACK returns to the menu; the splash is loaded off the UI thread and shown from it.
		// Downloads go on and are found again when the list is rebuilt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is created on the UI thread and is dismissed only by the posted runnable,
			// after the content view has switched.
			MyScrollView.loadDialog = new MyDialog(context);
			new Thread(new Runnable() {
				public void run() {
					MyScrollView.getInstance().loadSplash();
					MyScrollView.mainActivity.myScrollView.requestFocus();
					MyScrollView.mainActivity.myScrollView.requestFocusFromTouch();
					MyScrollView.mainActivity.activeFeature = 0;
					// post runs the block on this view's UI thread, where setContentView and
					// visibility changes have to happen.
					post(new Runnable() {
						public void run() {
							MyScrollView.getInstance().setContentView(
									MyScrollView.mainActivity.baseRealtive,
									new LayoutParams(LayoutParams.FILL_PARENT,
											LayoutParams.FILL_PARENT));
							MyScrollView.getInstance().myScrollView
									.setVisibility(View.INVISIBLE);
							// Records the move from the current screen to the main screen.
							StateManager.setStates(StateManager.current_screen, StateManager.MAIN_SCREEN);
							MyScrollView.loadDialog.dismiss();
						}
					});
				}
			}).start();
			return true;
		}
		// Other keys are left unhandled, although super.onKeyUp has already seen them.
		return false;
	}
}
