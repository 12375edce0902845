// Stand-in for the in-app billing helper (billing services are not rebuilt): what the user owns.
// The stand-in's store sells nothing, so the inventory holds no purchase.
package com.android.billingutils;

public class Inventory {
	public Purchase getPurchase(String sku) {
		return null;
	}
}
