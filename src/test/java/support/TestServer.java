package support;

import android.app.Application;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import sdkserver.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The SDK server stand-in for a test class, on the port that the app's settings name. */
public final class TestServer {
    public static SdkServer server;

    public static SdkServer start() throws Exception {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            String host = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("Q1_HOST_APPDATA_SA");
            server = SdkServer.start(URI.create(host).getPort());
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

    /** Forgets the singletons that a class holds, as a new process would. */
    public static void resetStatics(Class<?> holder) throws IllegalAccessException {
        for (java.lang.reflect.Field field : holder.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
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
