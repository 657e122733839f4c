/*
 * Stand-in for the in-app billing library's service (MyScrollView's purchase flow). No store can
 * be reached here, so this answers as a store would for a user who has paid for nothing: billing
 * is supported; a purchase request is answered RESULT_USER_CANCELED (RESULT_SERVICE_UNAVAILABLE
 * when the device has no network, checked as MyScrollView.isNetworkAvailable does) and its
 * purchase state never changes; a restore finds nothing. Answers go through ResponseHandler and
 * arrive later on the registered observer's Handler.
 *
 * For tests only: markPaid(productId) makes the store hold that product as bought, so a later
 * request or restore reports PURCHASED for it (after RESULT_OK); clearPaid() forgets them all.
 */
package com.billling.ecBilling;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedHashSet;
import java.util.Set;

public class BillingService {
	private static final Set<String> sPaid = new LinkedHashSet<String>();
	private Context mContext;

	public class RequestPurchase {
		public final String mProductId;

		public RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public class RestoreTransactions {
	}

	/** For tests only: the store holds this product as bought from now on. */
	public static synchronized void markPaid(String productId) {
		sPaid.add(productId);
	}

	/** For tests only: the store holds nothing as bought. */
	public static synchronized void clearPaid() {
		sPaid.clear();
	}

	private static synchronized boolean isPaid(String productId) {
		return sPaid.contains(productId);
	}

	private static synchronized String[] paidProducts() {
		return sPaid.toArray(new String[sPaid.size()]);
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		// Answers true at once; the library's service sends this check to the market app, whose
		// answer may be false.
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId);
		if (!isNetworkAvailable()) {
			ResponseHandler.responseCodeReceived(request,
					Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
		} else if (isPaid(productId)) {
			ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
			ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, productId,
					System.currentTimeMillis(), developerPayload);
		} else {
			ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_USER_CANCELED);
		}
		// Always true here; the library's requestPurchase returns false when its request can't be
		// sent to the market service.
		return true;
	}

	public void restoreTransactions() {
		RestoreTransactions request = new RestoreTransactions();
		if (!isNetworkAvailable()) {
			ResponseHandler.responseCodeReceived(request,
					Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			return;
		}
		ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
		for (String productId : paidProducts()) {
			ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, productId,
					System.currentTimeMillis(), null);
		}
	}

	public void unbind() {
		// nothing is bound: there is no store to connect to
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && (ni.getType() == ConnectivityManager.TYPE_WIFI
				|| ni.getType() == ConnectivityManager.TYPE_MOBILE);
	}
}
