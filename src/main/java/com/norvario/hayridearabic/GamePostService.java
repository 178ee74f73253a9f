/*
 * Runs the native game-state save once per start request; ScareCrow starts this service from its
 * onDestroy. The game library loads in a static block that only prints a failure, so the native
 * call may then fail and is caught in onStartCommand.
 */
package com.norvario.hayridearabic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GamePostService extends Service{
	private boolean isStarted;

    static {
        try {
            System.loadLibrary("game");
        } catch (Throwable t) {
        	t.printStackTrace();
        }
    }

    public GamePostService() {
		System.out.println("TESTER : GamePostService :: ctor");
    }

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("TESTER : GamePostService :: onBind");
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("TESTER : GamePostService :: onCreate");
		super.onCreate();
		isStarted = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// isStarted is true only while the synchronous save runs, so a start that arrives mid-save
		// is skipped; START_NOT_STICKY stops the system from recreating the service after a kill.
		if(isStarted == false)
		{
			isStarted = true;
			System.out.println("TESTER : GamePostService :: onStartCommand");
			super.onStartCommand(intent, flags, startId);
			System.out.println("TESTER : GamePostService :: GameStatePost started");
			try{
				forceSaveGameStateOnDestroy();
			}catch(Throwable t){
				t.printStackTrace();
			}
			System.out.println("TESTER : GamePostService :: GameStatePost ended");
			isStarted = false;
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		isStarted = false;
		System.out.println("TESTER : GamePostService :: onDestroy");
		super.onDestroy();
	}
	
	public native static void forceSaveGameStateOnDestroy();
}
