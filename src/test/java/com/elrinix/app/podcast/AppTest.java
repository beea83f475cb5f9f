package com.elrinix.app.podcast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.elrinix.app.podcast.database.LocalDataStore;
import com.elrinix.stub.StubServer;
import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Runs each test in the app as App.onCreate started it, against a fresh stub server. Robolectric
 * keeps one class loader for all tests, so the statics that live for a whole process on a device
 * are put back for each new App here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected App app;
    protected StubServer server;

    @Before
    public void startApp() throws Exception {
        // Each test gets an App whose onCreate has already run.
        app = (App) RuntimeEnvironment.getApplication();
        // LocalDataStore's static dbUtils would still point at the previous test's App; it is set
        // to the one this App made.
        setStatic(LocalDataStore.class, "dbUtils", App.getDbUtils());
        // the view models' factory keeps the first App it was given
        setStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // A new server for every test, so data that serve changed in one test is gone in the next.
        server = new StubServer(0).start();
        // Points the app's requests at this server before any screen is built.
        PbConf.BASE_URL = server.getBaseUrl();
    }

    @After
    public void stopApp() throws Exception {
        server.stop();
        // Dropping the default EventBus also drops the subscribers from this test's screens, so
        // they get no events posted in the next test.
        setStatic(EventBus.class, "defaultInstance", null);
        // The cached FirebaseMessaging would otherwise keep this test's App into the next one.
        setStatic(FirebaseMessaging.class, "instance", null);
    }

    /** The stub server's own data, to change and hand to serve. */
    protected static JsonObject stubData() throws IOException {
        // Read anew on every call, so a caller can change the returned object freely.
        try (InputStreamReader in = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Restarts the stub server on this data. */
    protected void serve(JsonObject data) throws IOException {
        Path file = Files.createTempFile("stub-data", ".json");
        // deleteOnExit removes the file only when the JVM ends, after all tests have run.
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server stops before the new one starts, and BASE_URL then follows the new one.
        server.stop();
        server = new StubServer(0, file).start();
        PbConf.BASE_URL = server.getBaseUrl();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network; null is what ConnectivityManager reports when
        // offline, as network(-1) uses.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Runs the main looper until the condition holds: work on other threads posts back to it. */
    protected static void await(BooleanSupplier condition) {
        // Ten-second deadline, checked every 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs the callbacks posted back to the main looper; a condition met on
            // the last pass still counts, because the deadline is checked after it.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
