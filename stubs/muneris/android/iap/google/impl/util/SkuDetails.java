/*
 * Stand-in for Muneris' Google in-app billing helper (muneris.android.iap.google.impl.util.SkuDetails):
 * the store's details of one SKU. The stand-in store keeps no catalogue, so a SKU is all it holds.
 */
package muneris.android.iap.google.impl.util;

public class SkuDetails {
	private final String sku;

	public SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "SkuDetails: " + sku;
	}
}
