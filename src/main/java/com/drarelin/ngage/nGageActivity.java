/*
 * Full-screen activity that hosts the Engagement view for the nGage singleton and refetches the
 * achievement data whenever it returns from the background.
 */
package com.drarelin.ngage;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class nGageActivity extends Activity
{
	nGage engine;


	@Override
	protected void onCreate( Bundle icicle )
	{
		super.onCreate(icicle);

		engine = nGage.getInstance();

		// finish() only schedules the close; the setup below still runs.
		if(engine.apiClient.apps == null)
		{
			finish();
		}

		// Pointing engine.activity here makes openLink and the device lookups use this activity
		// while it is shown.
		engine.activity = this;

		// Window features must be requested before setContentView is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		engine.layout = new RelativeLayout( getApplicationContext() );
		engine.engagement = new Engagement(this);

		engine.layout.addView(engine.engagement);
		this.setContentView(engine.layout);

		nGage.log("onCreate Called");
	}


	@Override
	protected void onDestroy()
	{
		nGage.log("onDestroy...");
		engine.refreshData = false;

		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		nGage.log("onPause...");

		engine.engagement.active = false;
		// Marks the data stale so that onResume refetches it when the user comes back, e.g. from a
		// link opened with openLink.
		engine.refreshData = true;

		super.onPause();
	}


	@Override
	protected void onResume()
	{
		nGage.log("onResume...refreshData="+engine.refreshData);

		engine.engagement.active = true;

		if(engine.refreshData)
		{
			// The fetch blocks on the network, so it runs off the UI thread. Only invalidate is
			// posted back, because views must be touched on the UI thread.
			Thread cl = new Thread(new Runnable() 
			{
				public void run()
				{					
					engine.apiClient.fetchAchievements();
					engine.engagement.reloadData();

					engine.activity.runOnUiThread(new Runnable() 
					{
						public void run()
						{
							engine.engagement.invalidate();
						}
					});					
				}
			});
			
			cl.start();
		}

		super.onResume();
	}
}
