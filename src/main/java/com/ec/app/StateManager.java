/*
 * Holds the app's current and previous screen ids as static fields, plus the integer id for each
 * screen.
 */
package com.ec.app;

public class StateManager {

	/**
	 * Static, so every caller reads and writes the same values.
	 */
	public static int current_screen = 0;
	public static int Previous_screen = 0;	
	
	public static final int MAIN_SCREEN = 0;
	public static final int EPI_LIST_SCREEN = 1;
	public static final int EPI_DETAIL_SCREEN = 2;
	public static final int CHAR_LIST_SCREEN = 6;
	public static final int CHAR_DESC_SCREEN = 8;
	public static final int COMIC_LIST_SCREEN = 14;
	public static final int BEHIND_SCN_LIST_SCREEN = 15;
	public static final int GAME_PROMOTION_SCREEN = 16;
	public static final int GAME1_PROMOTION_SCREEN = 17;
	public static final int GAME2_PROMOTION_SCREEN = 18;
	public static final int ACTS_SCN_LIST_SCREEN = 20;
	
	/**
	 * Thirteen is not used by any screen constant here.
	 */
	public static final int NONE = 13;
	
	/**
	 * Both ids are taken from the caller; the old current screen is not copied into the previous
	 * one.
	 */
	public static void setStates(int pre_screen, int crnt_screen)
	{
		Previous_screen = pre_screen;
		current_screen = crnt_screen;
	}
}
