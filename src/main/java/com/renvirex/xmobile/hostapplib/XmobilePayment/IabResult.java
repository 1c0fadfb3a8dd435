/*
 * Wraps one response code with a message. Only code 0 counts as success, so every helper code
 * below zero and every nonzero service code is a failure.
 */
package com.renvirex.xmobile.hostapplib.XmobilePayment;

/** The outcome of an in-app billing operation: a response code and a message for the log. */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
