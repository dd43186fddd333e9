package com.alsavel.photoeffect.tinyplanet.iap;

import app.billing.iab.BillingResult;

/**
 * Exception thrown when something went wrong with in-app billing.
 * It holds the billing result that caused it to be thrown.
 */
public class IabException extends Exception {
	public BillingResult result;
	public IabException(int response, String message) {
		// The message comes from BillingResult, so it may differ from the raw message argument.
		super((new BillingResult(response, message)).message, null);
		result = new BillingResult(response, message);
	}
	public IabException(int response, String message, Exception cause) {
		super((new BillingResult(response, message)).message, cause);
		result = new BillingResult(response, message);
	};
}
