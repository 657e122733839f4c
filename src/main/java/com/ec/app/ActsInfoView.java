/*
 * Builds the panel for one act in a list: the View itself draws nothing, but initialiseAllElements
 * assembles an AbsoluteLayout with a background, the act image, heading, act number, info text and
 * a buy label, and wraps it in myFrameLayout. Each child id is a base constant plus the act id,
 * which lets onTouch recover the act from the touched layout. initialiseAllElements must run
 * before addOnTouchListners, which attaches this object as the layout's touch listener. Touches
 * are ignored until setBypassTouchEvent(false); then a press highlights the panel and a release
 * asks for purchase confirmation, ending in MyScrollView.purchaseItem.
 */
package com.ec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ActsInfoView extends View implements View.OnTouchListener
{
	ImageView ActsPanel, ActsBg;
	TextView actHeading, actNo, actInfo, downLoadProgressButtonHeading;
	String TOKEN = "ActsInfoView";
	private AbsoluteLayout myAbsoluteLayout;
	FrameLayout myFrameLayout;
	/**
	 * Base panel size in unscaled pixels; positions and sizes below are multiplied by
	 * Constant.SCALE, so at a scale of 1.5 the panel is 426 by 166.
	 */
	private static int bgImageWithoutGlow_width = 284, bgImageWithoutGlow_height = 111;
	private static Bitmap bgImageWithoutGlow, downloadProButtonBitmap;
	private int index;
	private Context context;
	/**
	 * Static, so each new instance recomputes them from the current Constant.SCALE for all
	 * instances.
	 */
	private static int downloadProButtonBitmap_width, downloadProButtonBitmap_height;
	/**
	 * While true, onTouch returns false without reacting, leaving the event to the layout's own
	 * handling.
	 */
	private boolean byPassTouchEvents;

	public ActsInfoView(Context context)
	{
		super(context);

		this.context = context;

		downloadProButtonBitmap_width = (int) (97 * Constant.SCALE);
		downloadProButtonBitmap_height = (int) (15 * Constant.SCALE);

		// New panels start out ignoring touches; setBypassTouchEvent(false) turns them on.
		byPassTouchEvents = true;

	}

	public void setBypassTouchEvent(boolean flag)
	{
		byPassTouchEvents = flag;
	}

	public boolean getBypassTouchEvent()
	{
		return this.byPassTouchEvents;
	}

	/**
	 * id selects the act for the texts, the image and every id offset, and must be below 99 for
	 * onTouch to accept the layout; isLocked swaps in the coming-soon background and blanks the
	 * info text.
	 */
	public void initialiseAllElements(int id, boolean isLocked)
	{
		index = id;

		// The 24-unit start values are overwritten in both branches below, so the background sits
		// at 0,0 either way.
		int posX = (int) (24 * Constant.SCALE), posY = (int) (24 * Constant.SCALE);

		myAbsoluteLayout = new AbsoluteLayout(context);
		myAbsoluteLayout.setId(Constant.BASE_ID_ACT_ABSLAYOUT + id);
		myAbsoluteLayout.setMinimumHeight((int) (bgImageWithoutGlow_height * Constant.SCALE));
		myAbsoluteLayout.setMinimumWidth((int) (bgImageWithoutGlow_width * Constant.SCALE));
		// Gives the layout bounds of the scaled panel size before it is ever measured.
		myAbsoluteLayout.layout(0, 0, (int) (bgImageWithoutGlow_width * Constant.SCALE), (int) (bgImageWithoutGlow_height * Constant.SCALE));

		if (isLocked)
		{
			posX = 0;
			posY = 0;
			ActsPanel = new ImageView(context);
			ActsPanel.setBackgroundResource(R.drawable.episode_bg_comingsoon);
			ActsPanel.setId(Constant.BASE_ID_EPI_BG + id);
			ActsPanel.setMinimumWidth((int) (bgImageWithoutGlow_width * Constant.SCALE));
			ActsPanel.setMinimumHeight((int) (bgImageWithoutGlow_height * Constant.SCALE));
			AbsoluteLayout.LayoutParams EpisodePanelParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, posX, posY);
			myAbsoluteLayout.addView(ActsPanel, EpisodePanelParam);
		}
		else
		{
			posX = 0;
			posY = 0;
			ActsPanel = new ImageView(context);
			ActsPanel.setBackgroundResource(R.drawable.episode_bg);
			ActsPanel.setId(Constant.BASE_ID_EPI_BG + id);
			ActsPanel.setMinimumWidth((int) (bgImageWithoutGlow_width * Constant.SCALE));
			ActsPanel.setMinimumHeight((int) (bgImageWithoutGlow_height * Constant.SCALE));
			AbsoluteLayout.LayoutParams EpisodePanelParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, posX, posY);
			myAbsoluteLayout.addView(ActsPanel, EpisodePanelParam);
		}

		myAbsoluteLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		posX = (int) (112 * Constant.SCALE);
		posY = (int) (44 * Constant.SCALE);

		ActsBg = new ImageView(context);
		// One act image per id, laid out consecutively in the drawables
		ActsBg.setImageResource(R.drawable.episode_scene03 + id);

		ActsBg.setId(Constant.BASE_ID_ACT_BG + id);
		ActsBg.setMinimumWidth((int) (166 * Constant.SCALE));
		ActsBg.setMinimumHeight((int) (53 * Constant.SCALE));
		AbsoluteLayout.LayoutParams EpisodeBgParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, posX, posY);
		myAbsoluteLayout.addView(ActsBg, EpisodeBgParam);

		// HEADING
		posX = (int) (27 * Constant.SCALE);
		posY = (int) (58 * Constant.SCALE);
		actHeading = new TextView(context);
		actHeading.setBackgroundColor(Color.TRANSPARENT);
		actHeading.setId(Constant.BASE_ID_ACT_HEADING + id);
		actHeading.setMaxLines(2);
		actHeading.setText(XMLData.getActName(id));
		actHeading.setTypeface(Typeface.DEFAULT_BOLD);
		actHeading.setTextSize(13 * Constant.FONT_SCALE);
		actHeading.setTextColor(Color.WHITE);
		// The heading is 1.5/3, half the panel, wide: 142 px at scale 1, and 2.5 times the pixel
		// text size tall, room for its two lines.
		actHeading.setMinWidth((int) ((bgImageWithoutGlow_width * Constant.SCALE) * 1.5f / 3));
		actHeading.setMinHeight((int) (actHeading.getTextSize() * 2.5f));
		actHeading.setMaxWidth((int) ((bgImageWithoutGlow_width * Constant.SCALE) * 1.5f / 3));
		actHeading.setMaxHeight((int) (actHeading.getTextSize() * 2.5f));
		AbsoluteLayout.LayoutParams episodeHeadingParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, posX, posY);
		myAbsoluteLayout.addView(actHeading, episodeHeadingParam);

		// ACT NUMBER HEADING

		posX = (int) (28 * Constant.SCALE);
		posY = (int) (44 * Constant.SCALE);

		actNo = new TextView(context);
		actNo.setBackgroundColor(Color.TRANSPARENT);
		actNo.setText(XMLData.getActTitle(id));
		actNo.setTypeface(Typeface.DEFAULT_BOLD);
		actNo.setTextSize(10 * Constant.FONT_SCALE);
		actNo.setTextColor(0xff41EBFF);
		// The cast happens before the multiply, so at scale 1 the act number is 284 * 2 / 3 = 189
		// px wide.
		actNo.setMinWidth((int) (bgImageWithoutGlow_width * Constant.SCALE) * 2 / 3);
		actNo.setMinHeight((int) (actNo.getTextSize() * 1.5f));
		actNo.setMaxWidth((int) (bgImageWithoutGlow_width * Constant.SCALE) * 2 / 3);
		actNo.setMaxHeight((int) (actNo.getTextSize() * 1.5f));

		AbsoluteLayout.LayoutParams episodeNoParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, posX, posY);
		myAbsoluteLayout.addView(actNo, episodeNoParam);

		// ACT INFO

		actInfo = new TextView(context);
		actInfo.setBackgroundColor(Color.TRANSPARENT);
		actInfo.setId(Constant.BASE_ID_ACT_INFO + id);
		actInfo.setMaxLines(2);
		// A locked act shows only a space, while the min and max sizes below still apply.
		if (isLocked)
			actInfo.setText(" ");
		else
			actInfo.setText(XMLData.getActInfo(id));
		actInfo.setTypeface(Typeface.DEFAULT_BOLD);
		actInfo.setTextSize(13 * Constant.FONT_SCALE);
		actInfo.setTextColor(0xffFFC268);
		// One third of the panel wide, 94 px at scale 1, and three text sizes tall for at most two
		// lines at 1.25 spacing.
		actInfo.setMinWidth((int) (bgImageWithoutGlow_width * Constant.SCALE) / 3);
		actInfo.setMinHeight((int) (actInfo.getTextSize() * 3));
		actInfo.setMaxWidth((int) (bgImageWithoutGlow_width * Constant.SCALE) / 3);
		actInfo.setMaxHeight((int) (actInfo.getTextSize() * 3));
		actInfo.setLineSpacing(0, 1.25f);
		actInfo.setGravity(Gravity.CENTER);

		posX = (int) (170 * Constant.SCALE);
		posY = (int) (50 * Constant.SCALE);

		AbsoluteLayout.LayoutParams episodeReleaseDateParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, posX, posY);
		myAbsoluteLayout.addView(actInfo, episodeReleaseDateParam);

		// Download progress button Heading

		posX = (int) (22 * Constant.SCALE);
		posY = (int) (94 * Constant.SCALE);
		downLoadProgressButtonHeading = new TextView(context);
		downLoadProgressButtonHeading.setBackgroundColor(Color.TRANSPARENT);
		downLoadProgressButtonHeading.setId(Constant.BASE_ID_ACT_DOWN_PROBUTTON_HEADING + id);
		downLoadProgressButtonHeading.setMaxLines(1);
		downLoadProgressButtonHeading.setText(R.string.POP_BUY);
		downLoadProgressButtonHeading.setTypeface(Typeface.DEFAULT_BOLD);
		downLoadProgressButtonHeading.setTextSize(11 * Constant.FONT_SCALE);
		downLoadProgressButtonHeading.setTextColor(0xff362815);
		downLoadProgressButtonHeading.setMinWidth((int) (98 * Constant.SCALE));
		// The buy label's height is the static 15-unit button height set by the constructor.
		downLoadProgressButtonHeading.setMinHeight(downloadProButtonBitmap_height);
		downLoadProgressButtonHeading.setMaxWidth((int) (98 * Constant.SCALE));
		downLoadProgressButtonHeading.setMaxHeight(downloadProButtonBitmap_height);

		downLoadProgressButtonHeading.setGravity(Gravity.CENTER);

		AbsoluteLayout.LayoutParams downLoadProgressButtonHeadingParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, posX, posY);
		myAbsoluteLayout.addView(downLoadProgressButtonHeading, downLoadProgressButtonHeadingParam);

		// The frame gets an id from the act id and holds the whole panel as its only child.
		myFrameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams myFrmParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		myFrameLayout.setId(Constant.BASE_ID_ACT_FRAMELAYOUT + id);
		myFrameLayout.addView(myAbsoluteLayout);

	}

	public void addOnTouchListners()
	{
		// Needs initialiseAllElements first, since myAbsoluteLayout is created there.
		myAbsoluteLayout.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		boolean isReturn;
		if (byPassTouchEvents)
		{
			isReturn = false;

		}
		else
		{

			// Once touches are enabled every action is consumed, including moves and actions not
			// listed below.
			isReturn = true;

			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:

					// Ids from BASE_ID_ACT_ABSLAYOUT up to 98 past it belong to act layouts; other
					// views get no highlight.
					if (v.getId() >= Constant.BASE_ID_ACT_ABSLAYOUT && v.getId() < (Constant.BASE_ID_ACT_ABSLAYOUT + 99))
					{
						ActsPanel.setBackgroundResource(R.drawable.episode_bg_highlight);
					}

					break;

				case MotionEvent.ACTION_UP:

					// In offline login with no retry already under way, a release first asks the
					// list behind to reload server data, then still goes on to the dialog.
					if (Constant.isLoginOFFLine && !Constant.isRETRY_TO_FETCH_INFO)
					{
						MyScrollView.getInstance().behindSCNListView.retryToLoadServerData();

					}
					if (v.getId() >= Constant.BASE_ID_ACT_ABSLAYOUT && v.getId() < (Constant.BASE_ID_ACT_ABSLAYOUT + 99))
					{

						// The act id is the offset of the view id, so act 3's layout gives rowId 3
						// and later the product "act_3".
						int rowId = v.getId() - Constant.BASE_ID_ACT_ABSLAYOUT;

						// Release and cancel both put back episode_bg after the ACTION_DOWN
						// highlight.
						ActsPanel.setBackgroundResource(R.drawable.episode_bg);
						showPurchaseConfirmation(rowId);

					}

					break;

				case MotionEvent.ACTION_CANCEL:
					if (v.getId() >= Constant.BASE_ID_ACT_ABSLAYOUT && v.getId() < (Constant.BASE_ID_ACT_ABSLAYOUT + 99))
					{
						if (Constant.DEBUG)
							System.out.println(" TAble onTouchACTION_CANCEL");

						ActsPanel.setBackgroundResource(R.drawable.episode_bg);
					}

					break;

				default:
					isReturn = true;
					break;
			}
		}

		return isReturn;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{

		// Swallow second and third pointer down/up events
		if (ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_2_UP
				|| ev.getAction() == MotionEvent.ACTION_POINTER_3_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_3_UP)
		{
			return true;
		}
		else
		{
			// Other actions, including the first pointer's down and up, go through the normal View
			// dispatch.
			return super.dispatchTouchEvent(ev);
		}

	}

	/**
	 * Without network only an offline notice is shown, whose OK also dismisses the shared loading
	 * dialog if it is showing. With network, puchaseId must index R.array.ACT_PURCHASE_MSG, which
	 * names the item in the question.
	 */
	private void showPurchaseConfirmation(final int puchaseId)
	{

		if (!MyScrollView.getInstance().isNetworkAvailable())
		{
			AlertDialog.Builder alert_box = new AlertDialog.Builder(MyScrollView.mainActivity);

			alert_box.setMessage(context.getString(R.string.OFFLINE_MSG));

			alert_box.setPositiveButton(context.getString(R.string.POP_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{

					if (MyScrollView.loadDialog != null && MyScrollView.loadDialog.isShowing())
					{
						MyScrollView.loadDialog.dismiss();
					}
				}
			});

			alert_box.show();

		}
		else
		{

			final AlertDialog purchaseAlertDialog = new AlertDialog.Builder(context).create();
			TextView myMsg = new TextView(context);
			// The message is PURCHASE_MSG, a blank line, then the act's entry and a question mark.
			myMsg.setText(context.getText(R.string.PURCHASE_MSG) + "\n\n" + context.getResources().getStringArray(R.array.ACT_PURCHASE_MSG)[puchaseId] + "?");
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			purchaseAlertDialog.setView(myMsg, 20, 0, 20, 0);

			purchaseAlertDialog.setButton(context.getText(R.string.POP_CANCEL), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					purchaseAlertDialog.cancel();
				}
			});

			// Buy stores a new loading dialog in the shared static field and sets the in-progress
			// flag before requesting the product "act_" plus the id.
			purchaseAlertDialog.setButton2(context.getText(R.string.POP_BUY), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					MyScrollView.loadDialog = new MyDialog(context);
					MyScrollView.isPurchaseInProgress = true;

					MyScrollView.purchaseItem("act_" + puchaseId);
				}
			});

			purchaseAlertDialog.show();

			// Volume keys pass through and change the volume; every other key, back included, is
			// consumed, so back does not cancel the dialog. The listener is attached after show()
			// but still applies to later key presses.
			purchaseAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					boolean isReturn;
					if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
					{
						isReturn = false;
					}
					else
					{
						isReturn = true;
						if (Constant.DEBUG)
							System.out.println("on back key pressed");
					}
					return isReturn;
				}

			});
		}
	}

}
