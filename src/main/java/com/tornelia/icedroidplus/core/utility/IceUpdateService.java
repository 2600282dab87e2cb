/*
 * Runs a background Timer while the service is started. Every updateInterval milliseconds, after a
 * first wait of the same length, it reloads ICE descriptions and updates the session if the app is
 * at the dashboard. When the device is no longer an in-room device, the timer cancels itself and
 * stops the service. Each start command replaces any existing timer, so repeated starts do not
 * stack.
 */
package com.tornelia.icedroidplus.core.utility;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.Timer;
import java.util.TimerTask;

public class IceUpdateService extends Service {
	public static final String TAG = "IceUpdateService";
	
	private Context mContext;
		
	private Timer mUpdateTimer;
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		IceLogger.d(TAG, "onStartCommand, interval: "+GlobalSettings.getInstance().updateInterval);
		
		mContext = this.getApplicationContext();

		beginPolling();
		
		return super.onStartCommand(intent, flags, startId);
	}

	
	/**
	 * Begin Polling TimerTask
	 */
	private void beginPolling()
	{
		IceLogger.d(TAG, "beginPolling()");
		
		if (mUpdateTimer == null) {
			IceLogger.d(TAG, "timer was null");
			mUpdateTimer = new Timer();
		}
		else {
			IceLogger.d(TAG, "cancelling timer");
			// A cancelled Timer cannot be scheduled again, so a new one is created.
			mUpdateTimer.cancel();
			mUpdateTimer = new Timer();
		}
		
		
		// Runs every updateInterval milliseconds
		mUpdateTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				IceLogger.d(TAG, "In timer run");

	        	IceLogger.d(TAG, "isAlive: "+GlobalSettings.getInstance().appAlive);
	        	IceLogger.d(TAG, "isInRoomDevice: "+GlobalSettings.getInstance().isInRoomDevice);

	        	// The task does not return after stopping, so the dashboard update below can still
	        	// run once in that same pass.
	        	if (GlobalSettings.getInstance().isInRoomDevice == false) 
				{
	        		IceLogger.d(TAG, "Cancel self");
					mUpdateTimer.cancel();
					IceUpdateService.this.stopSelf();
				}
	        	
	        	
	        	if (GlobalSettings.getInstance().appAtDashboard)
	        	{
	        		// This runs on the Timer's background thread and uses the application Context
	        		// saved in onStartCommand.
	        		int langID = PropertyLanguage.getInstance().getLanguageId(mContext);
	        		// Update stored ICE Descriptions
	        		IceDescriptions.loadICEDescriptions(mContext, langID); 
	        		// Update session data
	        		Session.getInstance().update(mContext, true, "IceUpdateService");
	        	}
			}
		}, GlobalSettings.getInstance().updateInterval, GlobalSettings.getInstance().updateInterval);
				
		

	}
}
