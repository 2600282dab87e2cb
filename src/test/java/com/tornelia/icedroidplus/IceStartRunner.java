/*
 * Drives a full app start against a separate stub server process: the server is launched, stream
 * media is registered and the port is polled until it answers, and only then is the launcher
 * built. The main looper is idled until the dashboard title exists, after which the visible texts
 * are printed and the decor view is drawn into a bitmap. The server is destroyed in finally, so a
 * failed step never leaves it holding port 8642.
 */
package com.tornelia.icedroidplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornelia.icedroidplus.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.Radio;
import com.tornelia.icedroidplus.core.domain.RadioGenre;
import com.tornelia.icedroidplus.core.domain.RadioStation;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The README's start command (mvn -B test -Dtest=IceStartRunner), not a test: starts the stub hotel
 * server, launches the app's launcher under Robolectric as a device would, prints the texts on the
 * screen and saves a screenshot to target/start.png (the server's output goes to target/ice-server.log).
 * Robolectric's media player stands in for the device's decoder: the stub stations' streams are
 * registered with it, so a picked station prepares and plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IceStartRunner {

    @Test
    public void start() throws Exception {
        // Both the server log and the screenshot are written under target, so the directory must
        // exist before either file is opened.
        new File("target").mkdirs();
        // Runs IceServer.java through the JDK's single-file source launcher with the same JVM as
        // the tests, passing port 8642 and the data directory; stderr is merged into the log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ice-server/IceServer.java", "8642", "stubs/ice-server/data")
                .redirectErrorStream(true).redirectOutput(new File("target/ice-server.log")).start();
        try {
            // Registered before the launch so that a station picked during start already has media
            // info.
            registerStubStreams();
            waitForPort(8642);
            Activity activity = Robolectric.buildActivity(IceLauncherActivity.class).setup().visible().get();
            // Up to 20 s for the dashboard; idleUntil returns on timeout without failing, so the
            // run still goes on to the printout and screenshot.
            idleUntil(() -> activity.findViewById(R.id.dashboard_title) != null, 20000);
            // Lets the screens' own loads that the dashboard started come in.
            idleUntil(() -> false, 1500);

            View root = activity.getWindow().getDecorView();
            System.out.println("---- texts on the screen ----");
            printTexts(root);
            // The bitmap takes the laid-out decor size; a zero width or height makes createBitmap
            // throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- screenshot: " + png.getAbsolutePath());
        } finally {
            server.destroy();
        }
    }

    /** Registers every stream of the stub's radio.json with Robolectric's media player, as live streams. */
    public static void registerStubStreams() throws Exception {
        Radio radio = Radio.parseJson(new String(Files.readAllBytes(Paths.get("stubs/ice-server/data/feeds/radio/radio.json")), "UTF-8"));
        for (RadioGenre genre : radio.genres) {
            for (RadioStation station : genre.stations) {
                // Each stream gets a 24 * 3600000 = 86,400,000 ms (24 h) duration and no
                // preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.link), new ShadowMediaPlayer.MediaInfo(24 * 3600000, 0));
            }
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        // 200 attempts with 100 ms sleeps wait about 20 s plus connect time; a successful
        // connection is closed at once by try-with-resources.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stub server did not answer on " + port);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The do-while idles at least once even if done already holds; each round drains the main
        // looper, then sleeps 50 ms so background loads can post back, so 1500 ms gives about 30
        // rounds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews print, which includes subclasses such as Button and
        // EditText; the recursion then descends every ViewGroup in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
