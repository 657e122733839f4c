/*
 * Stand-in for the in-app billing library's response dispatcher (MyScrollView registers its
 * observer). Each answer of the store is posted to the registered observer's Handler, so it runs
 * later on that Handler's thread, as a store's answer would; with no observer registered it is
 * dropped.
 */
package com.billling.ecBilling;

public class ResponseHandler {
	private static PurchaseObserver sObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sObserver == observer) {
			sObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(final boolean supported) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onBillingSupported(supported);
				}
			});
		}
	}

	static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
		}
	}

	static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState,
			final String productId, final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					// Quantity is always 1 here; the library's handler passes the count its
					// purchase database returns, updated on a background thread.
					observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime,
							developerPayload);
				}
			});
		}
	}
}
