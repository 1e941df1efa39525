/*
 * Exercises the report form against a backend started fresh for each test, reading what the
 * backend stored through Host.records. open builds the form and waits for its rows, row scrolls
 * the list until a view id is attached, and fill uses both to complete the required fields for
 * site 1. The tests cover a send with a chosen facility, three attached photos, a blank
 * description that blocks sending, an offline send that is retried later, and a site found from
 * the user's location and then changed on a map screen. Uploads happen in services, which each
 * test runs with runStartedServices.
 */
package se.teldelio.android.ui.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.service.UploadReportService;
import se.teldelio.backend.BackendServer;

/** The report form on a site, its checks, the upload to the backend stand-in and the screens after. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, and the reads of the reports collection below count only
        // this test's reports.
        backend = Host.takeOff();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** Opens the form; its rows come with the site and the user from the repositories, on the main looper. */
    private Activity open(int guideId, int siteId) throws Exception {
        Activity activity = Robolectric.buildActivity(ReportActivity.class, ReportActivity.makeIntent(context, guideId, siteId)).setup().get();
        RecyclerView list = activity.findViewById(R.id.contentRecyclerView);
        // An empty adapter would leave row nothing to find, so the test waits for at least one
        // item.
        Host.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(activity);
        return activity;
    }

    private static void layout(Activity activity) {
        // Queued main-looper work runs first, then the views are laid out, so new or changed rows
        // have views before a lookup.
        ShadowLooper.idleMainLooper();
        Host.layOut(activity);
    }

    /** The view of the form's row that holds it, the list scrolled to that row as the user would. */
    @SuppressWarnings("unchecked")
    static <T extends View> T row(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.contentRecyclerView);
        // Stops at the first position where the id is attached, or after the last item. For a row
        // far down, every earlier position is scrolled to and laid out in turn.
        for (int i = 0; i < list.getAdapter().getItemCount() && activity.findViewById(id) == null; i++) {
            list.scrollToPosition(i);
            layout(activity);
        }
        // Returns null if no row holds the id. The unchecked cast lets callers assign the result
        // straight to EditText, CheckBox or View.
        return (T) activity.findViewById(id);
    }

    /** Fills the form for site 1 as the user does: description, high impact, GDPR consent. */
    private Activity fill(String description) throws Exception {
        Activity activity = open(-1, 1);
        ((EditText) row(activity, R.id.descriptionEditText)).setText(description);
        row(activity, R.id.rightButtonView).performClick();
        ((CheckBox) row(activity, R.id.gdprCheckBox)).setChecked(true);
        // A final layout so the rows reflect the filled form when the caller searches them.
        layout(activity);
        return activity;
    }

    @Test
    public void reportReachesTheBackendAndThanksTheUser() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        Activity activity = fill("Trasig bro");
        RecyclerView form = activity.findViewById(R.id.contentRecyclerView);
        // The click goes to the whole row that holds the facility text, found with
        // findContainingItemView, and opens the facility dialog.
        form.findContainingItemView(row(activity, R.id.facilityTextView)).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog facilities = (AlertDialog) ShadowDialog.getLatestDialog();
        facilities.getListView().performItemClick(null, 0, 0); // "Bro"
        layout(activity);
        // The form shows "Bro", while the backend stores the key "bridge", as checked below.
        assertEquals("Bro", ((TextView) row(activity, R.id.facilityTextView)).getText().toString());
        row(activity, R.id.sendButton).performClick();
        // The upload runs in the started service, so the backend holds the report only after this
        // call.
        Host.runStartedServices();
        Map<String, Object> report = Host.records(backend, "reports").get(0);
        assertEquals("Trasig bro", report.get("description"));
        assertEquals("bridge", report.get("facility"));
        Intent done = Host.nextStartedScreen(activity);
        assertEquals(ReportDoneActivity.class.getName(), done.getComponent().getClassName());
        // The thanks screen is built from the intent the form started, so the organization it
        // shows comes from what the form passed on.
        Activity thanks = Robolectric.buildActivity(ReportDoneActivity.class, done).setup().get();
        assertEquals("Stockholms stad", ((TextView) thanks.findViewById(R.id.siteOrganizationTextView)).getText().toString());
        assertTrue(Host.texts(thanks).contains("Klar"));
    }

    @Test
    public void photosTakenAndPickedForTheReportAreSentAfterIt() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One fake app is registered for both the image-capture intent and the gallery pick
        // intent, so the form finds an app to start for each. A ResolveInfo needs only a package
        // name and a class name for this.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), camera); // its gallery
        ContentValues media = new ContentValues(); // a photo in the device's MediaStore
        media.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.jpg");
        media.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The photo is inserted into MediaStore and given real JPEG bytes, so reading it later
        // succeeds.
        Uri onDevice = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        try (OutputStream out = context.getContentResolver().openOutputStream(onDevice)) {
            jpeg(out);
        }
        Activity activity = fill("Trasig skylt");
        image(activity, 0).performClick(); // "add" opens the row: close, camera, the device's photos, "more"
        layout(activity);
        image(activity, 2).performClick(); // the device's photo, which closes the row again
        layout(activity);
        image(activity, 1).performClick(); // "add" again, after the added photo
        layout(activity);
        image(activity, 1).performClick(); // the camera
        // The camera click starts an image-capture intent for a result. The form supplies the
        // output Uri in EXTRA_OUTPUT, and the test then writes to that Uri.
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = context.getContentResolver().openOutputStream(photo)) { // the camera app saves its picture
            jpeg(out);
        }
        // RESULT_OK is returned with no data, because the picture is already at the Uri the form
        // named.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        layout(activity);
        image(activity, 2).performClick(); // "add" after the two photos
        layout(activity);
        image(activity, 3).performClick(); // "more": the gallery app picks the device's photo
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery result carries the MediaStore Uri inserted above, so that device photo is
        // attached a second time.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(onDevice));
        layout(activity);
        row(activity, R.id.sendButton).performClick();
        Host.runStartedServices();
        // The stored report holds three images: the device photo chosen in the row, the camera
        // shot, and the gallery pick.
        assertEquals(3, ((List<?>) Host.records(backend, "reports").get(0).get("images")).size());
    }

    private static void jpeg(OutputStream out) {
        // Writes a 64 by 48 bitmap as JPEG at quality 90 to out; the caller closes the stream.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** The tile at the position in the form's row of images. */
    private static View image(Activity activity, int position) {
        RecyclerView images = row(activity, R.id.imagesRecyclerView);
        // Works only for a position whose view holder is laid out, which the layout calls between
        // clicks provide.
        return images.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sendingWithoutADescriptionNamesWhatIsMissing() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        // Two spaces count as no description, so the form names "Beskrivning" as missing.
        Activity activity = fill("  ");
        // The dialog from this button gives a heading line followed by each missing field on its
        // own line.
        row(activity, R.id.disabledSendButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(android.R.id.message);
        assertEquals("Fyll i följande:\nBeskrivning", text.getText().toString());
        assertTrue(Host.records(backend, "reports").isEmpty());

        row(activity, R.id.gdprInfoTextView).performClick();
        // The GDPR info row starts the GDPR screen, which is built here from that intent so its
        // text can be checked.
        Activity gdpr = Robolectric.buildActivity(ReportGDPRActivity.class, Host.nextStartedScreen(activity)).setup().get();
        assertTrue(((TextView) gdpr.findViewById(R.id.gdprTextView)).getText().toString().startsWith("Så hanterar vi dina personuppgifter"));
    }

    @Test
    public void withoutConnectionTheReportWaitsUntilItIsSentAgain() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline send.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Activity activity = fill("Sten på stigen");
        row(activity, R.id.sendButton).performClick();
        Host.runStartedServices();
        // Offline, the send ends on the error screen and no report reaches the backend.
        assertEquals(ReportErrorActivity.class.getName(), Host.nextStartedScreen(activity).getComponent().getClassName());
        assertTrue(Host.records(backend, "reports").isEmpty());

        // With the connection restored, a service started with -1 sends what is waiting.
        shadowOf(network).setActiveNetworkInfo(connected);
        context.startService(UploadReportService.makeIntent(context, -1)); // My page's "send again"
        Host.runStartedServices();
        assertEquals("Sten på stigen", Host.records(backend, "reports").get(0).get("description"));
        // After the retry succeeds, no report ids remain in the report repository.
        assertTrue(Injection.provideReportRepository(context).getReportIds().isEmpty());
    }

    @Test
    public void nearbySiteIsFoundFromTheUserAndChangedOnTheMap() throws Exception {
        Host.signIn("anna@example.com", "anna-secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity activity = open(58, -1); // from the guide header
        // Site -1 leaves the site open, so the form takes it from this location fix near the
        // expected site.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.161);
        here.setLongitude(18.171);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(here);
        // settle gives the location update and the site lookup time to finish before the row is
        // read.
        settle();
        assertEquals("Brandbergens badplats", ((TextView) row(activity, R.id.siteNameTextView)).getText().toString());

        ((RecyclerView) activity.findViewById(R.id.contentRecyclerView)).findContainingItemView(row(activity, R.id.siteNameTextView)).performClick();
        // Clicking the site row starts the nearby-site chooser, and its intent is built into a
        // real activity to drive the map.
        Intent chooser = Host.nextStartedScreen(activity);
        Activity map = Robolectric.buildActivity(ReportAddNearbySiteActivity.class, chooser).setup().get();
        settle();
        assertEquals("Brandbergens badplats", ((TextView) map.findViewById(R.id.siteNameTextView)).getText().toString());
        // A one-element array lets the getMapAsync lambda store the map it receives.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.cluster_map_fragment))
                .getMapAsync(m -> googleMap[0] = m);
        // Polls for up to 40 settle rounds until the map exists and shows at least two markers, so
        // the site to switch to is on it.
        for (int i = 0; i < 40 && (googleMap[0] == null || googleMap[0].getMarkers().size() < 2); i++) {
            settle();
        }
        // Every marker with this title is clicked, and settle then lets the selection update the
        // screen.
        for (Marker marker : googleMap[0].getMarkers()) {
            if ("Tyresta nationalpark".equals(marker.getTitle())) {
                googleMap[0].clickMarker(marker);
            }
        }
        settle();
        assertEquals("Välj plats", ((TextView) map.findViewById(R.id.siteSelectButton)).getText().toString());
        map.findViewById(R.id.siteSelectButton).performClick();
        // Choosing a site finishes the chooser. Its result intent is handed back to the form here,
        // because the two activities were built separately.
        assertTrue(map.isFinishing());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        layout(activity);
        // The form now shows the site picked on the map instead of the one found from the
        // location.
        assertEquals("Tyresta nationalpark", ((TextView) row(activity, R.id.siteNameTextView)).getText().toString());
    }

    /**
     * Runs 25 rounds of a 20 ms sleep followed by a main-looper idle, about half a second, after
     * location and map steps whose results arrive from other threads.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
