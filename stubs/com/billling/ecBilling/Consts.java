/*
 * Stand-in for the in-app billing library's constants (MyScrollView's purchase observer): the
 * state of a purchase and the answers the store gives to a request.
 */
package com.billling.ecBilling;

public class Consts {

	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	/**
	 * No valueOf(int) here, unlike the library's enums.
	 */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
	}
}
