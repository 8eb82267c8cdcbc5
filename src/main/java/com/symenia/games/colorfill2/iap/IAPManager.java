/*
 * Connects the game to an in-app store interface that sells clue packs and an unlimited-clues
 * item. The constructor starts from product details cached in save data. Once the interface
 * reports a connection, it queries the three SKUs, sorts the returned products by price and saves
 * them back. On Android it also reads existing purchases, recording the unlimited item and adding
 * consumed clue packs to the saved clue count. Purchase and restore calls forward to the
 * interface; with no interface they report success at once without contacting a store.
 */
package com.symenia.games.colorfill2.iap;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.iap.IAPInitListener;
import com.symenia.iap.IAPInterface;
import com.symenia.iap.IAPPurchaseListener;
import com.symenia.iap.IAPSKUQueryListener;
import com.symenia.iap.ProductGO;
import com.symenia.iap.PurchaseDataGO;
import com.symenia.iap.RestorePurchasesListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class IAPManager {
    public static String SKU_5_CLUES = "com.symenia.games.colorfill2.iap.managed.5clues";
    public static String SKU_20_CLUES = "com.symenia.games.colorfill2.iap.managed.20clues";
    public static String SKU_UNLIMITED_CLUES = "com.symenia.games.colorfill2.iap.unlimitedclues";

    /**
     * Built once at class load from the SKU fields, so assigning new values to those non-final
     * fields later does not change what is queried.
     */
    private static final ArrayList<String> skuList = new ArrayList<String>() {
        {
            add(SKU_5_CLUES);
            add(SKU_20_CLUES);
            add(SKU_UNLIMITED_CLUES);
        }
    };
    public ProductGO[] productsList;

    Json json;
    public boolean connected;
    IAPInterface iapInterface;

    public IAPManager(final ColorFill2Game game, IAPInterface iapInterface) {
        this.iapInterface = iapInterface;
        json = new Json();
        // Cached products are available before the store answers, and a missing cache becomes an
        // empty array so productsList is not null after construction.
        productsList = game.saveData.getIAPData();
        if (productsList == null) {
            productsList = new ProductGO[0];
        }
        if (this.iapInterface != null) {
            this.iapInterface.init(new IAPInitListener() {
                @Override
                public void connected() {
                    connected = true;
                    iapInterface.querySkus(skuList, new IAPSKUQueryListener() {
                        @Override
                        public void queryOk(List<ProductGO> productsDetail) {
                            productsList = productsDetail.toArray(productsList);
                            // Orders products cheapest first by price_amount_micros, so 990000
                            // sorts before 1990000; equal prices keep their query order because
                            // object sorting is stable.
                            Arrays.sort(productsList, new Comparator<ProductGO>() {
                                @Override
                                public int compare(ProductGO o1, ProductGO o2) {
                                    if (o1.price_amount_micros > o2.price_amount_micros) {
                                        return 1;
                                    } else if (o1.price_amount_micros < o2.price_amount_micros) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });

                            // Persisted so the next construction starts from this sorted list.
                            game.saveData.saveIAPData(productsList);
                        }

                        @Override
                        public void queryError() {

                        }
                    });

                    //obtaining purchased data
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        System.out.println("#####obtaining purchased products");
                        // Purchases are read only on Android, in the same connected callback that
                        // starts the SKU query.
                        List<PurchaseDataGO> purchasedProducts = iapInterface.getPurchases();
                        System.out.println("#####purchased products: " + json.prettyPrint(purchasedProducts));

                        // The unlimited item only sets a saved flag, while a clue pack is added to
                        // the saved count only if consumeProduct returns true: with 12 clues, a
                        // consumed 20-pack saves 32, and a failed consume leaves 12.
                        for (int i = 0; i < purchasedProducts.size(); i++) {
                            if (purchasedProducts.get(i).productId.equals(SKU_UNLIMITED_CLUES)) {
                                game.saveData.saveUnlimitedCluesPurchased(true);
                            } else if (purchasedProducts.get(i).productId.equals(SKU_5_CLUES)) {
                                if (iapInterface.consumeProduct(purchasedProducts.get(i))) {
                                    game.saveData.saveCluesCount(game.saveData.getCluesCount() + 5);
                                }
                            } else if (purchasedProducts.get(i).productId.equals(SKU_20_CLUES)) {
                                if (iapInterface.consumeProduct(purchasedProducts.get(i))) {
                                    game.saveData.saveCluesCount(game.saveData.getCluesCount() + 20);
                                }
                            }
                        }
                    }
                }

                @Override
                public void disconnected() {
                    // Only the flag changes; productsList keeps its last contents.
                    connected = false;
                }
            });
        }
    }

    /**
     * Without an interface the listener gets purchaseOk straight away, so the caller grants the
     * item with no store involved; purchaseNonConsumable does the same.
     */
    public void purchaseConsumable(String sku, IAPPurchaseListener iapPurchaseListener) {
        if (iapInterface != null) {
            iapInterface.purchaseConsumable(sku, iapPurchaseListener);
        } else {
            iapPurchaseListener.purchaseOk(sku);
        }
    }

    public void purchaseNonConsumable(String sku, IAPPurchaseListener iapPurchaseListener) {
        if (iapInterface != null) {
            iapInterface.purchaseNonConsumable(sku, iapPurchaseListener);
        } else {
            iapPurchaseListener.purchaseOk(sku);
        }
    }

    public void restorePurchases(RestorePurchasesListener restorePurchasesListener) {
        if (iapInterface != null) {
            iapInterface.restorePurchased(restorePurchasesListener);
        } else {
            // Restoring without an interface reports completion with a null argument, which the
            // listener must accept.
            restorePurchasesListener.purchasesRestored(null);
        }
    }

}
