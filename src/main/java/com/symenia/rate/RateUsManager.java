/*
 * Opens the app's store listing through a market URI built from the package name captured at
 * construction; other store codes do nothing.
 */
package com.symenia.rate;

import android.app.Activity;

import com.badlogic.gdx.Gdx;

public class RateUsManager implements RateUsInterface
{
	public static final int STORE_GOOGLE_PLAY = 0;
	private int store;
	private String packageName;
	
	public RateUsManager(int store, Activity a)
	{
		this.store = store;
		this.packageName = a.getPackageName();
	}
	
	@Override
	public void openRateUsMarketApp()
	{
		if(store == STORE_GOOGLE_PLAY)
		{
			Gdx.net.openURI("market://details?id=" + packageName);
		}
	}
	
}
