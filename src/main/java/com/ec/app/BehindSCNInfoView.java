/*
 * Builds one behind-the-scenes row and reacts to taps on it. Every child view is placed in
 * myAbsoluteLayout at unscaled coordinates that are multiplied by Constant.SCALE. The caller first
 * calls initialiseAllElements, then addOnTouchListners on an unlocked row, and only then turns the
 * bypass off; until that happens, touches pass through. The download button's tag holds the
 * download state, and onTouch reads it to start, resume, pause or delete. The running
 * FileOperation is shared with BehindSCNList through that list's fileIo slot for this row's index.
 * Play opens the downloaded file, or streams when it can't.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * One row of BehindSCNList, the behind-the-scenes sibling of EpisodeInfoView. A locked row shows
 * the scene and its release date; an unlocked one plays, downloads, pauses, resumes and deletes
 * the scene's video, handling its own touches.
 */
public class BehindSCNInfoView extends View implements View.OnTouchListener {
	/**
	 * Outer container that the caller adds to its row; it holds only myAbsoluteLayout.
	 */
	FrameLayout myFrameLayout;
	AbsoluteLayout myAbsoluteLayout;
	private ImageView bsPanel;
	ImageView bsBg;
	TextView bsHeading;
	TextView bsReleaseDate;
	private ImageButton playButton;
	ProgressBar proBar;
	ImageButton downloadProgressButton;
	TextView downLoadProgressButtonHeading;
	ImageView indicator;
	FileOperation fileIo;				// This row's download; BehindSCNList takes it back on release

	/**
	 * Zero-based row number. It selects the name, the video file, the scene drawable, the view id
	 * and the list's fileIo slot.
	 */
	private int index;
	private Context context;
	/**
	 * The constructor sets this to true, so a new row ignores touches until
	 * setBypassTouchEvent(false) is called.
	 */
	private boolean byPassTouchEvents;

	/**
	 * Row size in unscaled units; every position and size is multiplied by Constant.SCALE. The
	 * download button is 97 wide and starts at DOWNLOAD_X, DOWNLOAD_Y.
	 */
	private static final int ROW_WIDTH = 263;
	private static final int ROW_HEIGHT = 63;
	private static final int DOWNLOAD_X = 92;
	private static final int DOWNLOAD_Y = 42;
	// clipImage state of a pressed download button
	private static final int BUTTON_ROLLOVER = 1;

	public BehindSCNInfoView(Context ctx) {
		super(ctx);
		this.context = ctx;
		byPassTouchEvents = true;
	}

	public void setBypassTouchEvent(boolean value) {
		this.byPassTouchEvents = value;
	}

