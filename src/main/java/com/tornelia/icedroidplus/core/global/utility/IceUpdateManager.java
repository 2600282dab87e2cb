/*
 * Updates the app in place from a remote APK. update compares the remote version string with the
 * installed versionName field by field, and only when the remote one is newer it empties the
 * remote_updates folder in internal storage and downloads the APK on a background thread with up
 * to three attempts and progress toasts. After a successful download it runs pm install -r through
 * a root shell and then restarts the launcher activity. apkName, set in update, is shared state
 * that getUpdateFile reads throughout the download and install, so update must run first.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tornelia.icedroidplus.core.R;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class IceUpdateManager {
    public static final String TAG = "IceUpdateManager";

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static IceUpdateManager instance;

    /**
     * Last path segment of the download URL, e.g. a URL ending in /builds/app.apk gives app.apk;
     * it names the file inside remote_updates.
     */
    private String apkName;
    /**
     * Written by the download thread and by the UI thread in onProgressUpdate, hence volatile.
     */
    private volatile boolean mToastPublished = false;

    public static IceUpdateManager getInstance() {
        if (instance == null) {
            instance = new IceUpdateManager();
        }

        return instance;
    }

    public void update(Context context, String url, String version) {
        if (compareVersionsForUpdate(context, version)) {
            // Splitting on "/" and taking the last element keeps any query string in the file
            // name.
            String[] urlParts = url.split("/");
            apkName = urlParts[urlParts.length - 1];

            downloadUpdatedApplication(context, url);
        }
    }

    private boolean compareVersionsForUpdate(Context context, String version) {
        boolean isShouldUpdate;

        try {
            IceLogger.d(TAG, "remote version: " + version);
            String[] remoteVersionNumbersStr = version.split("\\.");
            int remoteVersionMajor = 0;
            int remoteVersionMinor = 0;
            int remoteVersionPatch = 0;
            int remoteVersionBuild = 0;
            if (remoteVersionNumbersStr.length > 0) {
                remoteVersionMajor = Integer.parseInt(remoteVersionNumbersStr[0]);
            }
            if (remoteVersionNumbersStr.length > 1) {
                remoteVersionMinor = Integer.parseInt(remoteVersionNumbersStr[1]);
            }
            if (remoteVersionNumbersStr.length > 2) {
                remoteVersionPatch = Integer.parseInt(remoteVersionNumbersStr[2]);
            }
            if (remoteVersionNumbersStr.length > 3) {
                remoteVersionBuild = Integer.parseInt(remoteVersionNumbersStr[3]);
            }

            String localVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            IceLogger.d(TAG,"current version: " + localVersionName);
            // The installed versionName is read as four dot-separated numbers: major, minor, patch
            // and build.
            String[] localVersionNumbersStr = localVersionName.split("\\.");
            int localVersionMajor = Integer.parseInt(localVersionNumbersStr[0]);
            int localVersionMinor = Integer.parseInt(localVersionNumbersStr[1]);
            int localVersionPatch = Integer.parseInt(localVersionNumbersStr[2]);
            int localVersionBuild = Integer.parseInt(localVersionNumbersStr[3]);

            isShouldUpdate = remoteVersionMajor > localVersionMajor;
            if (remoteVersionMajor == localVersionMajor) {
                isShouldUpdate = remoteVersionMinor > localVersionMinor;

                if (remoteVersionMinor == localVersionMinor) {
                    isShouldUpdate = remoteVersionPatch > localVersionPatch;

                    if (remoteVersionPatch == localVersionPatch) {
                        isShouldUpdate = remoteVersionBuild > localVersionBuild;
                    }
                }
            }

        } catch (NumberFormatException | PackageManager.NameNotFoundException nfe) {
            IceLogger.e(TAG, "Parsing failure", nfe);
            return false;
        }

        return isShouldUpdate;
    }

    private void downloadUpdatedApplication(Context context, String url) {
        //setup update directory
        File updateDirectory = getUpdateFile(context).getParentFile();
        // Creates remote_updates if needed and deletes everything in it, so the folder only ever
        // holds the APK being downloaded.
        updateDirectory.mkdirs();
        for (File update : updateDirectory.listFiles()) {
            update.delete(); //delete any updates present
        }

        DownloadFile downloadFile = new DownloadFile();

        //download the apk file
        downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, url);
    }

    private void installUpdatedApplication(Context context) {
        try {
            IceLogger.d(TAG, "installing the update...");
            // Needs a root su binary. pm install -r replaces the installed app and keeps its data,
            // and am start then relaunches the launcher activity.
            Process p = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(p.getOutputStream());
            os.writeBytes("pm install -r " + shellQuote(getUpdateFile(context).getAbsolutePath()) + "\n");
            os.writeBytes("am start -n \"" + context.getPackageName() + "/com.tornelia.icedroidplus.activities.IceLauncherActivity\" " +
                    "-a android.intent.action.MAIN -c android.intent.category.LAUNCHER\n"); //open app up again

            os.flush();
            // Reached from onPostExecute, so this waits on the UI thread until the shell process
            // ends; any failure is only logged.
            p.waitFor();
        } catch (Exception e) {
            IceLogger.e(TAG, "Parsing failure", e);
        }
    }

    /**
     * The apk goes in the app's own files folder, where no other app can replace it before it is
     * installed; once downloaded it is made readable to all, so that the package installer reads it.
     */
    private File getUpdateFile(Context context) {
        return new File(new File(context.getFilesDir(), "remote_updates"), apkName);
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
        // reads the path as one word, e.g. a'b becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Expects params[0] to be a Context and params[1] the URL string; the context is kept for the
     * toasts and for installing.
     */
    private class DownloadFile extends AsyncTask<Object, Integer, Boolean> {
        Context context;

        @Override
        protected Boolean doInBackground(Object... params) {

            // Each failed attempt starts over from a new connection, and FileOutputStream
            // truncates the partial file; after the third failure the result is false.
            int tries = 0;
            while (true) {
                try {
                    context = (Context) params[0];
                    String urlPath = (String) params[1];

                    URL url = new URL(urlPath);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    int fileLength = connection.getContentLength();
                    IceLogger.d(TAG, "file length: " + fileLength);

                    // download the file
                    InputStream input = new BufferedInputStream(connection.getInputStream());
                    OutputStream output = new FileOutputStream(getUpdateFile(context));

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    int progress;
                    int prevProgress = -1;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Whole percent, e.g. 512000 of 2048000 bytes gives 25; when the server
                        // gives no length (-1) progress stays 0.
                        progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;

                        if (progress > prevProgress) {
                            IceLogger.d(TAG, "progress: " + progress);

                            // Clearing the flag each time the percent rises lets the next multiple
                            // of 25 raise a new toast.
                            mToastPublished = false;
                            publishProgress(progress);
                            prevProgress = progress;
                        }

                        publishProgress(progress);
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    // The file is made world-readable so the package installer can read it from
                    // this app's private folder.
                    getUpdateFile(context).setReadable(true, false);
                    return true;
                } catch (Exception e) {
                    tries++;
                    IceLogger.e(TAG, "There was a problem downloading the new APK. Failure #" + tries, e);
                    if (tries >= 3) {
                        return false;
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0].intValue();

            // Shows at most one toast per percent value, and only at 0, 25, 50, 75 and 100.
            if (!mToastPublished && progress % 25 == 0) {
                mToastPublished = true;
                Toast.makeText(context, context.getString(R.string.update_download_progress, progress), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // Installs only after a complete download; after three failures nothing is installed.
            if (downloaded == true) {
                installUpdatedApplication(context);
            }
        }

    }
}
