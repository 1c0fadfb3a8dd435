/*
 * Holds what one inventory query found; IabHelper fills the package-private lists directly, and
 * the getters return copies so callers cannot change them.
 */
package com.renvirex.xmobile.hostapplib.XmobilePayment;

import java.util.ArrayList;
import java.util.List;

/** The purchases owned and the item details that one inventory query found. */
public class Inventory {
	final List<SkuDetails> mProducts = new ArrayList<SkuDetails>();
	final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public List<SkuDetails> getAllProducts() {
		return new ArrayList<SkuDetails>(mProducts);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
