/*
 * A Robolectric test that runs ExampleGameActivity once against a local SdkServer. It advances the
 * main looper until the game's chain of calls has shown a dialog and reported a role in test mode,
 * then clicks the dialog's confirm button. The server is stopped even if the run throws.
 */
package demo;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.lorlenix.wygamesdk.R;
import com.lorlenix.wygamesdk.a.WyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game once on Robolectric against the SDK server stand-in, and plays the
 * player's part: it lets the game run until the exit dialog shows, then confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void playOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so init's permission step finds it already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The port comes from the SDK's own base-URL resource, so the SDK's requests reach this
        // local server.
        SdkServer server = SdkServer.start(URI.create(app.getString(R.string.wy_base_url)).getPort());
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            Dialog exit = null;
            // Runs at most 200 rounds, each moving the looper 100 ms and sleeping 20 ms so network
            // threads can answer. The loop ends early once a dialog exists and testRoleInfo is
            // non-empty.
            for (int i = 0; i < 200 && (exit == null || WyConfig.testRoleInfo.isEmpty()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                exit = ShadowDialog.getLatestDialog();
            }
            ExampleGameActivity.print("role (test mode): " + WyConfig.testRoleInfo);
            ExampleGameActivity.print("the player confirms the exit dialog");
            // The button is found by resource name, because its id belongs to the SDK's resources.
            exit.findViewById(game.getResources().getIdentifier("wy_dialog_confirm", "id", game.getPackageName())).performClick();
        } finally {
            // Stopping the server in finally frees its port even when the run fails.
            server.stop();
        }
    }
}
