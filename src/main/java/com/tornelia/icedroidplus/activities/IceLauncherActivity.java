/*
 * onCreate starts the description download on the thread pool and sets no content view until it
 * finishes, so the screen stays blank meanwhile. onPostExecute then runs on the main thread: it
 * inflates the dashboard, fills the title and asks the weather fragment to load. onResume and
 * onPause keep GlobalSettings.appAtDashboard true exactly while this activity is in the
 * foreground.
 */
package com.tornelia.icedroidplus.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.WeatherFragment;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * Launcher: loads the guest language's descriptions from the hotel server, then shows the
 * dashboard, so every label on it is already localised.
 */
public class IceLauncherActivity extends Activity {
    public static final String TAG = "IceLauncherActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                IceDescriptions.loadICEDescriptions(IceLauncherActivity.this,
                        PropertyLanguage.getInstance().getLanguageId(IceLauncherActivity.this));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The title view and the weather fragment are looked up by id only after this, so
                // the layout must be set first.
                setContentView(R.layout.dashboard_layout);
                ((TextViewPlus) findViewById(R.id.dashboard_title)).setText(IceDescriptions.get("dashboard", "welcomeLabel"));
                ((WeatherFragment) getFragmentManager().findFragmentById(R.id.dashboard_weather)).loadWeatherData();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // IceUpdateService refreshes only while the guest is at the dashboard.
    @Override
    protected void onResume() {
        super.onResume();
        GlobalSettings.getInstance().appAtDashboard = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalSettings.getInstance().appAtDashboard = false;
    }
}
