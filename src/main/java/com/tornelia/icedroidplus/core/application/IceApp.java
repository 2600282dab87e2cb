/*
 * onCreate runs before any activity or service is created, so Utility and GlobalSettings are ready
 * when screens start. The settings must load before isInRoomDevice is read. get() casts the
 * application context, so it works from any Context of this app, and the single IceKeyprGlue lives
 * as long as the process.
 */
package com.tornelia.icedroidplus.core.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceUpdateService;

/**
 * The app's Application: sets up the server client and reads the settings before any screen starts;
 * on an in-room device it starts the background refresh (IceUpdateService).
 */
public class IceApp extends Application {
    public static final String TAG = "IceApp";

    private final IceKeyprGlue iceKeyprGlue = new IceKeyprGlue();

    public static IceApp get(Context context) {
        return (IceApp) context.getApplicationContext();
    }

    public IceKeyprGlue getIceKeyprGlue() {
        return iceKeyprGlue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utility.init(this);
        GlobalSettings.getInstance().load(this);
        if (GlobalSettings.getInstance().isInRoomDevice) {
            startService(new Intent(this, IceUpdateService.class));
        }
    }
}
