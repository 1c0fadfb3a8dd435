/*
 * Callback signalling that a purchase finished or failed; PG_Payment relays each outcome to
 * JavaScript.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

public interface IPaymentEventReceiver {
	void OnPaymentFinished();
	void OnPaymentFailed();
}
