package support;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.R;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The SDK server stand-in for a test class, on the port that the app's settings name. */
public final class TestServer {
    public static SdkServer server;

    public static SdkServer start() throws Exception {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.wy_base_url);
            server = SdkServer.start(URI.create(url).getPort());
        }
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Waits up to five seconds for a body posted to path whose field has this value. */
    public static JsonObject await(String path, String field, String value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (JsonObject body : server.received(path)) {
                if (body.has(field) && body.get(field).getAsString().equals(value)) {
                    return body;
                }
            }
            Thread.sleep(50);
        }
        fail("nothing posted to " + path + " with " + field + "=" + value);
        return null;
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (five seconds at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Forgets the singletons that a class holds, as a new process would. */
    public static void resetStatics(Class<?> holder) throws IllegalAccessException {
        for (java.lang.reflect.Field field : holder.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                    && !field.getType().isPrimitive() && field.getType() != String.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    public static void meta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }
}
