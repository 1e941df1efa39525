package se.teldelio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import se.evvovik.loft.LocationService;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.data.audio.AudioService;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.service.TakeOffService;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.backend.BackendServer;

/** Plays Android's part for the services that the app starts: runs each started service, as the host would. */
public final class Host {

    /** The running audio service: its binder holds it only weakly, as Android's service record holds it. */
    private static Service audioService;

    private Host() {
    }

    /**
     * The app's start as far as its first screen: the backend stand-in on loopback, the base-URL setting
     * pointed at it, take-off run with the services it starts, and Loft's service ready to bind.
     * The caller closes the returned server.
     */
    public static BackendServer takeOff() throws Exception {
        LocalTeldelioDataSourceImpl.clearInstance(); // a new app opens its own database
        // Cleared together with the data source, so neither keeps state from an earlier start.
        TeldelioRepositoryImpl.clearInstance();
        // The base URL is set before take-off, so take-off's requests reach this server.
        BackendServer backend = startBackend();
        TakeOffService.startService(RuntimeEnvironment.getApplication());
        // startService only queues the start; nothing runs until here.
        runStartedServices();
        offerBoundServices();
        return backend;
    }

    /** Starts the backend stand-in on loopback and points the app's own base-URL setting at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start();
        AppRepository settings = Injection.provideAppRepository(RuntimeEnvironment.getApplication());
        // The choice is set to custom so the app uses the URL saved next.
        settings.saveBaseUrlChoice(RestClient.CUSTOM_BASE_URL_CHOICE);
        settings.saveCustomBaseUrl(backend.getBaseUrl());
        return backend;
    }

    /** Lets the app bind its bound services (Loft's LocationService, the audio guide's AudioService), as the host would. */
    public static void offerBoundServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(LocationService.SERVICE_INTERFACE).setClass(app, LocationService.class);
        // Created once; every bind to this intent gets this same binder.
        Service service = Robolectric.buildService(LocationService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        // Maps the calling uid to the app's package, so a package lookup for the binder's caller
        // finds the app.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        Intent audio = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setClass(app, AudioService.class);
        audioService = Robolectric.buildService(AudioService.class, audio).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(audio, audio.getComponent(), audioService.onBind(audio));
    }

    /** The user answers "allow" to the permission the screen asks for, if it asks. */
    public static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array holds zeros, which is PERMISSION_GRANTED, so every permission is
            // reported allowed.
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // Runs what the screen posts in response.
            ShadowLooper.idleMainLooper();
        }
    }

    /** The next of the app's own screens that the activity started (the system's permission screen aside). */
    public static Intent nextStartedScreen(Activity activity) {
        Intent next;
        // Intents with no component, such as the system's permission request, are skipped; null
        // when none remain.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Runs every service the app has started (and those they start), an IntentService's work on a worker thread, as Android does. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Lets pending posts run first, so their service starts are in the queue before it is
        // read.
        ShadowLooper.idleMainLooper();
        // Services started by a service join the queue and run in this same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("service: " + intent.getComponent().getShortClassName());
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            if (controller.get() instanceof IntentService) {
                // onHandleIntent is protected, so it is called by reflection, on its own thread as
                // IntentService work is.
                Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                Service service = controller.get();
                Intent started = intent;
                // A one-element array lets the lambda hand its exception back.
                Exception[] failure = new Exception[1];
                Thread worker = new Thread(() -> {
                    try {
                        work.invoke(service, started);
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                });
                worker.start();
                // Joined at once: each service's work ends before the next service is taken.
                worker.join();
                if (failure[0] != null) {
                    // Rethrown on the calling thread so the run fails; Method.invoke wraps the
                    // service's own exception in InvocationTargetException.
                    throw failure[0];
                }
                // Destroyed after its one intent, as an IntentService stops once its work is done.
                controller.destroy();
            } else {
                // Other services get one start command (flags 0, start id 1) and stay created.
                controller.startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on it), for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms is about 10 s; when time runs out it returns without error.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle so work posted in the final round also runs.
        ShadowLooper.idleMainLooper();
    }

    /** As await, and fails when the condition is not reached. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        await(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so they are wrapped.
                throw new IllegalStateException(e);
            }
        });
        // Checked again, since await returns the same way whether or not the condition held.
        if (!condition.call()) {
            throw new AssertionError("not reached in 10 s");
        }
    }

    /** The records of one table that the backend stand-in holds (what the app's writes reached). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> records(BackendServer backend, String table) throws Exception {
        // BackendServer's private db field, read by reflection: a map from table name to records.
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // computeIfAbsent adds an empty table if none exists; the list returned is the one in the
        // server's map.
        return (List<Map<String, Object>>) ((Map<String, Object>) db.get(backend)).computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** Signs in through the app's own MeRepository, as its login screen does, and waits for the answer. */
    public static MeRepository signIn(String email, String password) throws InterruptedException {
        MeRepository me = Injection.provideMeRepository(Injection.provideTeldelioRepository(RuntimeEnvironment.getApplication()));
        // Either callback ends the wait; which one ran is not returned.
        boolean[] done = new boolean[1];
        me.loginWithEmailAndPassword(email, password, new MeRepository.LoginCallback() {
            public void onLoginSuccessful() {
                done[0] = true;
            }

            public void onLoginFailed() {
                done[0] = true;
            }
        });
        // After about 10 s with no answer it returns all the same.
        await(() -> done[0]);
        return me;
    }

    /** The view on screen that shows the text, or null (views that are not shown are skipped). */
    public static TextView viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly; the search is depth-first and the first match is
        // returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the screen out whole, as the user sees it when scrolling through it. */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 6000 px tall so content below a 1920 px screen is laid out too, for texts() and click().
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** The visible texts of the screen, laid out whole. */
    public static List<String> texts(Activity activity) {
        layOut(activity);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The user taps the text (after texts()): the click goes to it or the nearest enclosing view that listens. */
    public static void click(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        // The text must be on screen, as viewWithText returns null otherwise, and some view up the
        // chain must listen for clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posts before returning.
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
