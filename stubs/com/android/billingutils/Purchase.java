// Stand-in for the in-app billing helper (billing services are not rebuilt): a bought item.
package com.android.billingutils;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
