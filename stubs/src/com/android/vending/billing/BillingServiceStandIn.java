// Stand-in for the Play Store's billing service: answers unpaid (SKU details, nothing owned, purchase screen cancelled).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Locale;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String EXTRA_SKU = "ITEM_ID";
	public static final String EXTRA_PAYLOAD = "DEVELOPER_PAYLOAD";

	protected final Context context;

	public BillingServiceStandIn(Context context) {
		this.context = context;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		// Every SKU gets an entry, unknown ones as "Product" at $0.99 USD; Play leaves out SKUs it
		// does not know and prices the rest from the store listing.
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			details.add(skuDetails(sku, type));
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	protected String skuDetails(String sku, String type) {
		long micros = 990000;
		String title = "Product";
		if (sku.equals("com.symenia.games.colorfill2.iap.managed.5clues")) {
			title = "5 clues";
		} else if (sku.equals("com.symenia.games.colorfill2.iap.managed.20clues")) {
			micros = 2990000;
			title = "20 clues";
		} else if (sku.equals("com.symenia.games.colorfill2.iap.unlimitedclues")) {
			micros = 4990000;
			title = "Unlimited clues";
		}
		return "{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"" + String.format(Locale.US, "$%.2f", micros / 1e6)
				+ "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\",\"title\":\""
				+ title + "\",\"description\":\"" + title + "\"}";
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent(ACTION_PURCHASE).setPackage("com.android.vending");
		screen.putExtra(EXTRA_SKU, sku);
		screen.putExtra(EXTRA_PAYLOAD, developerPayload);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	/** Result code of the purchase screen: the user leaves it without paying. */
	public int resultCode() {
		return Activity.RESULT_CANCELED;
	}

	/** Data the purchase screen returns: RESPONSE_CODE 1, user cancelled. */
	public Intent resultData(Intent screen) {
		return new Intent().putExtra("RESPONSE_CODE", 1);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		// Play also returns INAPP_PURCHASE_ITEM_LIST and INAPP_PURCHASE_SIGNATURE_LIST; this stub
		// sets only the data list.
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", ownedPurchases());
		return answer;
	}

	/** Purchase JSONs of owned products: none. */
	protected ArrayList<String> ownedPurchases() {
		return new ArrayList<String>();
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// Succeeds for any token without checking it, where Play returns an error code.
		return 0;
	}
}