	/**
	 * Builds the row's view tree; the caller adds myFrameLayout to its row. A locked row gets the
	 * release date instead of the play and download controls. io is the row's running download,
	 * if any.
	 */
	public void initialiseAllElements(int i, boolean isLocked, FileOperation io) {
		index = i;
		// io may be null; a non-null task here is the one a Pause tap will cancel.
		fileIo = io;

		myAbsoluteLayout = new AbsoluteLayout(context);
		// These are minimum sizes, not fixed ones: at SCALE 1.5 the row is at least 394 x 94
		// pixels (263 * 1.5 = 394.5 and 63 * 1.5 = 94.5, both truncated).
		myAbsoluteLayout.setMinimumWidth((int) (ROW_WIDTH * Constant.SCALE));
		myAbsoluteLayout.setMinimumHeight((int) (ROW_HEIGHT * Constant.SCALE));

		bsPanel = new ImageView(context);
		bsPanel.setBackgroundResource(isLocked ? R.drawable.bs_bg_comingsoon : R.drawable.bs_bg);
		bsPanel.setMinimumWidth((int) (ROW_WIDTH * Constant.SCALE));
		bsPanel.setMinimumHeight((int) (ROW_HEIGHT * Constant.SCALE));
		addAt(bsPanel, 0, 0);

		// The scene picture; CntDownTimer finds it by this id to fade it in on release.
		bsBg = new ImageView(context);
		bsBg.setId(Constant.BASE_ID_BTS_BG + i);
		// Adding i to the first scene's id requires the scene drawables to have consecutive ids in
		// row order. Row 2 also gets view id 4702.
		bsBg.setImageResource(R.drawable.bs_scene_01 + i);
		bsBg.setMinimumWidth((int) (80 * Constant.SCALE));
		bsBg.setMinimumHeight((int) (55 * Constant.SCALE));
		addAt(bsBg, 4, 4);

		bsHeading = new TextView(context);
		bsHeading.setBackgroundColor(Color.TRANSPARENT);
		// The heading text is entry i of XMLData.behindSCN_Name; it wraps to two lines at most
		// within 165 units.
		bsHeading.setText(XMLData.behindSCN_Name.get(i));
		bsHeading.setMaxLines(2);
		bsHeading.setTypeface(Typeface.DEFAULT_BOLD);
		bsHeading.setTextSize(12 * Constant.FONT_SCALE);
		bsHeading.setTextColor(Color.WHITE);
		bsHeading.setMaxWidth((int) (165 * Constant.SCALE));
		addAt(bsHeading, DOWNLOAD_X, 4);

		if (isLocked) {
			// No text is set here, so the release date stays blank until other code fills it in.
			bsReleaseDate = new TextView(context);
			bsReleaseDate.setBackgroundColor(Color.TRANSPARENT);
			bsReleaseDate.setTypeface(Typeface.DEFAULT_BOLD);
			bsReleaseDate.setTextSize(11 * Constant.FONT_SCALE);
			bsReleaseDate.setTextColor(0xFFFFC268);
			addAt(bsReleaseDate, DOWNLOAD_X, DOWNLOAD_Y);
		} else {
			playButton = new ImageButton(context);
			playButton.setBackgroundResource(R.drawable.bs_play_button);
			playButton.setMinimumWidth((int) (30 * Constant.SCALE));
			playButton.setMinimumHeight((int) (30 * Constant.SCALE));
			// The play button at (29, 16) sits over the 80 x 55 scene picture, which starts at (4,
			// 4).
			addAt(playButton, 29, 16);

			downloadProgressButton = new ImageButton(context);
			downloadProgressButton.setBackgroundResource(R.drawable.bs_download_probutton);
			downloadProgressButton.setPadding(0, 0, 0, 0);
			downloadProgressButton.setMinimumWidth((int) (97 * Constant.SCALE));
			downloadProgressButton.setMinimumHeight((int) (15 * Constant.SCALE));
			// The tag holds the download state: "Download", "Pause", "Resume", "Downloaded" or
			// "Delete"; tags are compared by reference, as everywhere in the app.
			downloadProgressButton.setTag("Download");
			addAt(downloadProgressButton, DOWNLOAD_X, DOWNLOAD_Y);

			// The indicator, the heading and the progress bar all sit at the button's corner.
			// Views added later draw on top, so the bar ends up above the heading, and the heading
			// above the indicator.
			indicator = new ImageView(context);
			indicator.setBackgroundResource(R.drawable.download_indicator);
			indicator.setMinimumWidth((int) (5 * Constant.SCALE));
			indicator.setMinimumHeight((int) (15 * Constant.SCALE));
			addAt(indicator, DOWNLOAD_X, DOWNLOAD_Y);

			downLoadProgressButtonHeading = new TextView(context);
			downLoadProgressButtonHeading.setBackgroundColor(Color.TRANSPARENT);
			downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
			downLoadProgressButtonHeading.setMaxLines(1);
			downLoadProgressButtonHeading.setTypeface(Typeface.DEFAULT_BOLD);
			downLoadProgressButtonHeading.setTextSize(10 * Constant.FONT_SCALE);
			downLoadProgressButtonHeading.setTextColor(0xFF362815);
			downLoadProgressButtonHeading.setWidth((int) (97 * Constant.SCALE));
			downLoadProgressButtonHeading.setHeight((int) (15 * Constant.SCALE));
			downLoadProgressButtonHeading.setGravity(Gravity.CENTER);
			addAt(downLoadProgressButtonHeading, DOWNLOAD_X, DOWNLOAD_Y);

			// The same bar the episode rows use; FileOperation writes the percentage to it.
			proBar = (ProgressBar) MyScrollView.getInstance().getLayoutInflater()
					.inflate(R.layout.progressbarlayout, null);
			addAt(proBar, DOWNLOAD_X, DOWNLOAD_Y);
		}

		myFrameLayout = new FrameLayout(context);
		myFrameLayout.addView(myAbsoluteLayout);
	}

