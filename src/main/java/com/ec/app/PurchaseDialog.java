/*
 * Shows a purchase prompt as its own activity, with MyScrollView's pn_purchaseMsg as the text and
 * cancel and buy buttons. While the prompt is open, MyScrollView.isPurchaseDialogRunning is true,
 * and each button clears it before finishing the activity. Buy sets up a MyDialog, marks a
 * purchase in progress and passes pn_productID to MyScrollView.purchaseItem.
 */
package com.ec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

public class PurchaseDialog extends Activity {
	PurchaseDialog instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Raised before the dialog is built; within this class only the two button handlers clear
		// it again.
		MyScrollView.isPurchaseDialogRunning = true; 
		instance = this;
		final AlertDialog purchaseAlertDialog = new AlertDialog.Builder(this)
		.create();
		TextView myMsg = new TextView(this);
		myMsg.setText(MyScrollView.getInstance().pn_purchaseMsg);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);		
		// Pads the message view by 20 on the left and right and 10 above and below.
		purchaseAlertDialog.setView(myMsg, 20, 10, 20, 10);
		
		purchaseAlertDialog.setButton(getText(R.string.POP_CANCEL), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				purchaseAlertDialog.cancel();
				MyScrollView.isPurchaseDialogRunning = false; 
				PurchaseDialog.this.instance.finish();
			}
		});
		purchaseAlertDialog.setButton2(getText(R.string.POP_BUY), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				MyScrollView.loadDialog = new MyDialog(MyScrollView.getInstance());
				MyScrollView.isPurchaseInProgress = true;
				MyScrollView.purchaseItem(MyScrollView.getInstance().pn_productID);				
				MyScrollView.isPurchaseDialogRunning = false; 
				PurchaseDialog.this.instance.finish();
			}
		});
		purchaseAlertDialog.show();
		// Swallow every key except the volume keys, so the dialog can only be left via its buttons
		purchaseAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ans = false;
				
				// Returning false lets volume keys through, while returning true consumes every
				// other key, back included.
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
						|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					ans = false;
				} else {
					if (Constant.DEBUG)
						System.out.println("on back key pressed");
					ans = true;
				}
				return ans;
			}
		});
	}

}
