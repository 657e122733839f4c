/*
 * Builds and drives one row of an episode list. initialiseAllElements lays out image, text, button
 * and progress-bar children at scaled absolute positions inside myAbsoluteLayout, wraps that in
 * myFrameLayout, and uses the locked and bought flags to decide which children exist.
 * addOnTouchListners then sends touches from the panel and its buttons to onTouch, which does
 * nothing while byPassTouchEvents is true. Each child id is a Constant base plus the row index,
 * and onTouch gets back both the kind of control and the row from that id. On release, play opens
 * VideoStreaming with a local file or a stream URL, download steps a tag-driven Download, Pause,
 * Resume and Delete cycle through FileOperation tasks held in MyScrollView's tableView.fileIo, and
 * clipImage slides the indicator along the button.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class EpisodeInfoView extends View implements View.OnTouchListener {
	FrameLayout myFrameLayout;
	AbsoluteLayout myAbsoluteLayout;
	ImageView EpisodePanel;
	ImageView EpisodeBg;
	ImageView bulbGlow;
	TextView episodeHeading;
	private TextView episodeNo;
	TextView episodeReleaseDate;
	ImageButton playButton;
	ProgressBar proBar;
	ImageButton downloadProgressButton;

	TextView downLoadProgressButtonHeading;
	ImageButton episodeDetailButton;
	AbsoluteLayout episodeDetailButtonAbs;
	/**
	 * Row position given to initialiseAllElements; setPath later receives index + 1, the same
	 * one-based number episodeNo displays.
	 */
	private int index;

	/**
	 * Set in initialiseAllElements; it decides whether a play button exists and whether
	 * addOnTouchListners also hooks up play and detail.
	 */
	private boolean isBuyed;

	/**
	 * Unscaled panel size in pixels; every use multiplies it by Constant.SCALE, so at SCALE 1.5
	 * the panel is 426 by 166.
	 */
	private static int bgImageWithoutGlow_width = 284;
	private static int bgImageWithoutGlow_height = 111;
	/**
	 * Static and shared by all rows, recomputed by every constructor from Constant.SCALE; the
	 * static clipImage reads the width, so until one view has been constructed it is 0 and
	 * clipImage always gives a width of 1.
	 */
	private static int downloadProButtonBitmap_width = 0;
	private static int downloadProButtonBitmap_height = 0;
	private static Bitmap downloadIndicator;
	ImageView indicator;
	/**
	 * Kept to build every child view and, in onTouch, cast to Activity to start the player.
	 */
	private Context context;
	/**
	 * While true, onTouch returns false and does nothing. It starts true in the constructor, so
	 * touches have no effect until setBypassTouchEvent(false) is called.
	 */
	private boolean byPassTouchEvents;

	public EpisodeInfoView(Context ctx) {
		super(ctx);
		this.context = ctx;
		if (downloadIndicator == null)
			downloadIndicator = BitmapFactory.decodeResource(getResources(),
					R.drawable.download_indicator);
		// At SCALE 1.5 these come out to 145 and 22 pixels, matching the download button's minimum
		// size set in initialiseAllElements.
		downloadProButtonBitmap_width = (int) (97 * Constant.SCALE);
		downloadProButtonBitmap_height = (int) (15 * Constant.SCALE);
		byPassTouchEvents = true;
	}

	/**
	 * Turns touch handling on or off for this row without removing the listeners.
	 */
	public void setBypassTouchEvent(boolean value) {
		this.byPassTouchEvents = value;
	}

	public boolean getBypassTouchEvent() {
		return this.byPassTouchEvents;
	}

	/**
	 * Must run before addOnTouchListners or clipImage on this row's views. The row index i is
	 * added to every Constant.BASE_ID_* base, and onTouch only recognises ids below base + 99, so
	 * i has to stay under 99. Children are added in drawing order: later ones draw over earlier
	 * ones at the same position.
	 */
	public void initialiseAllElements(int i, boolean isLocked, boolean isBuyed) {
		index = i;
		this.isBuyed = isBuyed;
		// Computed but not read anywhere below.
		int mR = (int) (24 * Constant.SCALE);

		myAbsoluteLayout = new AbsoluteLayout(context);
		myAbsoluteLayout.setId(Constant.BASE_ID_EPI_ABSLAYOUT + i);
		myAbsoluteLayout
				.setMinimumHeight((int) (bgImageWithoutGlow_height
						* Constant.SCALE));
		myAbsoluteLayout
				.setMinimumWidth((int) (bgImageWithoutGlow_width
						* Constant.SCALE));
		// Sets the bounds directly, before any measure pass, e.g. 0,0 to 426,166 at SCALE 1.5.
		myAbsoluteLayout.layout(
				0,
				0,
				(int) (bgImageWithoutGlow_width * Constant.SCALE),
				(int) (bgImageWithoutGlow_height * Constant.SCALE));
		int x, y;
		// The two branches differ only in the background drawable: locked rows get the coming-soon
		// artwork.
		if (isLocked) {
			x = 0;
			y = 0;
			EpisodePanel = new ImageView(context);
			EpisodePanel.setBackgroundResource(R.drawable.episode_bg_comingsoon);
			EpisodePanel.setId(Constant.BASE_ID_EPI_BG + i);
			EpisodePanel
					.setMinimumWidth((int) (bgImageWithoutGlow_width * Constant.SCALE));
			EpisodePanel
					.setMinimumHeight((int) (bgImageWithoutGlow_height * Constant.SCALE));
			AbsoluteLayout.LayoutParams EpisodePanelParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);

			myAbsoluteLayout.addView(EpisodePanel, EpisodePanelParam);
		} else {
			x = 0;
			y = 0;
			EpisodePanel = new ImageView(context);
			EpisodePanel.setBackgroundResource(R.drawable.episode_bg);
			EpisodePanel.setId(Constant.BASE_ID_EPI_BG + i);
			EpisodePanel
					.setMinimumWidth((int) (bgImageWithoutGlow_width * Constant.SCALE));
			EpisodePanel
					.setMinimumHeight((int) (bgImageWithoutGlow_height * Constant.SCALE));
			AbsoluteLayout.LayoutParams EpisodePanelParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);

			myAbsoluteLayout.addView(EpisodePanel, EpisodePanelParam);
		}
		myAbsoluteLayout
				.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Scene image, placed at (112, 44) scaled units on top of the panel background.
		x = (int) (112 * Constant.SCALE);
		y = (int) (44 * Constant.SCALE);
		EpisodeBg = new ImageView(context);
		EpisodeBg.setImageResource(R.drawable.episode_scene01);
		EpisodeBg.setId(Constant.BASE_ID_EPI_BG + i);
		EpisodeBg.setMinimumWidth((int) (166 * Constant.SCALE));
		EpisodeBg.setMinimumHeight((int) (53 * Constant.SCALE));

		AbsoluteLayout.LayoutParams EpisodeBgParam = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);

		myAbsoluteLayout.addView(EpisodeBg, EpisodeBgParam);

		x = (int) (27 * Constant.SCALE);
		y = (int) (58 * Constant.SCALE);
		episodeHeading = new TextView(context);
		episodeHeading.setBackgroundColor(0x00000000);
		episodeHeading.setId(Constant.BASE_ID_EPI_HEADING + i);
		episodeHeading.setMaxLines(2);
		episodeHeading.setText("The Intruder  ");
		episodeHeading.setTypeface(Typeface.DEFAULT_BOLD);
		episodeHeading.setTextSize(13 * Constant.FONT_SCALE);
		episodeHeading.setTextColor(Color.WHITE);
		// Width is half the scaled panel, e.g. 142 at SCALE 1. The height is 2.5 text heights so
		// that both lines allowed by setMaxLines(2) fit.
		episodeHeading
				.setMinWidth((int) ((bgImageWithoutGlow_width * Constant.SCALE * 1.5f / 3)));
		episodeHeading
				.setMinHeight((int) (episodeHeading.getTextSize() * 2.5f));
		episodeHeading
				.setMaxWidth((int) (bgImageWithoutGlow_width * Constant.SCALE * 1.5f / 3));
		episodeHeading
				.setMaxHeight((int) (episodeHeading.getTextSize() * 2.5f));

		AbsoluteLayout.LayoutParams episodeHeadingParam = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);

		myAbsoluteLayout.addView(episodeHeading, episodeHeadingParam);

		x = (int) (28 * Constant.SCALE);
		y = (int) (44 * Constant.SCALE);
		episodeNo = new TextView(context);
		episodeNo.setBackgroundColor(0x00000000);
		// Text is the act label, the act number from VerticalScrollEx.getActNo(i), then the
		// episode label and i + 1; row 0 therefore shows episode 1.
		episodeNo.setText(context.getString(R.string.AP_ACT) + " "
				+ VerticalScrollEx.getActNo(i) + " - "
				+ context.getString(R.string.AP_EPISODE) + " " + (i + 1));
		episodeNo.setTypeface(Typeface.DEFAULT_BOLD);
		episodeNo.setTextSize(10 * Constant.FONT_SCALE);
		episodeNo.setTextColor(0xFF41EBFF);
		episodeNo
				.setMinWidth((int) (bgImageWithoutGlow_width * Constant.SCALE) * 2 / 3);
		episodeNo.setMinHeight((int) (episodeNo.getTextSize() * 1.5f));
		episodeNo
				.setMaxWidth((int) (bgImageWithoutGlow_width * Constant.SCALE) * 2 / 3);
		episodeNo.setMaxHeight((int) (episodeNo.getTextSize() * 1.5f));
		AbsoluteLayout.LayoutParams episodeNoParam = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
		myAbsoluteLayout.addView(episodeNo, episodeNoParam);

		// Only unlocked rows get download controls and a progress bar; locked rows get a
		// release-date label and a hidden detail arrow.
		if (!isLocked) {
			// A play button exists only when the row is bought. That is why addOnTouchListners and
			// onTouch touch playButton only on bought rows.
			if (isBuyed) {
				x = (int) (206 * Constant.SCALE);
				y = (int) (45 * Constant.SCALE);
				playButton = new ImageButton(context);
				playButton.setId(Constant.BASE_ID_EPI_PLAY_BUTTON + i);
				playButton.setBackgroundResource(R.drawable.play_button);
				playButton.setPadding(0, 0, 0, 0);
				playButton.setMinimumWidth((int) (49 * Constant.SCALE));
				playButton.setMinimumHeight((int) (49 * Constant.SCALE));
				AbsoluteLayout.LayoutParams playButtonParam = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						x, y);
				myAbsoluteLayout.addView(playButton, playButtonParam);
			}

			// The download button, indicator and heading all sit at about (23, 94) scaled units,
			// one on top of the other. clipImage later moves only the indicator to the right.
			x = (int) (23 * Constant.SCALE);
			y = (int) (94 * Constant.SCALE);
			downloadProgressButton = new ImageButton(context);
			downloadProgressButton.setId(Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON
					+ i);
			downloadProgressButton
					.setBackgroundResource(R.drawable.download_probutton);
			// Starting state of the tag cycle that onTouch reads on release.
			downloadProgressButton.setTag("Download");
			downloadProgressButton.setMinimumWidth((int) (97 * Constant.SCALE));
			downloadProgressButton.setMinimumHeight((int) (15 * Constant.SCALE));
			AbsoluteLayout.LayoutParams downloadProgressButtonParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
			myAbsoluteLayout.addView(downloadProgressButton,
					downloadProgressButtonParam);

			x = (int) (23 * Constant.SCALE);
			y = (int) (94 * Constant.SCALE);
			indicator = new ImageView(context);
			indicator.setBackgroundResource(R.drawable.download_indicator);
			indicator.setMinimumWidth((int) (5 * Constant.SCALE));
			indicator.setMinimumHeight((int) (15 * Constant.SCALE));
			AbsoluteLayout.LayoutParams indicatorParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
			myAbsoluteLayout.addView(indicator, indicatorParam);

			x = (int) (22 * Constant.SCALE);
			y = (int) (94 * Constant.SCALE);
			downLoadProgressButtonHeading = new TextView(context);
			downLoadProgressButtonHeading.setBackgroundColor(0x00000000);
			downLoadProgressButtonHeading
					.setId(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + i);
			downLoadProgressButtonHeading.setMaxLines(1);
			// Bought rows show the download label; otherwise the heading reads buy, act label, act
			// number.
			if (isBuyed)
				downLoadProgressButtonHeading.setText(R.string.AP_DOWNLOAD);
			else
				downLoadProgressButtonHeading.setText(context
						.getString(R.string.POP_BUY)
						+ " "
						+ context.getString(R.string.AP_ACT) + " "
						+ VerticalScrollEx.getActNo(i));
			downLoadProgressButtonHeading.setTypeface(Typeface.DEFAULT_BOLD);
			downLoadProgressButtonHeading
					.setTextSize(11 * Constant.FONT_SCALE);
			downLoadProgressButtonHeading.setTextColor(0xFF362815);
			downLoadProgressButtonHeading
					.setMinWidth((int) (98 * Constant.SCALE));
			downLoadProgressButtonHeading
					.setMinHeight(downloadProButtonBitmap_height);
			downLoadProgressButtonHeading
					.setMaxWidth((int) (98 * Constant.SCALE));
			downLoadProgressButtonHeading
					.setMaxHeight(downloadProButtonBitmap_height);
			downLoadProgressButtonHeading.setGravity(Gravity.CENTER);
			AbsoluteLayout.LayoutParams downLoadProgressButtonHeadingParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
			myAbsoluteLayout.addView(downLoadProgressButtonHeading,
					downLoadProgressButtonHeadingParam);

			// Inflated through the MyScrollView singleton's inflater, so that instance must
			// already exist when this row is built.
			LayoutInflater myInflater = MyScrollView.getInstance()
					.getLayoutInflater();
			proBar = (ProgressBar) myInflater.inflate(
					R.layout.progressbarlayout, null);
			proBar.setId(Constant.BASE_ID_EPI_PROBAR + i);
			// Places the bar one pixel left of the panel edge, just above the button strip. At
			// SCALE 1.5 that is 166 - 22 + 1 - 12 = 133.
			x = -1;
			y = (int) (bgImageWithoutGlow_height * Constant.SCALE)
					- downloadProButtonBitmap_height + 1 - 12;
			AbsoluteLayout.LayoutParams proBarParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
			myAbsoluteLayout.addView(proBar, proBarParam);

			// The arrow gets its own AbsoluteLayout, and the padding pushes it to (285, 57) scaled
			// units, just past the 284-unit panel width.
			x = (int) (285 * Constant.SCALE);
			y = (int) (57 * Constant.SCALE);
			episodeDetailButtonAbs = new AbsoluteLayout(context);
			episodeDetailButtonAbs.setBackgroundColor(0x00000000);
			episodeDetailButtonAbs.setPadding(x, y, 0, 0);
			episodeDetailButton = new ImageButton(context);
			episodeDetailButton.setId(Constant.BASE_ID_EPI_DETAIL_BUTTON + i);
			episodeDetailButton.setMinimumWidth((int) (19 * Constant.SCALE));
			episodeDetailButton.setMinimumHeight((int) (23 * Constant.SCALE));
			episodeDetailButton.setBackgroundResource(R.drawable.epi_detail_arrow);

			episodeDetailButtonAbs
					.addView(episodeDetailButton,
							(int) (19 * Constant.SCALE),
							(int) (23 * Constant.SCALE));

		} else {
			// Locked row: the heading reads coming soon when bought and buy, act label, act number
			// otherwise. No download button, indicator or progress bar is created.
			x = (int) (22 * Constant.SCALE);
			y = (int) (94 * Constant.SCALE);
			downLoadProgressButtonHeading = new TextView(context);
			downLoadProgressButtonHeading.setBackgroundColor(0x00000000);
			downLoadProgressButtonHeading
					.setId(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING + i);
			downLoadProgressButtonHeading.setMaxLines(1);
			if (isBuyed)
				downLoadProgressButtonHeading.setText(R.string.AP_COMING_SOON);
			else
				downLoadProgressButtonHeading.setText(context
						.getString(R.string.POP_BUY)
						+ " "
						+ context.getString(R.string.AP_ACT) + " "
						+ VerticalScrollEx.getActNo(i));
			downLoadProgressButtonHeading.setTypeface(Typeface.DEFAULT_BOLD);
			downLoadProgressButtonHeading
					.setTextSize(10 * Constant.FONT_SCALE);
			downLoadProgressButtonHeading.setTextColor(0xFF362815);
			downLoadProgressButtonHeading
					.setMinWidth((int) (98 * Constant.SCALE));
			downLoadProgressButtonHeading
					.setMinHeight(downloadProButtonBitmap_height);
			downLoadProgressButtonHeading
					.setMaxWidth((int) (98 * Constant.SCALE));
			downLoadProgressButtonHeading
					.setMaxHeight(downloadProButtonBitmap_height);
			downLoadProgressButtonHeading.setGravity(Gravity.CENTER);
			AbsoluteLayout.LayoutParams downLoadProgressButtonHeadingParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
			myAbsoluteLayout.addView(downLoadProgressButtonHeading,
					downLoadProgressButtonHeadingParam);

			// Width is a third of the scaled panel, e.g. 94 at SCALE 1. Height is three text
			// heights, leaving room for the two allowed lines at 1.25 line spacing.
			episodeReleaseDate = new TextView(context);
			episodeReleaseDate.setBackgroundColor(0x00000000);
			episodeReleaseDate.setId(Constant.BASE_ID_EPI_RELEASEDATE + i);
			episodeReleaseDate.setMaxLines(2);
			episodeReleaseDate.setText("The IntruderX  " + i);
			episodeReleaseDate.setTypeface(Typeface.DEFAULT_BOLD);
			episodeReleaseDate.setTextSize(11 * Constant.FONT_SCALE);
			episodeReleaseDate.setTextColor(0xFFFFC268);
			episodeReleaseDate
					.setMinWidth((int) (bgImageWithoutGlow_width * Constant.SCALE) / 3);
			episodeReleaseDate
					.setMinHeight((int) (episodeReleaseDate.getTextSize() * 3f));
			episodeReleaseDate
					.setMaxWidth((int) (bgImageWithoutGlow_width * Constant.SCALE) / 3);
			episodeReleaseDate
					.setMaxHeight((int) (episodeReleaseDate.getTextSize() * 3f));
			episodeReleaseDate.setLineSpacing(0, 1.25f);
			episodeReleaseDate.setGravity(Gravity.CENTER);
			x = (int) (170 * Constant.SCALE);
			y = (int) (50 * Constant.SCALE);
			AbsoluteLayout.LayoutParams episodeReleaseDateParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
			myAbsoluteLayout.addView(episodeReleaseDate,
					episodeReleaseDateParam);

			x = (int) (285 * Constant.SCALE);
			y = (int) (57 * Constant.SCALE);
			episodeDetailButtonAbs = new AbsoluteLayout(context);
			episodeDetailButtonAbs.setBackgroundColor(0x00000000);
			episodeDetailButtonAbs.setPadding(x, y, 0, 0);
			episodeDetailButton = new ImageButton(context);
			episodeDetailButton.setId(Constant.BASE_ID_EPI_DETAIL_BUTTON + i);
			episodeDetailButton.setMinimumWidth((int) (19 * Constant.SCALE));
			episodeDetailButton.setMinimumHeight((int) (23 * Constant.SCALE));
			episodeDetailButton.setBackgroundResource(R.drawable.epi_detail_arrow);
			// Created so the holder has the same shape as in unlocked rows, but kept invisible.
			episodeDetailButton.setVisibility(View.INVISIBLE);
			episodeDetailButtonAbs
					.addView(episodeDetailButton,
							(int) (19 * Constant.SCALE),
							(int) (23 * Constant.SCALE));

			// Glow overlay covering the whole panel. setAlpha(0) makes it fully transparent at
			// first.
			x = 0;
			y = 0;
			bulbGlow = new ImageView(context);
			bulbGlow.setImageResource(R.drawable.episode_glow);
			bulbGlow.setMinimumWidth((int) (284 * Constant.SCALE));
			bulbGlow.setMinimumHeight((int) (111 * Constant.SCALE));
			bulbGlow.setAlpha(0);
			bulbGlow.setId(Constant.BASE_ID_EPI_GLOW + i);
			AbsoluteLayout.LayoutParams bulbGlowParam = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
			myAbsoluteLayout.addView(bulbGlow, bulbGlowParam);

		}

		/*
		 * This Frame layout holds the detail button together with
		 * myAbsoluteLayout.
		 */
		myFrameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams episodeDetailButtonParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		myFrameLayout.setId(Constant.BASE_ID_EPI_FRAMELAYOUT + i);

		// The arrow holder is attached only for bought rows and goes in before myAbsoluteLayout,
		// so the panel draws above it wherever they overlap.
		if (isBuyed)
			myFrameLayout.addView(episodeDetailButtonAbs,
					episodeDetailButtonParam);

		myFrameLayout.addView(myAbsoluteLayout);

	}

	/**
	 * Precondition: initialiseAllElements ran with isLocked false, because downloadProgressButton
	 * is only created then. On bought rows playButton and episodeDetailButton exist too. Every
	 * listener is this view's onTouch.
	 */
	public void addOnTouchListners() {
		myAbsoluteLayout.setOnTouchListener(this);
		downloadProgressButton.setOnTouchListener(this);
		if (isBuyed) {
			playButton.setOnTouchListener(this);
			episodeDetailButton.setOnTouchListener(this);
		}
	}

	/**
	 * Static so code that only holds the views can move the indicator. x is the button's left edge
	 * plus a width proportional to percentage. At SCALE 1.5 and 40 percent: 145 * 40 / 100 = 58,
	 * and x = 34 + 58 = 92.
	 */
	public static void clipImage(ImageButton downloadButton,
			AbsoluteLayout myAbsoluteLayout, ImageView indicator,
			Integer percentage) {

		int x, y;
		// Negative percentages are treated as 0.
		if (percentage.intValue() <= 0)
			percentage = 0;
		int width = (downloadProButtonBitmap_width * percentage) / 100;

		// A 0 percent result is raised to 1, so the indicator always sits at least one pixel past
		// the button's left edge.
		if (width <= 0) {
			width = 1;
		}
		// Move the indicator to the end of the downloaded part of the button
		downloadButton.setBackgroundColor(0);
		x = (int) (23 * Constant.SCALE) + width;
		y = (int) (94 * Constant.SCALE);
		AbsoluteLayout.LayoutParams indicatorParam = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
		// Repositions the indicator, which is already a child of this layout, in place rather than
		// adding it again.
		myAbsoluteLayout.updateViewLayout(indicator, indicatorParam);
	}

	/**
	 * Works out which control was touched from the id range it falls in, [base, base + 99), and
	 * the row from id minus base. DOWN sets pressed drawables, UP restores them and acts, CANCEL
	 * only restores. Every event is consumed unless byPassTouchEvents is set.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so other handling of the touch goes ahead.
		if (byPassTouchEvents) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (v.getId() >= Constant.BASE_ID_EPI_ABSLAYOUT
					&& v.getId() < Constant.BASE_ID_EPI_ABSLAYOUT + 99) {
				// nothing to do for the panel itself
			}
			else if (v.getId() >= Constant.BASE_ID_EPI_PLAY_BUTTON
					&& v.getId() < Constant.BASE_ID_EPI_PLAY_BUTTON + 99) {
				playButton
						.setBackgroundResource(R.drawable.play_button_withglow);
			}
			else if (v.getId() >= Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON
					&& v.getId() < Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON + 99) {
				if (Constant.DEBUG)
					Log.i("EpisodeInfoView", "TAG DOWNLOAD :" + v.getTag());
				// Puts back the button drawable that clipImage replaced with a transparent color.
				// The heading color is reset unless the tag is Downloaded.
				downloadProgressButton
						.setBackgroundResource(R.drawable.download_probutton);
				downloadProgressButton.setPadding(0, 0, 0, 0);
				if (v.getTag() != "Downloaded")
					downLoadProgressButtonHeading.setTextColor(0xFF362815);
			}
			else if (v.getId() >= Constant.BASE_ID_EPI_DETAIL_BUTTON
					&& v.getId() < Constant.BASE_ID_EPI_DETAIL_BUTTON + 99) {
				// Pressing the detail arrow highlights both the panel and the arrow; UP or CANCEL
				// reverts both.
				EpisodePanel.setBackgroundResource(R.drawable.episode_bg_highlight);
				episodeDetailButton.setBackgroundResource(R.drawable.epi_detail_arrow_glow);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:

			// Every release first asks tableView to retry loading server data while offline,
			// unless a retry flag is already set.
			if (Constant.isLoginOFFLine && !Constant.isRETRY_TO_FETCH_INFO) {
				MyScrollView.getInstance().tableView.retryToLoadServerData();
			}

			if (v.getId() >= Constant.BASE_ID_EPI_ABSLAYOUT
					&& v.getId() < Constant.BASE_ID_EPI_ABSLAYOUT + 99) {
				// nothing to do for the panel itself
			} else if (v.getId() >= Constant.BASE_ID_EPI_PLAY_BUTTON
					&& v.getId() < Constant.BASE_ID_EPI_PLAY_BUTTON + 99) {
				playButton.setBackgroundResource(R.drawable.play_button);
				Intent myIntent = new Intent(v.getContext(), VideoStreaming.class);
				Bundle parameter = new Bundle();
				// Row of the touched play button. It indexes XMLData.episode_VideoName and is also
				// passed to checkNstopFileIOof.
				int rowId = v.getId() - Constant.BASE_ID_EPI_PLAY_BUTTON;
				// Unless the tag is Downloaded or Delete, the episode is streamed. The local file
				// is only checked so a vanished partial download can be reset.
				if (downloadProgressButton.getTag() != "Downloaded"
						&& downloadProgressButton.getTag() != "Delete") {
					File videoFile = new File(MyScrollView.basePath + "/Episodes"
							+ "/" + MyScrollView.localeStr + "/"
							+ XMLData.episode_VideoName.get(rowId));
					boolean fileExists = videoFile.exists();

					// The file is missing but the row's download percentage is non-negative. The
					// button goes back to Download, the row's file operation is handed to
					// checkNstopFileIOof, and the indicator returns to the start.
					if (fileExists == false
							&& VerticalScrollEx.downloadPercent.get(rowId) >= 0) {
						if (Constant.DEBUG)
							System.out
									.println(" PLAYING VIDEO STREAMING :Somebody Deleted File");

						downloadProgressButton.setTag("Download");
						downLoadProgressButtonHeading
								.setText(R.string.AP_DOWNLOAD);
						MyScrollView.getInstance().tableView
								.checkNstopFileIOof(rowId);
						EpisodeInfoView.clipImage(downloadProgressButton,
								myAbsoluteLayout, indicator, 0);

					}

					if (Constant.DEBUG)
						System.out.println(" PLAYING VIDEO STREAMING");
					// The stream URL is episodesUrl + getGenration() + localeStr + "/" + video
					// name; the local path is basePath/Episodes/localeStr/video name.
					parameter.putBoolean("isStreaming", true);
					parameter
							.putString(
									"videoPath",
									MyScrollView.episodesUrl
											+ MyScrollView.getGenration()
											+ MyScrollView.localeStr
											+ "/"
											+ XMLData.episode_VideoName
													.get(rowId));
				} else {

					// Tag Downloaded or Delete: play the local copy if it is on disk.
					File videoFile = new File(MyScrollView.basePath + "/Episodes"
							+ "/" + MyScrollView.localeStr + "/"
							+ XMLData.episode_VideoName.get(rowId));
					boolean fileExists = videoFile.exists();
					if (fileExists) {
						if (Constant.DEBUG)
							System.out.println(" PLAYING VIDEO FROM SDCARD");
						parameter.putBoolean("isStreaming", false);
						parameter.putString(
								"videoPath",
								MyScrollView.basePath + "/Episodes"
										+ "/" + MyScrollView.localeStr + "/"
										+ XMLData.episode_VideoName.get(rowId));
					} else {
						// A downloaded file that has gone is handled like a missing partial file:
						// the controls are reset to Download and the episode streams instead.
						if (Constant.DEBUG)
							System.out
									.println("Somebody Deleted File : PLAYING VIDEO STREAMING");

						downloadProgressButton.setTag("Download");
						downLoadProgressButtonHeading
								.setText(R.string.AP_DOWNLOAD);
						MyScrollView.getInstance().tableView
								.checkNstopFileIOof(rowId);
						EpisodeInfoView.clipImage(downloadProgressButton,
								myAbsoluteLayout, indicator, 0);
						parameter.putBoolean("isStreaming", true);
						parameter
								.putString(
										"videoPath",
										MyScrollView.episodesUrl
												+ MyScrollView.getGenration()
												+ MyScrollView.localeStr
												+ "/"
												+ XMLData.episode_VideoName
														.get(rowId));

					}
				}
				// context must be an Activity for this cast; the result arrives with request code
				// 11111.
				myIntent.putExtras(parameter);
				((Activity) context).startActivityForResult(myIntent, 11111);
			}
			else if (v.getId() >= Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON
					&& v.getId() < Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON + 99) {
				// Row of the touched download button. It is also the slot in tableView.fileIo that
				// holds this row's FileOperation.
				int rowId = v.getId() - Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON;
				if (Constant.DEBUG)
					System.out.println(" PROGESS IS : "
							+ proBar.getProgress());
				// Before acting on the tag, the indicator is moved to the progress bar's current
				// value and the heading color is restored.
				clipImage(downloadProgressButton, myAbsoluteLayout, indicator,
						proBar.getProgress());
				downLoadProgressButtonHeading.setTextColor(0xFF362815);

				if (Constant.DEBUG)
					System.out.println(" EpiSodeInfoView On DOWNLOAD BUT "
							+ "Current TAg : " + v.getTag());
				if (v.getTag() == "Download") {
					if (Constant.DEBUG)
						System.out
								.println("Constant.THREADS_RUNNING>>"
										+ Constant.THREADS_RUNNING);
					// A new download starts only while Constant.THREADS_RUNNING is below 2;
					// otherwise VerticalScrollEx.ShowErrorOnConnection is shown instead.
					if (Constant.THREADS_RUNNING < 2) {
						if (Constant.DEBUG)
							System.out
									.println("EPI Coming here in TableRow No : "
											+ rowId);

						// The FileOperation gets this row's progress bar, button, heading, layout
						// and indicator. The button passed here is v itself, the touched view.
						MyScrollView.getInstance().tableView.fileIo[rowId] = new FileOperation(
								rowId, proBar, (ImageButton) v,
								downLoadProgressButtonHeading,
								myAbsoluteLayout, indicator);
						// setPath gets 1, the stream URL and the one-based episode number. The
						// local path is given to deleteFile before execute starts the operation.
						MyScrollView.getInstance().tableView.fileIo[rowId].setPath(
								1,
								MyScrollView.episodesUrl
										+ MyScrollView.getGenration()
										+ MyScrollView.localeStr
										+ "/"
										+ XMLData.episode_VideoName.get(v
												.getId()
												- Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON),index + 1);
						MyScrollView.getInstance().tableView.fileIo[rowId]
								.deleteFile(MyScrollView.basePath
										+ "/Episodes" + "/"
										+ MyScrollView.localeStr + "/"
										+ XMLData.episode_VideoName.get(v
												.getId()
												- Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON));
						MyScrollView.getInstance().tableView.fileIo[rowId]
								.execute();
						// The tag becomes Pause at once, so the next release pauses this download.
						v.setTag("Pause");
						downLoadProgressButtonHeading
								.setText(R.string.AP_CONNECTING);
						// A fresh download starts the indicator from 0, not from the bar's old
						// progress.
						clipImage(downloadProgressButton, myAbsoluteLayout,
								indicator, 0);
					} else {
						VerticalScrollEx.ShowErrorOnConnection(18, false, 1, 1);
					}

				} else if (v.getTag() == "Pause") {
					// Cancels the row's operation and clears its slot. Any exception, such as a
					// NullPointerException from an empty slot, is ignored so the UI still updates
					// below.
					try {
						MyScrollView.getInstance().tableView.fileIo[rowId]
								.onCancelled();
						MyScrollView.getInstance().tableView.fileIo[rowId] = null;
					} catch (Exception e) {
						// ignored
					}
					if (Constant.DEBUG)
						System.out.println("Coming in Pause");
					// The indicator stays at the bar's progress and the heading shows the resume
					// label.
					clipImage(downloadProgressButton, myAbsoluteLayout,
							indicator, proBar.getProgress());
					downLoadProgressButtonHeading.setText(R.string.AP_RESUME);

				} else if (v.getTag() == "Resume") {
					// Same concurrency limit and setup as Download, except no deleteFile call is
					// made. The indicator stays at the current progress rather than dropping to 0.
					if (Constant.THREADS_RUNNING < 2) {
						if (Constant.DEBUG)
							System.out
									.println("EPI Coming here in TableRow No : "
											+ rowId);

						// Unlike the Download branch, this passes the downloadProgressButton field
						// instead of v.
						MyScrollView.getInstance().tableView.fileIo[rowId] = new FileOperation(
								rowId, proBar, downloadProgressButton,
								downLoadProgressButtonHeading,
								myAbsoluteLayout, indicator);
						MyScrollView.getInstance().tableView.fileIo[rowId].setPath(
								1,
								MyScrollView.episodesUrl
										+ MyScrollView.getGenration()
										+ MyScrollView.localeStr
										+ "/"
										+ XMLData.episode_VideoName.get(v
												.getId()
												- Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON),index + 1);
						MyScrollView.getInstance().tableView.fileIo[rowId]
								.execute();
						v.setTag("Pause");
						clipImage(downloadProgressButton, myAbsoluteLayout,
								indicator, proBar.getProgress());
						downLoadProgressButtonHeading
								.setText(R.string.AP_CONNECTING);
					} else {
						VerticalScrollEx.ShowErrorOnConnection(18, false, 1, 1);
					}

				} else if (v.getTag() == "Delete") {

					// Delete passes the local file path, this view and the row to MyScrollView's
					// delete dialog, which handles the deletion.
					if (Constant.DEBUG)
						System.out
								.println("Episode detail Delete option pressed..."
										+ rowId);
					MyScrollView.getInstance().showFileDeletDialog(
							MyScrollView.basePath + "/Episodes"
									+ "/" + MyScrollView.localeStr + "/"
									+ XMLData.episode_VideoName.get(rowId), this,
							null, rowId);
				}

			}
			else if (v.getId() >= Constant.BASE_ID_EPI_DETAIL_BUTTON
					&& v.getId() < Constant.BASE_ID_EPI_DETAIL_BUTTON + 99) {
				// Releasing the detail arrow restores the normal panel and arrow drawables; no
				// other action is taken here.
				EpisodePanel.setBackgroundResource(R.drawable.episode_bg);
				episodeDetailButton.setBackgroundResource(R.drawable.epi_detail_arrow);
			}

			break;

		case MotionEvent.ACTION_CANCEL:

			// Cancel undoes the DOWN highlighting without starting playback, downloads or dialogs.
			if (v.getId() >= Constant.BASE_ID_EPI_ABSLAYOUT
					&& v.getId() < Constant.BASE_ID_EPI_ABSLAYOUT + 99) {
				if (Constant.DEBUG)
					System.out.println(" TAble onTouchACTION_CANCEL");
			}
			else if (v.getId() >= Constant.BASE_ID_EPI_PLAY_BUTTON
					&& v.getId() < Constant.BASE_ID_EPI_PLAY_BUTTON + 99) {
				playButton.setBackgroundResource(R.drawable.play_button);
			}
			else if (v.getId() >= Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON
					&& v.getId() < Constant.BASE_ID_EPI_DOWNLOAD_PROBUTTON + 99) {
				// Moves the indicator back to the bar's progress after a cancelled press on the
				// download button.
				clipImage(downloadProgressButton, myAbsoluteLayout, indicator,
						proBar.getProgress());
				downLoadProgressButtonHeading.setTextColor(0xFF362815);
			}
			else if (v.getId() >= Constant.BASE_ID_EPI_DETAIL_BUTTON
					&& v.getId() < Constant.BASE_ID_EPI_DETAIL_BUTTON + 99) {
				EpisodePanel.setBackgroundResource(R.drawable.episode_bg);
				episodeDetailButton.setBackgroundResource(R.drawable.epi_detail_arrow);
			}

			break;

		}

		// Once bypassing is off, every event reaching here is consumed.
		return true;
	}
}
