/*
 * Stand-in for Muneris' Google in-app billing helper (muneris.android.iap.google.impl.util.Purchase):
 * one item bought from the store, with its order id, token, time and the purchase's JSON. The
 * stand-in store has no signing key, so the signature is empty.
 */
package muneris.android.iap.google.impl.util;

import com.google.gson.JsonObject;

public class Purchase {
	private final String sku;
	private final String orderId;
	private final String token;
	private final long purchaseTime;
	private final String originalJson;

	public Purchase(String sku, String orderId, String token, long purchaseTime) {
		this.sku = sku;
		this.orderId = orderId;
		this.token = token;
		this.purchaseTime = purchaseTime;
		JsonObject json = new JsonObject();
		json.addProperty("orderId", orderId);
		json.addProperty("productId", sku);
		json.addProperty("purchaseTime", purchaseTime);
		json.addProperty("purchaseToken", token);
		originalJson = json.toString();
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getSignature() {
		return "";
	}

	public String getOriginalJson() {
		return originalJson;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
