/*
 * Loads two JSON configuration documents, a master file and a house file, and hands them to ad
 * components through listeners. The constructor restores the last copies cached in private
 * SharedPreferences. obtainMasterFile then downloads fresh copies on two AsyncTasks, replaces the
 * in-memory objects, caches them again and notifies the listeners registered at that moment. Each
 * registration method stores one listener and calls it at once if a copy is already held. A
 * component gets data whether it registers before or after the download, and possibly twice: first
 * the cached copy, then the fresh one.
 */
package com.symenia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.symenia.games.colorfill2.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MasterFileManager {

    /**
     * Preference keys under which the serialized files are stored; the constructor reads them and
     * the download tasks write them.
     */
    String PREFS_MASTER_FILE = "MASTER_FILE";
    String PREFS_HOUSE_FILE = "HOUSE_FILE";
    Activity activity;
    Json json;
    SharedPreferences prefs;
    /**
     * One editor, shared by both download tasks; commit writes each key synchronously.
     */
    SharedPreferences.Editor prefsEdit;

    /**
     * Null until restored from the cache or downloaded; every registration method checks for null
     * before notifying.
     */
    MasterFileGO masterFileGO;
    HouseFileGO houseFileGO;

    String masterFileUri;
    String houseFileUri;

    /**
     * One slot per consumer, so registering again replaces the earlier listener.
     */
    MasterFileListener bannerMasterFileListener;
    MasterFileListener interstitialMasterFileListener;

    HouseFileListener bannerHouseFileListener;
    HouseFileListener interstitialHouseFileListener;

    InterstitialIntervalListener interstitialIntervalListener;

    public MasterFileManager(Activity activity){
        this.activity = activity;
        json = new Json();
        // Standard JSON output for prettyPrint, which produces the cached strings that the
        // constructor parses back.
        json.setOutputType(JsonWriter.OutputType.json);
        // Cache file name is derived from the package name, so each app built on this manager
        // keeps its own copy.
        prefs = activity.getSharedPreferences(activity.getPackageName() + ".banner_interstitial_master_file", Context.MODE_PRIVATE);
        prefsEdit = prefs.edit();
        // With a key absent, for example on first launch, the matching field stays null until a
        // download succeeds.
        if(prefs.contains(PREFS_MASTER_FILE)){
            masterFileGO = json.fromJson(MasterFileGO.class, prefs.getString(PREFS_MASTER_FILE, null));
        }
        if(prefs.contains(PREFS_HOUSE_FILE)){
            houseFileGO = json.fromJson(HouseFileGO.class, prefs.getString(PREFS_HOUSE_FILE, null));
        }
    }

    /**
     * Starts both downloads and returns at once; results arrive on AsyncTask worker threads, so
     * the callbacks made from these tasks run off the calling thread.
     */
    public void obtainMasterFile(){
        AsyncTask<String, Void, Object> masterFileTask = new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                System.out.println("MasterFileManager: Master File");
                // The URL comes from a string resource and is read again on each fetch.
                masterFileUri = activity.getString(R.string.master_file);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(masterFileUri).openConnection();
                    connection.setRequestProperty("Content-Type", "application/json");
                    // A failure while connecting, reading or parsing, including an HTTP error
                    // status that makes getInputStream throw, jumps to the catch before the field
                    // is replaced, so the earlier copy, the cache and the listeners stay as they
                    // were.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String stringResponse = "";
                    String line;
                    // readLine drops the line breaks, so the lines are joined with no separator;
                    // valid JSON needs none outside its strings.
                    while ((line = reader.readLine()) != null) {
                        stringResponse += line;
                    }
                    reader.close();
                    masterFileGO = json.fromJson(MasterFileGO.class, stringResponse);
                    System.out.println("MasterFileManager: Obtained Master File from Cloud");
                    // Cached before any listener runs, so the next launch starts from this copy
                    // even if a listener throws.
                    prefsEdit.putString(PREFS_MASTER_FILE, json.prettyPrint(masterFileGO));
                    prefsEdit.commit();
                    if (bannerMasterFileListener != null){
                        bannerMasterFileListener.masterFileObtained(masterFileGO);
                    }
                    if (interstitialMasterFileListener != null){
                        interstitialMasterFileListener.masterFileObtained(masterFileGO);
                    }
                    // Only entries whose app equals this package name are delivered; with two
                    // matching entries the listener is called twice, with none it is not called.
                    if(interstitialIntervalListener != null){
                        for(int i=0;i<masterFileGO.interstitial.size;i++){
                            if(masterFileGO.interstitial.get(i).app.equals(activity.getPackageName())){
                                interstitialIntervalListener.interstitialIntervalObtained(masterFileGO.interstitial.get(i).interstitialInterval);
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(connection != null) {
                        connection.disconnect();
                    }
                }
                return null;
            }
        };
        // On platforms where execute uses a serial executor, the house download starts only after
        // the master task finishes.
        masterFileTask.execute("");

        AsyncTask<String, Void, Object> houseFileTask = new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                HttpURLConnection connection = null;
                try {
                    System.out.println("MasterFileManager: obtaining House Master File");
                    houseFileUri = activity.getString(R.string.house_file);
                    connection = (HttpURLConnection) new URL(houseFileUri).openConnection();
                    connection.setRequestProperty("Content-Type", "application/json");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String stringResponse = "";
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringResponse += line;
                    }
                    reader.close();
                    // The house file follows the same fetch, parse, cache and notify steps, with
                    // no interval lookup.
                    houseFileGO = json.fromJson(HouseFileGO.class, stringResponse);
                    System.out.println("MasterFileManager: Obtained House File from Cloud");
                    prefsEdit.putString(PREFS_HOUSE_FILE, json.prettyPrint(houseFileGO));
                    prefsEdit.commit();
                    if (bannerHouseFileListener != null){
                        bannerHouseFileListener.houseFileObtained(houseFileGO);
                    }
                    if(interstitialHouseFileListener != null){
                        interstitialHouseFileListener.houseFileObtained(houseFileGO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(connection != null) {
                        connection.disconnect();
                    }

                }
                return null;
            }
        };
        houseFileTask.execute("");
    }

    /**
     * Registers the banner listener; with a copy already held it is notified synchronously on the
     * caller's thread before this returns, and again when a later download succeeds.
     */
    public void getBannerMasterFileListener (MasterFileListener bannerMasterFileListener){
        this.bannerMasterFileListener = bannerMasterFileListener;
        System.out.println("MasterFileManager: obtaining Banner Master File");

        if(masterFileGO != null){
            this.bannerMasterFileListener.masterFileObtained(masterFileGO);
        }
    }

    /**
     * Same pattern for the interstitial consumer of the master file.
     */
    public void getInterstitialMasterFileListener (MasterFileListener interstitialMasterFileListener){
        this.interstitialMasterFileListener = interstitialMasterFileListener;
        System.out.println("MasterFileManager: obtaining Interstitial Master File");
        if(masterFileGO != null){
            this.interstitialMasterFileListener.masterFileObtained(masterFileGO);
        }
    }

    /**
     * Registers the banner listener for the house file, notifying it at once when a copy is held.
     */
    public void getBannerHouseFileListener(HouseFileListener bannerHouseFileListener){
        this.bannerHouseFileListener = bannerHouseFileListener;
        System.out.println("MasterFileManager: obtaining Banner House File");

        if(houseFileGO != null){
            this.bannerHouseFileListener.houseFileObtained(houseFileGO);
        }
    }

    /**
     * Same pattern for the interstitial consumer of the house file.
     */
    public void getInterstitialHouseFileListener(HouseFileListener interstitialHouseFileListener){
        this.interstitialHouseFileListener = interstitialHouseFileListener;
        System.out.println("MasterFileManager: obtaining Interstitial House File");

        if(houseFileGO != null){
            this.interstitialHouseFileListener.houseFileObtained(houseFileGO);
        }
    }

    /**
     * Delivers this app's interstitial interval from the held master file; with none held yet, the
     * stored listener waits for obtainMasterFile to deliver it.
     */
    public void getInterstitialInterval(InterstitialIntervalListener interstitialIntervalListener){
        this.interstitialIntervalListener = interstitialIntervalListener;
        // Read once, as the fetch may put a new master file in place meanwhile.
        MasterFileGO masterFileGO = this.masterFileGO;
        if(masterFileGO != null){
            for(int i=0;i<masterFileGO.interstitial.size;i++){
                if(masterFileGO.interstitial.get(i).app.equals(activity.getPackageName())){
                    this.interstitialIntervalListener.interstitialIntervalObtained(masterFileGO.interstitial.get(i).interstitialInterval);
                }
            }
        }
    }

    /**
     * Receives a parsed master file, either during registration or after a successful download.
     */
    public interface MasterFileListener{
        void masterFileObtained(MasterFileGO masterFile);
    }

    /**
     * Receives a parsed house file, either during registration or after a successful download.
     */
    public interface HouseFileListener{
        void houseFileObtained(HouseFileGO houseFile);
    }
}