	/**
	 * Puts a view at unscaled (x, y) with its natural size. For example, (92, 42) at SCALE 2 lands
	 * at pixel (184, 84); the cast truncates fractions.
	 */
	private void addAt(View view, int x, int y) {
		myAbsoluteLayout.addView(view, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(int) (x * Constant.SCALE), (int) (y * Constant.SCALE)));
	}

	/**
	 * Call only for a row built unlocked.
	 */
	public void addOnTouchListners() {
		// The whole row listens too, so a tap anywhere on it reaches onTouch and can start the
		// offline retry. On a locked row, playButton and downloadProgressButton are null, which
		// would throw a NullPointerException here.
		myAbsoluteLayout.setOnTouchListener(this);
		playButton.setOnTouchListener(this);
		downloadProgressButton.setOnTouchListener(this);
	}

	/**
	 * Moves the indicator to the end of the downloaded part of the button (percentage 0..100)
	 * and gives the button its pressed look unless state is Constant.BUTTON_NOT_ROLLOVER.
	 */
	public static void clipImage(ImageButton downloadButton, ImageView indicator,
			int percentage, int state) {
		// Width of the downloaded part in pixels, multiplied before dividing to keep integer
		// precision. At SCALE 1.5 and 40%: (int) 145.5 = 145, then 145 * 40 / 100 = 58. Negative
		// percentages count as 0.
		int width = (int) (97 * Constant.SCALE) * Math.max(percentage, 0) / 100;
		// Any state other than BUTTON_NOT_ROLLOVER picks the pressed image.
		downloadButton.setBackgroundResource(state == Constant.BUTTON_NOT_ROLLOVER
				? R.drawable.bs_download_probutton : R.drawable.bts_download_progress);
		indicator.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(int) (DOWNLOAD_X * Constant.SCALE) + Math.max(width, 1),
				(int) (DOWNLOAD_Y * Constant.SCALE)));
	}

	/**
	 * Where the download is written and where play looks for it:
	 * basePath/BTSs/localeStr/videoName.
	 */
	private String localPath() {
		return MyScrollView.basePath + "/BTSs" + "/" + MyScrollView.localeStr + "/"
				+ XMLData.behindSCN_VideoName.get(index);
	}

	/**
	 * The first three parts are joined without separators; only the file name gets a slash before
	 * it.
	 */
	private String streamPath() {
		return MyScrollView.btsUrl + MyScrollView.getGenration() + MyScrollView.localeStr + "/"
				+ XMLData.behindSCN_VideoName.get(index);
	}

	/**
	 * Starts this row's download in its list slot; a fresh download first drops any partial
	 * file, a resume continues it. At most two downloads run at once.
	 */
	private void startDownload(boolean fresh) {
		// With two downloads already running, error 18 is shown and the tag is left unchanged, so
		// the button still offers the same action.
		if (Constant.THREADS_RUNNING >= 2) {
			VerticalScrollEx.ShowErrorOnConnection(18, false, 1, 3);
			return;
		}
		// A new task is made for every start and is handed this row's views so it can update them.
		fileIo = new FileOperation(index, proBar, downloadProgressButton,
				downLoadProgressButtonHeading, myAbsoluteLayout, indicator);
		fileIo.setPath(3, streamPath(), index + 1);
		// A fresh start deletes any partial file first; a resume keeps it and continues.
		if (fresh)
			fileIo.deleteFile(localPath());
		// The task is put in the list's slot for this row so BehindSCNList can find and stop it
		// later.
		MyScrollView.getInstance().behindSCNListView.fileIo[index] = fileIo;
		fileIo.execute();
		// The tag becomes Pause at once, so the next tap pauses even before any progress arrives.
		downloadProgressButton.setTag("Pause");
		downLoadProgressButtonHeading.setText(R.string.AP_CONNECTING);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While bypassing, touches go on to other handlers.
		if (byPassTouchEvents) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN only changes the look: the play button glows, or the download button looks
			// pressed with the indicator at the current progress.
			if (v == playButton)
				playButton.setBackgroundResource(R.drawable.bs_play_button_withglow);
			else if (v == downloadProgressButton)
				clipImage(downloadProgressButton, indicator, proBar.getProgress(), BUTTON_ROLLOVER);
			break;

		case MotionEvent.ACTION_UP:
			// Any tap while offline, and not already retrying, tries the server again.
			if (Constant.isLoginOFFLine && !Constant.isRETRY_TO_FETCH_INFO) {
				MyScrollView.getInstance().behindSCNListView.retryToLoadServerData();
			}
			if (v == playButton) {
				playButton.setBackgroundResource(R.drawable.bs_play_button);
				// The downloaded file plays when there is one; otherwise the scene streams. A file
				// gone from storage resets the row to Download and stops its task.
				File file = new File(localPath());
				Object tag = downloadProgressButton.getTag();
				// Both conditions must hold: a partly downloaded file whose tag is still Pause or
				// Resume is streamed, not played.
				boolean isLocal = file.exists() && (tag == "Downloaded" || tag == "Delete");
				// Resetting the row also stops the list's task for this index through
				// checkNstopFileIOof and moves the indicator back to 0%.
				if (!file.exists()) {
					downloadProgressButton.setTag("Download");
					downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
					MyScrollView.getInstance().behindSCNListView.checkNstopFileIOof(index);
					fileIo = null;
					clipImage(downloadProgressButton, indicator, 0, Constant.BUTTON_NOT_ROLLOVER);
				}
				// The extras isStreaming and videoPath tell VideoStreaming what to play. The cast
				// needs the row's context to be an Activity.
				Intent myIntent = new Intent(v.getContext(), VideoStreaming.class);
				Bundle parameter = new Bundle();
				parameter.putBoolean("isStreaming", !isLocal);
				parameter.putString("videoPath", isLocal ? localPath() : streamPath());
				myIntent.putExtras(parameter);
				((Activity) context).startActivityForResult(myIntent, 11111);
			} else if (v == downloadProgressButton) {
				// UP first restores the unpressed look, then acts on the tag.
				clipImage(downloadProgressButton, indicator, proBar.getProgress(),
						Constant.BUTTON_NOT_ROLLOVER);
				if (v.getTag() == "Download") {
					startDownload(true);
				} else if (v.getTag() == "Resume") {
					startDownload(false);
				} else if (v.getTag() == "Pause") {
					// FileOperation.onCancelled shows Resume; the slot is cleared so Resume
					// starts a new task.
					try {
						// fileIo can be null when the row has no task. The catch also swallows the
						// resulting NullPointerException, so the row still shows Resume.
						fileIo.onCancelled();
					} catch (Exception e) {
						// ignored, as for episodes
					}
					fileIo = null;
					MyScrollView.getInstance().behindSCNListView.fileIo[index] = null;
					downLoadProgressButtonHeading.setText(R.string.AP_RESUME);
				} else if (v.getTag() == "Delete") {
					// The finished task is dropped, so a later rebuild does not cancel it again.
					fileIo = null;
					MyScrollView.getInstance().behindSCNListView.fileIo[index] = null;
					// The delete dialog receives the file path, this row and its index.
					MyScrollView.getInstance().showFileDeletDialog(localPath(), null, this, index);
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// CANCEL (the gesture is taken away or leaves the view) only restores the look and
			// never acts.
			if (v == playButton)
				playButton.setBackgroundResource(R.drawable.bs_play_button);
			else if (v == downloadProgressButton)
				clipImage(downloadProgressButton, indicator, proBar.getProgress(),
						Constant.BUTTON_NOT_ROLLOVER);
			break;
		}
		// Consuming DOWN is what makes Android deliver the matching UP to this listener.
		return true;
	}
}
