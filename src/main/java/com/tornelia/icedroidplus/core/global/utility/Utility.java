/*
 * Static helpers used across the app. HTTP calls are forwarded to one IceClient held in a static
 * field. Other helpers query the device and build.prop, run a root-shell routine that edits
 * build.prop and reboots, parse strings and dates, and wrap work in AsyncTasks that run on the
 * thread pool and hand results back on the main thread. Every request helper reads sIceClient, so
 * one of the init overloads must run before any of them; init is synchronized and the readers are
 * not. The only mutable state is that client and the cached tablet flag.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.ImageSwitcher;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.WeatherInfo;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.domain.ServiceXmlResponse;
import com.tornelia.icedroidplus.core.global.listeners.OnBlurCompleteListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class Utility {
    @SuppressWarnings("UnusedAssignment")
    private static IceClient sIceClient = null;

    public final static String TAG = "Utility";

    public synchronized static void init(Context context) {

        // Builds the client from the application context instead of the one passed in, so the
        // static field holds no reference to an Activity.
        init(context, new IceClient(context.getApplicationContext()));
    }

    public synchronized static void init(Context context, IceClient iceClient) {
        // Replaces any earlier client, and later calls use the new one; this overload lets a
        // caller supply a ready-made client.
        sIceClient = iceClient;
    }

    public static ServiceResponse post(String url, String params) {
        return sIceClient.post(url, params);
    }

    public static ServiceResponse post(String url, String params, boolean secure) {
        // Passes the JSON media type taken from IceClient together with the caller's secure flag.
        return sIceClient.post(url, params, IceClient.Companion.getJSON(), secure);
    }

    public static ServiceResponse postXML(String url, String params) {
        return sIceClient.postXML(url, params);
    }

    public static ServiceResponse post(String url, String params, String mediaType, boolean secure) {
        // MediaType.parse returns null for a string it cannot parse, and that null is handed to
        // the client unchanged.
        return sIceClient.post(url, params, MediaType.parse(mediaType), secure);
    }

    public static ServiceResponse get(String url) {
        return sIceClient.get(url);
    }

    public static ServiceResponse get(String url, boolean secure) {
        return sIceClient.get(url, IceClient.Companion.getJSON(), secure);
    }

    public static ServiceResponse get(String url, String mediaType, boolean secure) {
        return sIceClient.get(url, MediaType.parse(mediaType), secure);
    }

    public static ServiceXmlResponse makeCallXML(String url, String params) {
        return sIceClient.makeCallXML(url, params);
    }

    public static ServiceResponse sendMultiPartPost(String url, MultipartBody multipartBody) {
        return sIceClient.sendMultiPartPost(url, multipartBody);
    }

    public static IceClient getIceClient(){
        return sIceClient;
    }

    /**
     * Holds the last value read by isTabletDevice. It starts false and is returned as it is when
     * that method gets a null context.
     */
    private static boolean cachedTabletCheck = false;

    public static boolean isTabletDevice(Context context) {
        if(context != null) {
            // Reads the isTablet boolean resource again on each call that has a context, which
            // refreshes the cached value.
            cachedTabletCheck = context.getResources().getBoolean(R.bool.isTablet);
        }
        return cachedTabletCheck;
    }

    public static boolean isNexus7() {
        // readFromBuildProp returns an empty string rather than null, so this equals call cannot
        // throw.
        return readFromBuildProp("ro.product.model").equals("Nexus 7");
    }

    @SuppressWarnings("unused")
    public static String getNexus7TargetDensity() {
        String name = readFromBuildProp("ro.product.name");
        // Two known product names map to fixed values. Any other name falls back to the
        // ro.sf.lcd_density entry, which is empty when that key is absent.
        if (name.equals("nakasi")) {
            return "160";
        } else if (name.equals("razor")) {
            return "240";
        } else {
            return readFromBuildProp("ro.sf.lcd_density");
        }
    }

    /**
     * Returns whether the device contains a dialer app or not, such as Android tablets can
     * @param context needed for retrieving the TelephonyManager
     * @return true if the device contains a dialer app. (NEVER RETURNS null)
     */
    public static boolean isDialerAvailable(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE counts as having no dialer, and every other phone type counts as having
        // one.
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @SuppressWarnings("unused")
    public static String getNexus7OriginalDensity() {
        String name = readFromBuildProp("ro.product.name");
        // Same lookup as getNexus7TargetDensity, but with a different fixed value for each of the
        // two product names.
        if (name.equals("nakasi")) {
            return "213";
        } else if (name.equals("razor")) {
            return "320";
        } else {
            return readFromBuildProp("ro.sf.lcd_density");
        }
    }

    public static String readFromBuildProp(String name) {
        String output;
        try {
            // Loads the whole of /system/build.prop on every call and returns one key. A missing
            // file, a read error and an absent key all give an empty string, never null.
            Properties properties = new Properties();
            // Reading properties file in Java
            FileInputStream fis = new FileInputStream(new File("/system/build.prop"));
            //load properties file
            properties.load(fis);
            fis.close();
            // Reading a value from java properties file
            output = properties.getProperty(name);
        } catch (Exception e) {
            IceLogger.e(TAG, "Failure", e);
            output = null;
        }
        if (output == null) {
            output = "";
        }
        return output;

    }

    // Used to change the properties of the buildprop
    @SuppressWarnings("unused")
    public static void writeToBuildProp(final String name, final String value) {
        (new Thread(() -> {
            // Determine temp path for editing the buildprop: the app's own cache folder (java.io.tmpdir
            // on Android), where no other app can replace the file before the root copy
            String tempBuildFilePath = new File(System.getProperty("java.io.tmpdir"), "tempbuild.prop").getAbsolutePath();

            // Set permissions to the buildprop
            try {
                // Steps run strictly in order (remount writable, copy through a temp file, restore
                // mode and remount read-only, reboot). A failing remount or restore returns so the
                // later steps never run; a failing temp write or copy skips the copy and the reboot
                // but still restores the mode and the read-only mount.
                Process p = Runtime.getRuntime().exec("su");
                // The commands go to the su shell's stdin. The final exit ends the shell, so the
                // reads below reach end of stream.
                DataOutputStream dos = new DataOutputStream(p.getOutputStream());
                dos.writeBytes("mount -o rw,remount /system\n");
                dos.writeBytes("chmod 777 /system/build.prop\n");
                dos.writeBytes("exit\n");
                dos.flush();

                // Stdout and then stderr are each read to their end before waitFor, and the text
                // is thrown away.
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null);

                reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                while ((line = reader.readLine()) != null);

                // A non-zero exit code, for example when su is refused, stops the routine before
                // build.prop is read or changed.
                if (p.waitFor() != 0) {
                    IceLogger.e(TAG, "Remounting /system writable failed");
                    return;
                }
            } catch (Exception ex) {
                IceLogger.e(TAG, "Failure", ex);
                return;
            }

            boolean copied = false;
            // Copy buildprop properties to temp file
            try {
                // Reads the live file, changes one key and writes the whole set to the temp file.
                // Properties.store escapes the values and adds a timestamp comment, and it keeps
                // neither the original key order nor the file's comments.
                Properties properties = new Properties();
                // Reading properties file in Java
                FileInputStream fis = new FileInputStream(new File("/system/build.prop"));
                //load properties file
                properties.load(fis);
                fis.close();
                // update the value for the buildprop property
                properties.setProperty(name, value);
                FileOutputStream fos = new FileOutputStream(new File(tempBuildFilePath));
                properties.store(fos, null);
                fos.close();
                // Becomes true only after the temp file is fully written, so a failed read or
                // write skips the root copy and the reboot.
                copied = true;
            } catch (FileNotFoundException e) {
                IceLogger.e(TAG, "Failure", e);
            } catch (IOException e) {
                IceLogger.e(TAG, "Failure", e);
            }

            // Copy temp props to /system/build.prop
            if (copied) try {
                Process p = Runtime.getRuntime().exec("su");
                DataOutputStream dos = new DataOutputStream(p.getOutputStream());
                // The current file is first saved as build.prop.bak, and then the temp file
                // overwrites it, both in the same root shell.
                dos.writeBytes("cp -f /system/build.prop /system/build.prop.bak\n");
                dos.writeBytes("cp -f " + tempBuildFilePath + " /system/build.prop\n");
                dos.writeBytes("exit\n");
                dos.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null);

                reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                while ((line = reader.readLine()) != null);

                // From here on, copied means the root copy exited with code 0, and only that case
                // goes on to reboot.
                copied = p.waitFor() == 0;
            } catch (Exception ex) {
                IceLogger.e(TAG, "Failure", ex);
                copied = false;
            }

            // set permissions back to stock and remount /system as read only
            try {
                Process p = Runtime.getRuntime().exec("su");
                DataOutputStream dos = new DataOutputStream(p.getOutputStream());
                // This runs even after a failed copy and puts back mode 644 and the read-only
                // mount.
                dos.writeBytes("chmod 644 /system/build.prop\n");
                dos.writeBytes("mount -o ro,remount /system\n");
                dos.writeBytes("exit\n");
                dos.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null);

                reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                while ((line = reader.readLine()) != null);

                if (p.waitFor() != 0) {
                    IceLogger.e(TAG, "Restoring /system read-only failed");
                    return;
                }
            } catch (Exception ex) {
                IceLogger.e(TAG, "Failure", ex);
                return;
            }

            // delete the temp buildprop
            (new File(tempBuildFilePath)).delete();
            // This point is reached only after the restore succeeded, and the temp file is already
            // deleted whether or not the copy worked.
            if (!copied) {
                IceLogger.e(TAG, "build.prop was not replaced; no reboot");
                return;
            }

            // reboot
            try {
                // The array form passes "reboot now" to su -c as one argument, and the process is
                // not waited on.
                Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot now"});
            } catch (IOException e) {
                IceLogger.e(TAG, "Failure", e);
            }

        })).start();
    }

    //parse JSON date string to org.joda.time.DateTime
    public static DateTime parseDateTime(String IcetString) {
        try {
            // Takes the digits between the first "(" and the first ")" as epoch milliseconds, so
            // "/Date(1500000000000)/" gives 1500000000000 in the calendar manager's zone. A null
            // input, missing parentheses or extra text such as "+0100" makes parsing fail, and any
            // failure returns IceCalendarManager.getInstance().
            long millis = Long.valueOf(IcetString.substring(IcetString.indexOf("(") + 1, IcetString.indexOf(")")));
            return IceCalendarManager.getUTCInstance().withMillis(millis).withZone(IceCalendarManager.getDateTimeZone());
        }catch (Exception e){
            return IceCalendarManager.getInstance();
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isStringNullOrEmpty(String stringToVerify) {
        // Returns true for null, for whitespace-only text and for the exact text "null". " null "
        // gives false, because the "null" check does not trim.
        return stringToVerify == null || stringToVerify.trim().isEmpty() || stringToVerify.equals("null");
    }

    public static boolean doesPackageExistOnDevice(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<? extends PackageInfo> packages = pm.getInstalledPackages(0);
        // Linear, case-sensitive scan of every installed package, with flags 0.
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the app's own flags, so the result follows the build's
        // debuggable setting.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static float getViewportWidth(Context context) {
        // Get display metrics
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // widthPixels is the current display width in pixels, so the value changes with
        // orientation; it is returned as a float.
        return displayMetrics.widthPixels;
    }

    public static boolean isNumeric(String str)
    {
        try
        {
            @SuppressWarnings({"RedundantCast", "unused", "UnusedAssignment"})
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void enableResponseCache(Context context) {
        try {
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            // Cache files go in an http subfolder of the app cache dir. On an IOException the
            // error is only logged and no cache is installed.
            File httpCacheDir = new File(context.getCacheDir(), "http");
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            IceLogger.e(TAG, "HTTP response cache installation failed:" + e);
        }
    }

    public static void blurImage(final Context context, final Bitmap originalBitmap, final OnBlurCompleteListener listener){
        new AsyncTask<Object, Object, Bitmap>(){

            @Override
            protected Bitmap doInBackground(Object... params) {
                // The blur runs on the thread pool, not the serial AsyncTask executor, so several
                // blurs can run at once.
                return Blur.fastblur(context, originalBitmap); //returns the blurred image
            }

            @Override
            protected void onPostExecute(Bitmap bmpFiltered){
                // A null blur result is dropped, and the listener is never called in that case.
                if (bmpFiltered != null) {
                    listener.blurComplete(bmpFiltered);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void blurAndSetImage(final Context context, final Bitmap originalBitmap, final ImageSwitcher imageSwitcher){
        new AsyncTask<Object, Object, Bitmap>(){

            @Override
            protected Bitmap doInBackground(Object... params) {
                return Blur.fastblur(context, originalBitmap); //returns the blurred image
            }

            @Override
            protected void onPostExecute(Bitmap bmpFiltered){
                if (bmpFiltered != null) {
                    // Wraps the bitmap with the context's resources so the drawable gets the
                    // display density, then sets it on the switcher on the main thread.
                    Drawable drawable = new BitmapDrawable(context.getResources(), bmpFiltered);
                    imageSwitcher.setImageDrawable(drawable);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void performSilentClick(AbsListView listView, int position){
        // Perform click with click effect suppressed
        listView.setSoundEffectsEnabled(false);
        // Clicks with a null view and id 0; sound effects are turned off only for the length of
        // this call.
        listView.performItemClick(null, position, 0);
        // Sound effects are left enabled after the call, whatever their state was before it.
        listView.setSoundEffectsEnabled(true);
    }

    public static void setDefaultTempScale(final Context context){
        new AsyncTask<Object, Object, Object>(){

            @Override
            protected Object doInBackground(Object... params) {
                // Loads weather off the main thread; the scale is read only in onPostExecute,
                // after the load has returned.
                WeatherInfo.getInstance().loadWeather();
                return null;
            }

            @Override
            protected void onPostExecute(Object result){
                // Scale "F" or "f" stores weatherUnit false, and any other scale, such as "C",
                // stores true.
                boolean isFahrenheit = WeatherInfo.getInstance().Scale.equalsIgnoreCase("F");
                IceCache.put(context, "weatherUnit", !isFahrenheit); // Invert since false should map to fahrenheit
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
