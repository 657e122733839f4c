/*
 * Shows, as soon as it is built, a dialog with the `custom_dialog` layout and a transparent
 * background. It can't be cancelled and consumes all key and trackball events, so only code can
 * dismiss it.
 */
package com.ec.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class MyDialog extends  Dialog  {

	
  	public MyDialog(Context context) {
		super(context);
		setContentView(R.layout.custom_dialog);
		// Colour 0 is fully transparent, so only the layout itself is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(false);
		
		if(Constant.DEBUG){
			System.out.println("in creating MyDialog");
		}
		
		show();
	}
 	
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(Constant.DEBUG){
			System.out.println("in mydialog dispatchKeyEvent");
		}
		
		// Returning true consumes every key, back included, so the user can't close the dialog.
		return true;
	}
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		if(Constant.DEBUG){
			System.out.println("in mydialog dispatchTrackballEvent");
		}
		return true;
	}
	
}
