/*
 * Shows one promotion link full-screen in a WebView, with a centred progress spinner while pages
 * load. Every link followed inside the page loads in the same view. Releasing the back key steps
 * back through the page history, and once none is left it tears the WebView down and replaces the
 * content with the promotion card that matches gameLinkNo.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class GamePromoWebPage extends FrameLayout {
	private WebView mWebView;
	private Context context;
	private ProgressBar pd;
	/**
	 * Promotion entry whose link is loaded; 0 returns to Game1 and any other value returns to
	 * Game2.
	 */
	private int gameLinkNo;

	public GamePromoWebPage(Context context1, int gameLinkNo1) {
		super(context1);
		context = context1;
		gameLinkNo = gameLinkNo1;
		setFocusable(true);
		setFocusableInTouchMode(true);

		mWebView = new WebView(context);

		FrameLayout.LayoutParams mWebViewparam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		mWebViewparam.gravity = Gravity.CENTER;
		addView(mWebView, mWebViewparam);

		LayoutInflater inflater = MyScrollView.getInstance()
				.getLayoutInflater();
		// Inflated without a parent and then added as a second child, so it is drawn over the
		// WebView.
		pd = (ProgressBar) inflater.inflate(R.layout.progressbarblack, null);
		if(Constant.DEBUG)
			Log.i("GP", "PD " + pd);
		FrameLayout.LayoutParams pdparam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		pdparam.gravity = Gravity.CENTER;
		addView(pd, pdparam);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView.
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onLoadResource(WebView view, String s) {
				// Shown on each resource load while the page is loading and hidden on page finish;
				// resources that load after the page finishes leave it hidden.
				if (view.getProgress() < 100)
					pd.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// INVISIBLE keeps the spinner's place in the layout while hiding it.
				pd.setVisibility(View.INVISIBLE);
			}

		});

		mWebView.loadUrl(XMLData.getGameProLink(gameLinkNo));

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		if (Constant.DEBUG)
			System.out.println(keyCode + " web page key up>>" + event.getAction());

		// Only the back key's release steps back through the page history. With no history
		// left, the page is torn down and the promotion card is rebuilt.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// Returning false leaves other key releases unhandled.
			return false;
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// The views are detached before the WebView is stopped, cleared and destroyed; after
			// that the field is null and the WebView must not be used again.
			removeAllViews();
			mWebView.stopLoading();
			mWebView.clearAnimation();
			mWebView.clearDisappearingChildren();
			mWebView.clearFormData();
			mWebView.clearSslPreferences();
			mWebView.clearView();
			mWebView.clearHistory();
			mWebView.destroyDrawingCache();
			mWebView.freeMemory();
		    mWebView.destroy();
		    System.gc();
			mWebView = null;

			if (gameLinkNo == 0) {
				Game1 game1_promo = new Game1(context);
				game1_promo.requestFocus();
				game1_promo.requestFocusFromTouch();
				((Activity) context)
						.setContentView(game1_promo,
								new AbsoluteLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT, 0, 0));
				// Records the move to the promotion card matching the entry that was just rebuilt.
				StateManager.setStates(StateManager.current_screen,
						StateManager.GAME1_PROMOTION_SCREEN);
			} else {
				Game2 game2_promo = new Game2(context);
				game2_promo.requestFocus();
				game2_promo.requestFocusFromTouch();
				((Activity) context)
						.setContentView(game2_promo,
								new AbsoluteLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT, 0, 0));
				StateManager.setStates(StateManager.current_screen,
						StateManager.GAME2_PROMOTION_SCREEN);
			}
		}
		return true;
	}

}
