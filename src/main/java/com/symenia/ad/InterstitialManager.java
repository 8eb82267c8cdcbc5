/*
 * Chooses which ad provider serves each interstitial, and also runs an image-based house
 * interstitial drawn with scene2d. Provider settings come from a master file delivered through
 * MasterFileManager, or from a built-in single-provider configuration when none is at hand;
 * setProviders turns them into InterstitialProviderManager instances sorted by priority.
 * requestInterstitial walks that sorted list until one provider loads and records it in
 * selectedManagerIndex, which showInterstitial then reads, so a request has to come before a show.
 * Android lifecycle calls are passed on to every provider manager. House ads rotate through the
 * active entries for this package, with the next position kept in shared preferences, and pending
 * flags let request, file arrival and show happen in any order.
 */
package com.symenia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.colorfill2.MainActivity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class InterstitialManager implements InterstitialInterface {

    String LOCAL_MASTER_FILE = "ad/banner_interstitial_master_file.json";
    /**
     * Preferences key holding the position of the next house ad to show; requestHouseInterstitial
     * reads it and writes back one past the entry it used.
     */
    String LOCAL_CURR_INDEX = "CURR_INDEX";

    MasterFileManager masterFileManager;
    Array<MasterFileGO.AdProviderGO> adProviders;
    Activity activity;
    HouseInterstitialWindow houseInterstitialWindow;
    String providerName;
    Stage stage;
    HouseFileGO.AppParamsGO houseAdParams;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEdit;

    /**
     * Set by showHouseInterstitial when the window is not built yet, so the image-load callback
     * adds the window to the stage as soon as it exists; cancelShowHouseInterstitial clears it.
     */
    boolean showHouseInterstitialRequested;
    /**
     * Set when a house ad is requested before the house file has arrived; the house file listener
     * checks it and repeats the request with the stored stage.
     */
    boolean houseInterstitialRequested;

    Array<InterstitialProviderManager> adProviderManagers;
    /**
     * Position, in the sorted manager list, of the provider currently loading or last loaded; the
     * request chain advances it and showInterstitial shows from it.
     */
    int selectedManagerIndex;

    /**
     * Maps each provider enum value to a class name that setProviders instantiates by reflection,
     * so each listed class needs a public no-argument constructor and must cast to
     * InterstitialProviderManager.
     */
    Map<AdProvidersEnum, String> providerClassesMap = new HashMap<AdProvidersEnum, String>(){
        {
            put(AdProvidersEnum.admob, "com.symenia.ad.AdmobInterstitialProviderManager");
            put(AdProvidersEnum.chartboost, "com.symenia.ad.ChartboostInterstitialProviderManager");
            put(AdProvidersEnum.appodeal, "com.symenia.ad.AppodealInterstitialProviderManager");
        }
    };

    InterstitialRequestListener interstitialRequestListener;

    /**
     * Sorts managers by ascending priority, so the lowest priority value is tried first.
     */
    Comparator<InterstitialProviderManager> interstitialProviderManagerComparator = new Comparator<InterstitialProviderManager>() {
        @Override
        public int compare(InterstitialProviderManager providerManager1, InterstitialProviderManager providerManager2) {
            if (providerManager1.priority < providerManager2.priority) {
                return -1;
            } else if (providerManager1.priority > providerManager2.priority) {
                return 1;
            } else{
                // Equal priorities are ordered by a weighted random draw, so each sort can reorder
                // them. With probabilities 1 and 3 the draw is in [0, 4), and the first manager goes
                // ahead when it is at most 1, one time in four.
                if (MathUtils.random((float) (providerManager1.probability + providerManager2.probability)) <= providerManager1.probability) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }
    };

    /**
     * Registers the house-file and master-file listeners, then falls back to the built-in provider
     * setup only when the master file manager holds no master file yet.
     */
    public InterstitialManager(final Activity activity, MasterFileManager masterFileManager) {
        this.activity = activity;
        this.masterFileManager = masterFileManager;
        adProviders = new Array<>();
        adProviderManagers = new Array<>();

        // House-ad rotation state lives in its own private preferences file named after the
        // package, so it survives restarts.
        prefs = activity.getSharedPreferences(activity.getPackageName() + ".house_interstitial_params", Context.MODE_PRIVATE);
        prefsEdit = prefs.edit();

        System.out.println("InterstitialManager: Initializing Interstitial Manager");

        masterFileManager.getInterstitialHouseFileListener(new MasterFileManager.HouseFileListener() {
            @Override
            public void houseFileObtained(HouseFileGO houseFileGO) {
                for (int i = 0; i < houseFileGO.interstitial.size; i++) {
                    // Only the house entry whose app matches this package is used; its inactive ad
                    // entries are removed in reverse order so that removeIndex does not shift
                    // entries not yet visited.
                    if (houseFileGO.interstitial.get(i).app.equals(activity.getPackageName())) {
                        houseAdParams = houseFileGO.interstitial.get(i);
                        for (int j = houseAdParams.androidParams.size - 1; j >= 0; j--) {
                            if (!houseAdParams.androidParams.get(j).active) {
                                houseAdParams.androidParams.removeIndex(j);
                            }
                        }
                        // A request that came in before this file arrived is replayed here, using
                        // the stage saved by requestHouseInterstitial.
                        if (houseInterstitialRequested) {
                            requestHouseInterstitial(stage);
                        }
                    }
                }
            }
        });

        // Built-in provider configuration
        MasterFileGO masterFileGO = new MasterFileGO();
        masterFileGO.banner = new Array<MasterFileGO.AppConfigGO>();
        masterFileGO.interstitial = new Array<MasterFileGO.AppConfigGO>();

        MasterFileGO.AppConfigGO androidAppConfigGO = new MasterFileGO.AppConfigGO();
        // Built-in setup: one provider at priority 1 and probability 1, the same object shared by
        // both app entries, with an interval value of 120 for each app.
        androidAppConfigGO.interstitialInterval = 120;
        androidAppConfigGO.app = "com.symenia.games.colorfill2";
        androidAppConfigGO.providers = new Array<MasterFileGO.AdProviderGO>();

        MasterFileGO.AppConfigGO iosAppConfigGO = new MasterFileGO.AppConfigGO();
        iosAppConfigGO.interstitialInterval = 120;
        iosAppConfigGO.app = "com.symenia.games.colorfill2.ios";
        iosAppConfigGO.providers = new Array<MasterFileGO.AdProviderGO>();

        MasterFileGO.AdProviderGO adProviderGO = new MasterFileGO.AdProviderGO();
        adProviderGO.provider = "appodeal";
        adProviderGO.priority = 1;
        adProviderGO.probability = 1;

        androidAppConfigGO.providers.add(adProviderGO);
        iosAppConfigGO.providers.add(adProviderGO);

        masterFileGO.banner.add(androidAppConfigGO);
        masterFileGO.interstitial.add(androidAppConfigGO);

        masterFileGO.banner.add(iosAppConfigGO);
        masterFileGO.interstitial.add(iosAppConfigGO);

        // A master file at hand (cached, or fetched already) makes the providers, and the built-in one
        // is then not applied; a later fetch refreshes them from its own thread (so setProviders is synchronized).
        masterFileManager.getInterstitialMasterFileListener(new MasterFileManager.MasterFileListener() {
            @Override
            public void masterFileObtained(MasterFileGO masterFile) {
                setProviders(masterFile);
            }
        });
        if (masterFileManager.masterFileGO == null) {
            setProviders(masterFileGO);
        }
    }


    /**
     * Picks the provider list of the interstitial entry matching the package name; if no entry
     * matches, the previous adProviders stay in place.
     */
    private synchronized void setProviders(MasterFileGO masterFileGO) {
        for (int i = 0; i < masterFileGO.interstitial.size; i++) {
            if (masterFileGO.interstitial.get(i).app.equals(activity.getPackageName())) {
                adProviders = masterFileGO.interstitial.get(i).providers;
            }
        }

        // The first call builds the managers, walking the config list from the end; later calls
        // only copy priority and probability onto managers whose provider name matches, so a
        // provider that first appears in a later file gets no manager.
        if (adProviderManagers.size == 0) {
            for (int i = adProviders.size - 1; i >= 0; i--) {
                try {
                    // An unknown provider name makes valueOf throw, and a name missing from the
                    // map gives a null class name; either way the exception is caught and that
                    // provider is skipped, leaving the others.
                    adProviderManagers.add((InterstitialProviderManager) Class.forName(providerClassesMap.get(AdProvidersEnum.valueOf(adProviders.get(i).provider))).newInstance());
                    adProviderManagers.get(adProviderManagers.size - 1).priority = adProviders.get(i).priority;
                    adProviderManagers.get(adProviderManagers.size - 1).providerName = adProviders.get(i).provider;
                    adProviderManagers.get(adProviderManagers.size - 1).probability = adProviders.get(i).probability;
                    System.out.println("InterstitialManager: Ad Provider instantiated: " + adProviders.get(i).provider);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < adProviderManagers.size; i++) {
                for (int j = 0; j < adProviders.size; j++) {
                    if (adProviderManagers.get(i).providerName.equals(adProviders.get(j).provider)) {
                        adProviderManagers.get(i).priority = adProviders.get(j).priority;
                        adProviderManagers.get(i).probability = adProviders.get(j).probability;
                    }
                }
            }
        }

        // Re-sorting after every update keeps the list in priority order and draws the
        // equal-priority order again.
        adProviderManagers.sort(interstitialProviderManagerComparator);
    }

    @Override
    public void init() {

    }

    @Override
    public void requestInterstitial(InterstitialRequestListener interstitialRequestListener) {
        System.out.println("InterstitialManager: Requesting Interstitial");
        this.interstitialRequestListener = interstitialRequestListener;

        // With no managers at all, the caller is told of the failure at once.
        if (adProviderManagers.size == 0) {
            interstitialRequestListener.error();
            return;
        }

        selectedManagerIndex = 0;
        int selectedManagerPriority = adProviderManagers.get(selectedManagerIndex).priority;
        // Since the list is sorted ascending, a zero priority at the front means zero-priority
        // providers sort ahead of usable ones; the request continues only when at least one
        // priority above zero exists.
        if (selectedManagerPriority == 0) {
            boolean hasProviders = false;
            for (int i = 0; i < adProviderManagers.size; i++) {
                if (adProviderManagers.get(i).priority > 0) {
                    hasProviders = true;
                }
            }

            if (!hasProviders) {
                return;
            }
        }

        // Skips entries whose priority is not positive; with priorities 0, 0, 2 the index stops at
        // 2.
        while (selectedManagerPriority <= 0) {
            selectedManagerIndex++;
            selectedManagerPriority = adProviderManagers.get(selectedManagerIndex).priority;
        }

        providerName = adProviderManagers.get(selectedManagerIndex).providerName;

        System.out.println("InterstitialManager: Requesting Interstitial from provider " + providerName);
        // The wrapper listener holds the fallback chain: a success is forwarded to the caller's
        // listener, and a failure moves on to the next manager in sorted order.
        adProviderManagers.get(selectedManagerIndex).requestInterstitial(new InterstitialRequestListener() {
            @Override
            public void interstitialLoaded() {
                System.out.println("InterstitialManager: Successfully loaded interstitial from provider " + providerName);
                InterstitialManager.this.interstitialRequestListener.interstitialLoaded();
            }

            @Override
            public void error() {
                System.out.println("InterstitialManager: failed to load interstitial from provider " + providerName);
                // When the last manager fails, for example index 2 of three becoming 3, the index
                // is reset to 0 and the caller gets error; otherwise this same listener is handed
                // to the next manager, so the chain goes on until one loads.
                selectedManagerIndex++;

                if (selectedManagerIndex > adProviderManagers.size - 1) {
                    System.out.println("InterstitialManager: Couldn't load interstitial from any provider");
                    selectedManagerIndex = 0;
                    InterstitialManager.this.interstitialRequestListener.error();
                } else {
                    providerName = adProviderManagers.get(selectedManagerIndex).providerName;
                    System.out.println("InterstitialManager: Requesting Interstitial from provider " + providerName);
                    adProviderManagers.get(selectedManagerIndex).requestInterstitial(this);
                }
            }
        });
    }

    @Override
    public void showInterstitial(final InterstitialListener interstitialListener) {
        // Shows from the manager that the last request left selected, then sorts again so
        // providers with equal priority are drawn afresh for the next request.
        adProviderManagers.get(selectedManagerIndex).showInterstitial(interstitialListener);

        adProviderManagers.sort(interstitialProviderManagerComparator);
    }

    @Override
    public void getInterstitialInterval(InterstitialIntervalListener interstitialIntervalListener) {
        // The interval comes from the master file manager, not from the built-in configuration
        // here.
        masterFileManager.getInterstitialInterval(interstitialIntervalListener);
    }

    /**
     * Each lifecycle method forwards to every manager in current sorted order; onCreate also hands
     * over the activity.
     */
    public void onCreate() {
        for(int i = 0; i< adProviderManagers.size; i++){
            adProviderManagers.get(i).onCreate(activity);
        }
    }

    public void onStart() {
        for(int i = 0; i< adProviderManagers.size; i++){
            adProviderManagers.get(i).onStart();
        }
    }
    public void onResume() {
        for(int i = 0; i< adProviderManagers.size; i++){
            adProviderManagers.get(i).onResume();
        }
    }
    public void onPause() {
        for(int i = 0; i< adProviderManagers.size; i++){
            adProviderManagers.get(i).onPause();
        }
    }
    public void onStop() {
        for(int i = 0; i< adProviderManagers.size; i++){
            adProviderManagers.get(i).onStop();
        }
    }
    public void onDestroy() {
        for(int i = 0; i< adProviderManagers.size; i++){
            adProviderManagers.get(i).onDestroy();
        }
    }

    /**
     * The first manager that reports the back press as handled ends the loop, and true is
     * returned; false means none handled it.
     */
    public boolean onBackPressed() {
        for(int i = 0; i< adProviderManagers.size; i++){
            boolean isBackPressed = adProviderManagers.get(i).onBackPressed();
            if(isBackPressed) {
                return isBackPressed;
            }
        }
        return false;
    }

    @Override
    public void requestHouseInterstitial(final Stage stage) {
        // Without house parameters yet, the request and its stage are stored and replayed once the
        // house file arrives.
        if (houseAdParams == null) {
            houseInterstitialRequested = true;
            this.stage = stage;
        } else {
            if (houseAdParams.androidParams.size > 0) {
                // The stored position wraps to 0 when it runs past the list; with three entries a
                // stored 3 becomes 0, then 1 is saved for the next call.
                int lastIndex = prefs.getInt(LOCAL_CURR_INDEX, 0);
                if(lastIndex >= houseAdParams.androidParams.size) {
                    lastIndex = 0;
                }
                if (houseAdParams.androidParams.get(lastIndex).active) {

                    final String linkUrl = houseAdParams.androidParams.get(lastIndex).adLinkUrl;
                    // Once a window exists, further requests do nothing and do not advance the
                    // rotation.
                    if (houseInterstitialWindow == null) {
                        String imageUrl;
                        // Screens at most 480 pixels wide get the low-definition image URL, wider
                        // ones the high-definition URL.
                        if (Gdx.graphics.getWidth() <= 480) {
                            imageUrl = houseAdParams.androidParams.get(lastIndex).adImageUrlLd;
                        } else {
                            imageUrl = houseAdParams.androidParams.get(lastIndex).adImageUrlHd;
                        }

                        // The image loads asynchronously; the window, its frame, font and close
                        // button style are built only in this callback.
                        new WebTexture(imageUrl, new WebTextureListener() {
                            @Override
                            public void webTextureLoaded(Texture tex, int width, int height) {
                                tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                TextureRegion texRegion = new TextureRegion(tex, 0, 0, width, height);

                                Skin skin = new Skin();

                                Window.WindowStyle windowStyle = new Window.WindowStyle();
                                NinePatch borderNinePatch = new NinePatch(new TextureRegion(new Texture(Gdx.files.internal("ad/frame.png"))), 16, 16, 16, 16);
                                borderNinePatch.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                BitmapFont font = new BitmapFont();
                                windowStyle.background = new NinePatchDrawable(borderNinePatch);
                                windowStyle.titleFont = font;
                                windowStyle.titleFontColor = Color.WHITE;
                                skin.add("default", windowStyle, Window.WindowStyle.class);

                                Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
                                Texture closeBtnTex = new Texture(Gdx.files.internal("ad/close_btn.png"));
                                closeBtnTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                buttonStyle.up = new TextureRegionDrawable(new TextureRegion(closeBtnTex));
                                buttonStyle.down = buttonStyle.up;
                                skin.add("close", buttonStyle, Button.ButtonStyle.class);

                                // The window is sized from the stage passed to this request, while
                                // the show branch below adds it to the stage last stored in the
                                // field, which showHouseInterstitial may have changed.
                                houseInterstitialWindow = new HouseInterstitialWindow("", skin, texRegion, stage.getWidth(), stage.getHeight());
                                houseInterstitialWindow.image.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        // Tapping the image opens the ad link and then closes the
                                        // window.
                                        Gdx.net.openURI(linkUrl);
                                        houseInterstitialWindow.end();
                                    }
                                });

                                // Shows immediately if showHouseInterstitial was called before the
                                // image finished loading, and hides the main activity's plus-one
                                // button as the direct show path does.
                                if (showHouseInterstitialRequested) {
                                    getThis().stage.addActor(houseInterstitialWindow);
                                    getThis().stage.addActor(houseInterstitialWindow.closeButton);
                                    houseInterstitialWindow.init();
                                    ((MainActivity)activity).googlePlayGameServicesManager.hidePlusOneButton();
                                }
                            }
                        });
                        // The next position is saved as soon as the download starts, not after it
                        // loads, so the rotation advances even if the image never arrives.
                        prefsEdit.putInt(LOCAL_CURR_INDEX, lastIndex + 1);
                        prefsEdit.commit();
                    }
                }
            }
        }
    }

    @Override
    public void showHouseInterstitial(final Stage stage) {
        // The stage is saved so a window finished later is added to this stage.
        this.stage = stage;

        if (houseInterstitialWindow != null) {
            stage.addActor(houseInterstitialWindow);
            stage.addActor(houseInterstitialWindow.closeButton);
            houseInterstitialWindow.init();
            ((MainActivity)activity).googlePlayGameServicesManager.hidePlusOneButton();
        } else {
            showHouseInterstitialRequested = true;
        }
    }

    @Override
    public void cancelShowHouseInterstitial(){
        showHouseInterstitialRequested = false;
    }

    @Override
    public boolean isHouseInterstitialLoaded(Stage stage) {
        // Reports whether the house window is currently an actor of the given stage, compared by
        // identity, so it means shown rather than just downloaded.
        return stage.getActors().contains(houseInterstitialWindow, true);
    }

    @Override
    public void closeHouseInterstitial(){
        if(houseInterstitialWindow != null) {
            houseInterstitialWindow.end();
        }
    }

    /**
     * Lets the anonymous listeners inside requestHouseInterstitial reach the stage field, which
     * their final stage parameter would otherwise hide.
     */
    private InterstitialManager getThis() {
        return this;
    }
}
