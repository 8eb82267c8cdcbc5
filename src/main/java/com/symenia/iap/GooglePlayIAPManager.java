/*
 * Wraps the Play in-app billing service, at API version 3, behind IAPInterface for one Android
 * activity. init binds the service, and onServiceConnected stores the binder; the query, purchase,
 * listing and consume calls use that binder directly, so each of them needs the connection first.
 * A purchase starts the Play buy flow and records the listener, a payload and a consumable flag in
 * fields. The activity must forward its result to onActivityResult, which matches the payload,
 * consumes consumable items, then reports to that listener. SKU details and purchase records
 * arrive as JSON strings and are parsed with libGDX Json.
 */
package com.symenia.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayIAPManager implements ServiceConnection, IAPInterface{
	Activity activity;
	/**
	 * This is null until onServiceConnected and null again after onServiceDisconnected; destroy
	 * checks it before unbinding.
	 */
	IInAppBillingService iapService;
	
	Json json;
	
	/**
	 * The request code for the buy flow; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQUEST_CODE = 1001;
	
	IAPInitListener initListener;
	IAPPurchaseListener iapPurchaseListener;
	
	/**
	 * State for the single outstanding buy flow. Each new purchase call overwrites these fields,
	 * so onActivityResult matches only against the most recently started purchase.
	 */
	boolean purchaseConsumable;
	String purchasePayload;
	
	public GooglePlayIAPManager(Activity gameActivity) {
		activity = gameActivity;
		json = new Json();
	}

	@Override
	public void init(IAPInitListener initListener) {
		this.initListener = initListener;
    	Intent serviceIntent =
    	    new Intent("com.android.vending.billing.InAppBillingService.BIND");
    	// setPackage makes the intent explicit, which Android requires for bindService, and limits
    	// the bind to the Play Store package.
    	serviceIntent.setPackage("com.android.vending");
    	activity.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder service) {
		iapService = IInAppBillingService.Stub.asInterface(service);
		// init must have set initListener before the system calls this, because both connection
		// callbacks report through it.
		initListener.connected();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		iapService = null;
		initListener.disconnected();
	}

	public void destroy() {
		// Unbinds only while a binder is held.
		if(iapService != null) activity.unbindService(this);
	}

	@Override
	public void querySkus(final ArrayList<String> itemSkus, IAPSKUQueryListener skuQueryListener) {
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", itemSkus);
		Bundle skuDetails;
		try {
			// Here 3 is the billing API version and "inapp" is the item type. The returned bundle
			// carries RESPONSE_CODE, where 0 means success.
			skuDetails = iapService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
	        int response = skuDetails.getInt("RESPONSE_CODE");
	        if (response == 0) {
	           ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
	           
	           List<ProductGO> products = new ArrayList<ProductGO>();
	           // Each DETAILS_LIST entry is one JSON string, parsed into a ProductGO and added in
	           // the order the service returned it.
	           for(int i = 0; i < responseList.size(); i++){
	        	   ProductGO product = json.fromJson(ProductGO.class, responseList.get(i));
	        	   products.add(product);
	           }
	           
	           skuQueryListener.queryOk(products);
	        } else {
	        	// A non-zero response code and a RemoteException both end in queryError, which
	        	// carries no detail.
	        	skuQueryListener.queryError();
	        }
		} catch (RemoteException e) {
			skuQueryListener.queryError();
		}
	}

	@Override
	public void purchaseConsumable(String sku, IAPPurchaseListener purchaseListener) {
		try {
			iapPurchaseListener = purchaseListener;
			purchaseConsumable = true;
			// Example: sku "coins", package "com.example.game" and time 123 give the payload
			// "coins-com.example.game-123". onActivityResult later requires the purchase's
			// developerPayload to equal this exact string.
			purchasePayload = sku+"-"+activity.getPackageName()+"-"+System.currentTimeMillis();
			Bundle buyIntentBundle = iapService.getBuyIntent(3, activity.getPackageName(), sku, "inapp", purchasePayload);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// This only launches the buy screen under REQUEST_CODE, so the outcome arrives later
			// through onActivityResult. The three zeros are the fill-in flags mask, the flag
			// values and the extra flags.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		} catch (RemoteException | IntentSender.SendIntentException e) {
			// Only a failure to start the flow is reported here; success is reported later, from
			// onActivityResult.
			purchaseListener.purchaseError();
		}
	}

	@Override
	public void purchaseNonConsumable(String sku, IAPPurchaseListener purchaseListener) {
		try {
			iapPurchaseListener = purchaseListener;
			// The flow is the same as purchaseConsumable except that the flag is false, so
			// onActivityResult reports success without consuming the item.
			purchaseConsumable = false;
			purchasePayload = sku+"-"+activity.getPackageName()+"-"+System.currentTimeMillis();
			Bundle buyIntentBundle = iapService.getBuyIntent(3, activity.getPackageName(), sku, "inapp", purchasePayload);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		} catch (RemoteException | IntentSender.SendIntentException e) {
			purchaseListener.purchaseError();
		}
	}

	@Override
	public void restorePurchased(RestorePurchasesListener restorePurchasesListener) {

	}
	
	/**
	 * The activity must call this with every result it receives; results with other request codes
	 * pass through untouched. Success needs RESULT_OK, a developerPayload equal to the stored
	 * purchasePayload and, for consumables, a consumePurchase response of 0. Every other outcome
	 * calls purchaseError on the listener from the last purchase call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			String inAppPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			if (resultCode == Activity.RESULT_OK) {
				PurchaseDataGO purchaseData = json.fromJson(PurchaseDataGO.class, inAppPurchaseData);
				if(purchaseData.developerPayload.equals(purchasePayload)){
					// Consumables are consumed straight away so they can be bought again, and
					// purchaseOk fires only after that consumption succeeds.
					if(purchaseConsumable){
						try {
							int response = iapService.consumePurchase(3, activity.getPackageName(), purchaseData.purchaseToken);
							if(response == 0){
								iapPurchaseListener.purchaseOk(purchaseData.productId);
							} else {
								iapPurchaseListener.purchaseError();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
							iapPurchaseListener.purchaseError();
						}
					} else {
						iapPurchaseListener.purchaseOk(purchaseData.productId);
					}
				} else {
					iapPurchaseListener.purchaseError();
				}
			} else {
				iapPurchaseListener.purchaseError();
			}
		}
	}

	@Override
	public List<PurchaseDataGO> getPurchases() {
		try {
			// A null continuation token asks the service for the first page of owned in-app items.
			Bundle ownedItems = iapService.getPurchases(3, activity.getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			// Returns null rather than an empty list when the response code is non-zero or the
			// call throws, so callers must check for null.
			if (response == 0) {
			    List<String> purchasedItems = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			    
			    List<PurchaseDataGO> purchases = new ArrayList<PurchaseDataGO>();
			    
			    for(int i = 0; i < purchasedItems.size(); i++){
			    	PurchaseDataGO purchase = json.fromJson(PurchaseDataGO.class, purchasedItems.get(i));
			    	purchases.add(purchase);
			    }
			    
			    return purchases;
			} else {
				return null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean consumeProduct(PurchaseDataGO purchaseData) {
		int response;
		try {
			response = iapService.consumePurchase(3, activity.getPackageName(), purchaseData.purchaseToken);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return response == 0;
	}

}
