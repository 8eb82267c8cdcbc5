/*
 * Picks and runs banner ad providers, plus a banner served from the app's own house file. Provider
 * settings come from a master file, or from one built in code, and setProviders turns them into
 * BannerProviderManager instances made by reflection and sorted by priority. showBanner tries
 * those managers in list order and falls through to the next one on each failure. From the house
 * file, the entry for this package keeps only its active ads; requestHouseAd loads an image only
 * while none exists, rotating through the ads by an index kept in preferences, and showHouseAd and
 * hideHouseAd put that image on a stage and take it off. The lifecycle methods pass each Activity
 * event on to every manager built so far.
 */
package com.symenia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class BannerManager implements BannerInterface {

	MasterFileManager masterFileManager;
	
	Array<MasterFileGO.AdProviderGO> adProviders;
	Array<BannerProviderManager> adProviderManagers;
	
	BannerListener bannerListener;
	BannerListener houseBannerListener;
	
	Activity activity;
	
	/**
	 * Index into adProviderManagers of the manager asked to show the banner; the failover moves it
	 * forward, and it is found again after each re-sort so that setBannerVisible reaches the
	 * provider that is showing.
	 */
	int selectedManagerIndex;
	String providerName;
	
	Stage stage;
	
	HouseFileGO.AppParamsGO houseAdParams;
	
	Image houseAdImage;
	
	String LOCAL_MASTER_FILE = "ad/banner_interstitial_master_file.json";
	String LOCAL_CURR_INDEX = "CURR_INDEX";
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEdit;
	
	/**
	 * Set when requestHouseAd arrives before the house file, so that the house file callback can
	 * replay the request with the saved stage.
	 */
	boolean bannerRequested;
	/**
	 * Set when showHouseAd arrives before the image has loaded, so that the load callback adds the
	 * image itself; hideHouseAd clears it.
	 */
	boolean showBannerRequested;
	
	/**
	 * Names of the classes that setProviders instantiates by reflection, keyed by the enum
	 * constant whose name matches a provider string in the master file; newInstance needs each
	 * class to have a public no-argument constructor.
	 */
	Map<AdProvidersEnum,String> providerClassesMap = new HashMap<AdProvidersEnum,String>(){{
		put(AdProvidersEnum.admob, "com.symenia.ad.AdmobBannerProviderManager");
		put(AdProvidersEnum.chartboost, "com.symenia.ad.ChartboostBannerProviderManager");
		put(AdProvidersEnum.appodeal, "com.symenia.ad.AppodealBannerProviderManager");
	}};
	
	/**
	 * Orders providers by ascending priority, so non-positive priorities sort first. Equal
	 * priorities are ordered at random, weighted by probability: providerManager1 goes first when
	 * the draw over the summed probabilities lands at or below its own probability.
	 */
	Comparator<BannerProviderManager> bannerProviderManagerComparator = new Comparator<BannerProviderManager>() {

		@Override
		public int compare(BannerProviderManager providerManager1, BannerProviderManager providerManager2) {
			if(providerManager1.priority < providerManager2.priority) 
				return -1;
			if(providerManager1.priority > providerManager2.priority)
				return 1;
			if(MathUtils.random((float) (providerManager1.probability + providerManager2.probability)) <= providerManager1.probability) {
				return -1;
			}
			return 1;
		}
	};
	
	public BannerManager(final Activity activity, final MasterFileManager masterFileManager){
		System.out.println("BannerManager: Initiating Banner Manager");
		
		this.activity = activity;
		this.masterFileManager = masterFileManager;
		
		adProviders = new Array<MasterFileGO.AdProviderGO>();
		adProviderManagers = new Array<BannerProviderManager>();
		
		// These per-package preferences hold only the house-ad rotation index, which
		// requestHouseAd reads and advances.
		prefs = activity.getSharedPreferences(activity.getPackageName()+".house_banner_params", Context.MODE_PRIVATE);
		prefsEdit = prefs.edit();
		
		masterFileManager.getBannerHouseFileListener(new MasterFileManager.HouseFileListener() {
			
			@Override
			public void houseFileObtained(HouseFileGO houseFile) {
				// Only the entry whose app matches this package is kept; a null house file leaves
				// houseAdParams null, so house requests keep waiting.
				if(houseFile != null)
					for (int i = 0; i < houseFile.banner.size; i++) {
						if(houseFile.banner.get(i).app.equals(activity.getPackageName())){
							houseAdParams = houseFile.banner.get(i);
							// Walks backwards so that removing an inactive entry does not shift
							// entries still to be checked; e.g. flags [on, off, off] remove index
							// 2, then index 1, leaving one entry.
							for (int j = houseAdParams.androidParams.size-1; j >= 0; j--) {
								if(!houseAdParams.androidParams.get(j).active){
									houseAdParams.androidParams.removeIndex(j);
								}
							}
							// An earlier request found houseAdParams null and only saved its
							// stage, so it runs now.
							if(bannerRequested) {
								requestHouseAd(stage);
							}
						}
					}
			}
		});
		
		
		// Without a master file at hand, the providers come from this one built in code. Only the
		// entry whose app matches the package name is used.
		MasterFileGO masterFile = new MasterFileGO();
		masterFile.banner = new Array<MasterFileGO.AppConfigGO>();
		masterFile.interstitial = new Array<MasterFileGO.AppConfigGO>();
		
		
		MasterFileGO.AppConfigGO androidAppConfigGO = new MasterFileGO.AppConfigGO();
		androidAppConfigGO.interstitialInterval = 120;
		androidAppConfigGO.app = "com.symenia.games.colorfill2";
		androidAppConfigGO.providers = new Array<MasterFileGO.AdProviderGO>();
		
		MasterFileGO.AppConfigGO iosAppConfigGO = new MasterFileGO.AppConfigGO();
		iosAppConfigGO.interstitialInterval = 120;
		iosAppConfigGO.app = "com.symenia.games.colorfill2.ios";
		iosAppConfigGO.providers = new Array<MasterFileGO.AdProviderGO>();
		
		MasterFileGO.AdProviderGO provider = new MasterFileGO.AdProviderGO();
		provider.provider = "appodeal";
		provider.priority = 1;
		provider.probability = 1;
		
		androidAppConfigGO.providers.add(provider);
		iosAppConfigGO.providers.add(provider);
		
		masterFile.banner.add(androidAppConfigGO);
		masterFile.interstitial.add(androidAppConfigGO);
		masterFile.banner.add(iosAppConfigGO);
		masterFile.interstitial.add(iosAppConfigGO);
		
		
		// A master file at hand (cached, or fetched already) makes the providers, and the built-in one
		// is then not applied; a later fetch refreshes them from its own thread (so setProviders is synchronized).
		masterFileManager.getBannerMasterFileListener(new MasterFileManager.MasterFileListener() {
			@Override
			public void masterFileObtained(MasterFileGO masterFile) {
				setProviders(masterFile);
			}
		});
		if(masterFileManager.masterFileGO == null)
			this.setProviders(masterFile);
	}
	
	/**
	 * Uses the providers of the last banner entry that matches this package; if none matches, the
	 * previous adProviders stay, which are empty at first. A call that finds no managers builds
	 * one per provider, walking the list backwards; a name missing from AdProvidersEnum or the map
	 * throws, is printed and skipped. Later calls only copy priority and probability onto managers
	 * with the same name, so providers added or dropped by a newer file leave the set unchanged.
	 * Either way the list is sorted again.
	 */
	private synchronized void setProviders(MasterFileGO masterFileGO){
		System.out.println("BannerManager: obtained Master File");
		for (int i = 0; i < masterFileGO.banner.size; i++) {
			if(masterFileGO.banner.get(i).app.equals(activity.getPackageName())){
				adProviders = masterFileGO.banner.get(i).providers;
			}
		}
		
		if(adProviderManagers.size == 0){
			for (int i = adProviders.size-1; i >= 0; i--) {
				try {
					adProviderManagers.add((BannerProviderManager)Class.forName(providerClassesMap.get(AdProvidersEnum.valueOf(adProviders.get(i).provider))).newInstance());
					adProviderManagers.get(adProviderManagers.size-1).priority = adProviders.get(i).priority;
					adProviderManagers.get(adProviderManagers.size-1).providerName = adProviders.get(i).provider;
					adProviderManagers.get(adProviderManagers.size-1).probability = adProviders.get(i).probability;
					
					System.out.println("BannerManager: Ad Provider instantiated: "+adProviders.get(i).provider);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			for (int i = 0; i < adProviderManagers.size; i++) {
				for (int j = 0; j < adProviders.size; j++) {
					if(adProviderManagers.get(i).providerName.equals(adProviders.get(j).provider)){
						adProviderManagers.get(i).priority = adProviders.get(j).priority;
						adProviderManagers.get(i).probability = adProviders.get(j).probability;
					}
				}
			}
		}

		adProviderManagers.sort(bannerProviderManagerComparator);
	}
	
	@Override
	public void showBanner(BannerListener listener) {
		System.out.println("BannerManager: Showing Banner");
		bannerListener = listener;
		
		// With no managers, e.g. when every provider name failed to instantiate, the caller is
		// told of a failure at once.
		if(adProviderManagers.size == 0){
			bannerListener.bannerFailedToLoad();
			return;
		}
		
		selectedManagerIndex = 0;
		
		// The list is sorted ascending, so non-positive priorities come first; when the first one
		// is zero and no later one is positive, the method returns without calling the listener.
		int lastPriority = adProviderManagers.get(selectedManagerIndex).priority;
		if(lastPriority == 0){
			boolean hasProviders = false;
			for (int i = 0; i < adProviderManagers.size; i++) {
				if(adProviderManagers.get(i).priority > 0){
					hasProviders = true;
				}
			}
			if(!hasProviders){
				return;
			}
		}
		
		// skip providers without a positive priority
		while (lastPriority <= 0) {
			// E.g. priorities [0, 0, 1, 2] leave the index at 2.
			selectedManagerIndex++;
			lastPriority = adProviderManagers.get(selectedManagerIndex).priority;
		}
		
		providerName = adProviderManagers.get(selectedManagerIndex).providerName;
		
		System.out.println("BannerManager: Showing Banner from provider "+providerName);
		// One listener runs the whole failover: on a failure it passes itself to the next manager
		// in list order, so each further try reuses this same chain.
		adProviderManagers.get(selectedManagerIndex).showBanner(new BannerListener() {
			
			@Override
			public void bannerLoaded(int bannerWidth, int bannerHeight) {
				System.out.println("BannerManager: Successfully loaded banner from provider "+providerName);
				bannerListener.bannerLoaded(bannerWidth, bannerHeight);
				
				//reorder priorities, keeping the index on the provider that shows
				BannerProviderManager shown = adProviderManagers.get(selectedManagerIndex);
				adProviderManagers.sort(bannerProviderManagerComparator);
				// indexOf compares by identity to find the same instance, because the random tie
				// order may have moved it.
				selectedManagerIndex = adProviderManagers.indexOf(shown, true);
			}
			
			@Override
			public void bannerFailedToLoad() {
				System.out.println("BannerManager: failed to show banner from provider "+providerName);
				
				// Trace for priorities [0, 1, 2], starting at index 1: a failure tries index 2; a
				// second failure gives 3, which is past the end, so the index resets to 0 and the
				// caller is told of one failure.
				selectedManagerIndex++;
				if(selectedManagerIndex > adProviderManagers.size-1){
					System.out.println("BannerManager: Couldn't show ad from any provider");
					selectedManagerIndex = 0;
					bannerListener.bannerFailedToLoad();
				} else {
					providerName = adProviderManagers.get(selectedManagerIndex).providerName;
					System.out.println("BannerManager: Showing Banner from provider "+providerName);
					adProviderManagers.get(selectedManagerIndex).showBanner(this);
				}
			}
		});
	}
	
	
	@Override
	public void hideBanner() {
	}
	
	@Override
	public void setBannerVisible(boolean visible){
		// The bounds check covers calls made before any manager exists; the call goes to whichever
		// manager selectedManagerIndex names.
		if(adProviderManagers.size > 0 && adProviderManagers.size > selectedManagerIndex
				&& adProviderManagers.get(selectedManagerIndex) != null)
		adProviderManagers.get(selectedManagerIndex).setBannerVisible(visible);
	}

	@Override
	public void requestHouseAd(final Stage stage) {
		
		if(houseAdParams != null){
			
			if((houseAdParams.androidParams.size > 0)){
			
				// The stored index points at the next ad to load, and it wraps to 0 when the list
				// has shrunk below it; e.g. a stored 3 with two active ads gives 0.
				int currIndex = prefs.getInt(LOCAL_CURR_INDEX, 0);
				
				if(currIndex >= houseAdParams.androidParams.size)
					currIndex = 0;
				
				if(houseAdParams.androidParams.get(currIndex).active){
					
					final String linkUrl = houseAdParams.androidParams.get(currIndex).adLinkUrl;
					
					// Once an image exists, later requests load nothing and leave the rotation
					// index alone.
					if(houseAdImage == null){
						String houseAdUrl = "";
						// Screens up to 480 pixels wide get the low-resolution image URL; wider
						// ones get the high-resolution one.
						if(Gdx.graphics.getWidth() <= 480)
							houseAdUrl = houseAdParams.androidParams.get(currIndex).adImageUrlLd;
						else
							houseAdUrl = houseAdParams.androidParams.get(currIndex).adImageUrlHd;
						
						new WebTexture(houseAdUrl, new WebTextureListener() {
							
							@Override
							public void webTextureLoaded(Texture texture,int pixmapWidth, int pixmapHeight) {
								texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
								TextureRegion buttonRegion = new TextureRegion(texture,0,0,pixmapWidth,pixmapHeight);
								
								houseAdImage = new Image(buttonRegion);
								houseAdImage.setHeight(100);
								// Height is fixed at 100 and width follows the region's aspect
								// ratio: a 320x50 region gives 100*320/50 = 640 wide, then the
								// image is centered on the bottom edge.
								houseAdImage.setWidth(houseAdImage.getHeight()*buttonRegion.getRegionWidth()/buttonRegion.getRegionHeight());
								houseAdImage.setPosition(stage.getWidth()*0.5f - houseAdImage.getWidth()*0.5f, 0);
								houseAdImage.addListener(new ClickListener(){									
									@Override
									public void clicked(InputEvent event, float x,float y) {
										Gdx.net.openURI(linkUrl);
									}
								});
								
								// The image is only added if showHouseAd came before the load
								// finished, to the stage it was given. Otherwise showHouseAd adds it later.
								if(showBannerRequested){
									BannerManager.this.stage.addActor(houseAdImage);
									houseBannerListener.bannerLoaded((int)houseAdImage.getWidth(), (int)houseAdImage.getHeight());
								}
							}
						});
						
						// The index is advanced when the load starts, not when it ends, so the
						// next loading request moves on whether or not this load succeeds; with
						// two ads, a stored 1 loads ad 1 and stores 2, which later wraps to 0.
						prefsEdit.putInt(LOCAL_CURR_INDEX, (currIndex+1));
						prefsEdit.commit();
					}
				}
			}
		} else {
			bannerRequested = true;
			this.stage = stage;
		}
	}
	@Override
	public void showHouseAd(Stage stage, BannerListener listener) {
		this.houseBannerListener = listener;
		this.stage = stage;
		
		// Centered again because this stage may differ in width from the one used at load time.
		if(houseAdImage != null){
			houseAdImage.setPosition(stage.getWidth()*0.5f - houseAdImage.getWidth()*0.5f, 0);
			stage.addActor(houseAdImage);
			listener.bannerLoaded((int)houseAdImage.getWidth(), (int)houseAdImage.getHeight());
		} else {
			showBannerRequested = true;
		}
	}
	@Override
	public void hideHouseAd(Stage stage) {
		showBannerRequested = false;
		// Removes the image only when it is a direct child of the given stage's root.
		if(houseAdImage != null && stage.getActors().contains(houseAdImage, true)){
			houseAdImage.remove();
		}
	}

	/**
	 * Only managers that setProviders has already built are reached, so this must follow the first
	 * setProviders call for any provider to be started.
	 */
	public void onCreate() {
		for (int i = 0; i < adProviderManagers.size; i++){
			adProviderManagers.get(i).onCreate(activity);
		}
	}

	public void onStart() {
		for (int i = 0; i < adProviderManagers.size; i++){
			adProviderManagers.get(i).onStart();
		}
	}

	public void onResume() {
		for (int i = 0; i < adProviderManagers.size; i++){
			adProviderManagers.get(i).onResume();
		}
	}

	public void onPause() {
		for (int i = 0; i < adProviderManagers.size; i++){
			adProviderManagers.get(i).onPause();
		}
	}

	public void onDestroy() {
		for (int i = 0; i < adProviderManagers.size; i++){
			adProviderManagers.get(i).onDestroy();
		}
	}

	@Override
	public void init() {
	}
		
}
