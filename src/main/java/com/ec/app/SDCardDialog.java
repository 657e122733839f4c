/*
 * Shows a blocking alert with the no-SD-card message as soon as this activity is created, and
 * marks it as running through a static flag on MyScrollView. The OK button is the intended way
 * out: it asks the MyScrollView instance to exit the app, closes the dialog and clears the flag.
 * Keys other than volume up and down are consumed, so Back does not dismiss it.
 */
package com.ec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class SDCardDialog extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Set before the dialog is built; only the OK handler resets it to false.
		MyScrollView.isSDCardDialogRunning  = true;
		final AlertDialog sdCardAlertDialog = new AlertDialog.Builder(this).create();
		sdCardAlertDialog.setMessage(getText(R.string.NO_SD_CARD));
		// A touch outside does not close it either.
		sdCardAlertDialog.setCancelable(false);
	    sdCardAlertDialog.setButton(getText(R.string.POP_OK), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if(Constant.DEBUG)
            		System.out.println("in sdCardAlertDialog touch...");
            	// Exit is requested first, then the dialog is cancelled and the flag cleared.
            	MyScrollView.getInstance().exitApp();
            	sdCardAlertDialog.cancel();
            	MyScrollView.isSDCardDialogRunning  = false;
            }
        }); 
	    sdCardAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
	    {
             @Override
             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)  {
                  // Only volume keys pass through; all other keys are swallowed
                  if(keyCode==KeyEvent.KEYCODE_VOLUME_UP || keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
                      return false;
                  else  {
                     if(Constant.DEBUG)
                      System.out.println("sdCardAlertDialog  on back key pressed");
                     // Returning true marks the key as handled, so Back never reaches the dialog's
                     // own dismissal.
                     return true;
                  }

             }
		});
	    sdCardAlertDialog.show();
	}
	
}
