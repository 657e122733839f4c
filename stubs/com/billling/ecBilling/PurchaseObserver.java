/*
 * Stand-in for the in-app billing library's observer that MyScrollView's ECPurchaseObserver
 * extends. The store's answers are run on the Handler given here (see ResponseHandler).
 */
package com.billling.ecBilling;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		// The activity is ignored here; the library's observer keeps it to start the store's buy
		// page.
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void post(Runnable answer) {
		mHandler.post(answer);
	}
}
