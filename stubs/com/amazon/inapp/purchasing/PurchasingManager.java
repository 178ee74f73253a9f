/*
 * Stand-in for Amazon's in-app purchasing client (com.amazon.inapp.purchasing.PurchasingManager).
 * Billing is not rebuilt and it answers unpaid: a purchase request is recorded and given a request
 * id, and nothing is bought. No observer is registered by the app, so no answer is delivered.
 */
package com.amazon.inapp.purchasing;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PurchasingManager {
	private static final List<String> requestedSkus = new ArrayList<String>();

	public static String initiatePurchaseRequest(String sku) {
		requestedSkus.add(sku);
		return UUID.randomUUID().toString();
	}

	/** The SKUs asked for so far, oldest first (for tests). */
	public static List<String> getRequestedSkus() {
		return requestedSkus;
	}
}
