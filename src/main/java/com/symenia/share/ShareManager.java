/*
 * Shares game results through the installed Facebook or Twitter app by aiming a plain-text send
 * intent at that app's activity. When no such activity exists, it shows a not-installed dialog
 * instead. The constructor lists every activity that accepts a plain-text send once, and getApp
 * searches that list by package name. Both share calls run on the UI thread and change the same
 * intent, replacing its text and target each time.
 */
package com.symenia.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.symenia.games.colorfill2.R;

import java.util.List;
import java.util.Locale;

public class ShareManager implements ShareInterface
{
	private Intent sendIntent;
	/**
	 * Snapshot taken at construction, so apps installed later are not found until a new manager is
	 * built.
	 */
	private List<ResolveInfo> resInfoList;
	private Activity activity;
	private PackageManager pm;
	
	public ShareManager(Activity activity)
	{
		this.activity = activity;
		this.pm = this.activity.getPackageManager();
		sendIntent = new Intent(android.content.Intent.ACTION_SEND); 
		sendIntent.setType("text/plain");

		resInfoList  = pm.queryIntentActivities(sendIntent, 0);
	}

	@Override
	public void openFacebookShareWindow(final String stageType, final int pieces, final int level, final int seconds)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				ResolveInfo app = getApp("com.facebook.katana");
				if (app != null)
				{
					// The device language code, defaulting to "en", becomes the hl parameter of
					// the store link shared to Facebook.
					String lang = (Locale.getDefault()!=null && Locale.getDefault().getLanguage()!=null)?
							Locale.getDefault().getLanguage():"en";
					sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.symenia.games.colorfill2&hl="+lang);
					sendIntent.setClassName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name);

					activity.startActivity(sendIntent);
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle(activity.getResources().getString(R.string.facebook_app_not_installed));
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.setMessage(activity.getResources().getString(R.string.facebook_app_not_installed));
					// The listener is empty because AlertDialog already dismisses itself when one
					// of its buttons is pressed.
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
					alertDialog.show();
				}
			}
		});
	}

	@Override
	public void openTwitterShareWindow(final String stageType, final int pieces, final int level, final int seconds)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				ResolveInfo app = getApp("com.twitter.android");
				// Fills the share_text placeholders #1 to #4 in order. For example, with stage
				// "Curve", 20 pieces, level 3 and 45 seconds, "#2" becomes "20" and "#4" becomes
				// "45".
				String text = activity.getResources().getString(R.string.share_text);
				text = text.replace("#1", stageType);
				text = text.replace("#2", pieces+"");
				text = text.replace("#3", level+"");
				text = text.replace("#4", seconds+"");
				if (app != null)
				{
					sendIntent.putExtra(Intent.EXTRA_TEXT, text);
					sendIntent.setClassName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name);

					activity.startActivity(sendIntent);
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle(activity.getResources().getString(R.string.twitter_app_not_installed));
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.setMessage(activity.getResources().getString(R.string.twitter_app_not_installed));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
					alertDialog.show();
				}
			}
		});
	}
	
	/**
	 * Returns the first listed send activity whose package equals appName exactly, or null if none
	 * matches.
	 */
	private ResolveInfo getApp(String appName)
	{
		for(int i=0;i<resInfoList.size();i++)
		{
			ResolveInfo ri = resInfoList.get(i);
			if(ri.activityInfo.packageName.equals(appName))
			{
				return ri;
			}
		}
		return null;
	}
	
}
