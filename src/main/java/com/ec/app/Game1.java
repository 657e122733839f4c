/*
 * The first game's promotion card: Game2 built for entry 0, opening its link in a full-screen
 * GamePromoWebPage.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * Promotion card of the first game: Game2's card built from entry 0 of the XMLData
 * game-promotion data, whose priced button opens the game's web page.
 */
public class Game1 extends Game2 {

	public Game1(Context context1) {
		super(context1, 0);
	}

	/**
	 * Shows the game's link in GamePromoWebPage, which rebuilds Game1 when it is left.
	 */
	@Override
	void openGameLink() {
		// Index 0 makes the web page show the first game's link.
		GamePromoWebPage webPage = new GamePromoWebPage(getContext(), 0);
		webPage.requestFocus();
		webPage.requestFocusFromTouch();
		((Activity) getContext()).setContentView(webPage,
				new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, 0, 0));
		// Records the move so the state manager knows the promotion page is showing.
		StateManager.setStates(StateManager.current_screen, StateManager.GAME_PROMOTION_SCREEN);
	}
}
