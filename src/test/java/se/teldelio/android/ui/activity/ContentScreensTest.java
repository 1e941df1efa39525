/*
 * Drives the content detail screens (article, event, news, page, tour) and their list screens
 * under Robolectric, against a backend started before each test and closed after it. Each test
 * builds a screen from its own makeIntent and lays it out through show. It then finds rows through
 * item and checks either the text shown or the intent started by a click; opens wraps that
 * click-and-check for the list screens. app registers a fake handler so share and viewer intents
 * resolve. insertFutureEvent writes an extra event into the local data source; tests call it
 * before building the screen that must load it.
 */
package se.teldelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.moshi.Moshi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import se.teldelio.android.Host;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.activity.article.ArticleActivity;
import se.teldelio.android.ui.activity.articlelist.ArticleListActivity;
import se.teldelio.android.ui.activity.event.EventActivity;
import se.teldelio.android.ui.activity.eventlist.EventListActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.news.NewsActivity;
import se.teldelio.android.ui.activity.newslist.NewsListActivity;
import se.teldelio.android.ui.activity.page.PageActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.activity.tour.TourActivity;
import se.teldelio.android.ui.activity.tourlist.TourListActivity;
import se.teldelio.backend.BackendServer;

/** The article, event, news, page and tour screens and their "show more" lists, on the seeded records. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Application context shared by every makeIntent call, by the package manager that app
     * registers handlers on, and by the repository insertFutureEvent writes through.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set fresh in each setUp and closed in tearDown, so no server outlives its test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.takeOff();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void articleSharesItsUrlWithAnotherApp() throws Exception {
        // The plain-text send handler is registered before the share dialog is used, so the
        // chooser built on the click has a target whose package can be checked.
        app(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        Activity activity = show(ArticleActivity.makeIntent(context, 3));
        assertNotNull(Host.viewWithText(activity.getWindow().getDecorView(), "Så gäller den."));
        // The share action is found by its visible label inside the list, not by a view id.
        Host.viewWithText(activity.findViewById(R.id.recycler_view), "Dela").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks position 2, the third entry of the share dialog's list; the test then expects a
        // chooser intent that wraps the actual send intent in EXTRA_INTENT.
        dialog.getListView().performItemClick(null, 2, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped send intent must be pinned to the package that app registered above.
        assertEquals("mail.example", send.getPackage());
        assertEquals("Allemansrätten", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://outdoor-guide.example/grona-kilar/allemansratten", send.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void eventOpensItsRelatedSite() throws Exception {
        Activity activity = show(EventActivity.makeIntent(context, 2));
        assertNotNull(Host.viewWithText(activity.getWindow().getDecorView(), "Tyresta by"));
        item(activity, "Tyresta nationalpark").performClick();
        Intent next = Host.nextStartedScreen(activity);
        assertEquals(SiteActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing site id fails this check instead of matching by
        // chance.
        assertEquals(1, next.getIntExtra("EXTRA_SITE_ID", 0));
    }

    @Test
    public void newsShowsItsSitesOnTheMap() throws Exception {
        Activity activity = show(NewsActivity.makeIntent(context, 1));
        ((View) activity.findViewById(R.id.mapView).getParent()).performClick();
        Intent next = Host.nextStartedScreen(activity);
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // The site ids are decoded back out of the started intent through
        // FilterDataBundle.Builder; news 1 must carry exactly one site, id 3.
        assertEquals(Arrays.asList(3), new FilterDataBundle.Builder(next).build().getSiteIds());
    }

    @Test
    public void pageShowsItsBodyWithoutShareToolbar() throws Exception {
        Activity activity = show(PageActivity.makeIntent(context, 5));
        assertNotNull(Host.viewWithText(activity.getWindow().getDecorView(), "Guiden görs av kommunerna."));
        // viewWithText returning null is the absence check: a page must show no share action in
        // its list.
        assertNull(Host.viewWithText(activity.findViewById(R.id.recycler_view), "Dela"));
    }

    @Test
    public void tourShowsItsGuideAndRelatedSite() throws Exception {
        Activity activity = show(TourActivity.makeIntent(context, 4));
        assertNotNull(Host.viewWithText(activity.getWindow().getDecorView(), "Kustleden"));
        // item already throws AssertionError when no row matches, so this assertNotNull only
        // restates that the row was found.
        assertNotNull(item(activity, "Kajakuthyrning"));
    }

    @Test
    public void pdfAndLinkOpenInTheViewer() throws Exception {
        // Event 9 is not among the seeded records, so it is inserted before the screen is built
        // and can load it.
        insertFutureEvent();
        Activity activity = show(EventActivity.makeIntent(context, 9));
        // The PDF row is expected to open a document-viewer URL wrapping the PDF link, so a
        // handler is registered for exactly that data and type before the click.
        app(new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("http://docs.google.com/viewer?url=http://pdf.example/p.pdf"), "text/html"));
        item(activity, "Program").performClick();
        assertEquals("http://docs.google.com/viewer?url=http://pdf.example/p.pdf",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The link row, unlike the PDF row, must open the raw link with no viewer wrapper.
        item(activity, "Läs mer").performClick();
        assertEquals("http://link.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void unknownItemGivesTheErrorMessage() throws Exception {
        // Id 404 has no record, so the screen is expected to show an error dialog instead of
        // content.
        show(ArticleActivity.makeIntent(context, 404));
        // Reads the most recent dialog's standard message view, which holds the generic error
        // string.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.generic_error_message), message.getText().toString());
    }

    @Test
    public void articleListOpensAnArticle() throws Exception {
        Activity activity = show(ArticleListActivity.makeIntent(context, guide(58, "Huddinge kommun")));
        opens(activity, "Allemansrätten", ArticleActivity.class, "EXTRA_ARTICLE_ID", 3);
    }

    @Test
    public void eventListShowsOnlyComingEvents() throws Exception {
        insertFutureEvent();
        Activity activity = show(EventListActivity.makeIntent(context, guide(58, "Huddinge kommun"), "Evenemang"));
        // The seeded event with this title must not be listed, while the inserted event 9, whose
        // occurs_at lies far ahead, must be.
        assertNull(Host.viewWithText(activity.findViewById(R.id.recyclerView), "Guidad vandring"));
        opens(activity, "Vårfest", EventActivity.class, "EXTRA_EVENT_ID", 9);
    }

    @Test
    public void newsListOpensNews() throws Exception {
        Activity activity = show(NewsListActivity.makeIntent(context, guide(58, "Huddinge kommun"), "Nyheter"));
        // The list screen shows the title string passed to makeIntent.
        assertNotNull(Host.viewWithText(activity.findViewById(R.id.titleTextView), "Nyheter"));
        opens(activity, "Nya stigar", NewsActivity.class, "EXTRA_NEWS_ID", 1);
    }

    @Test
    public void tourListOpensATour() throws Exception {
        Activity activity = show(TourListActivity.makeIntent(context, guide(59, "Kustleden")));
        opens(activity, "Skärgårdstur", TourActivity.class, "EXTRA_TOUR_ID", 4);
    }

    /**
     * Parses a Content JSON with Moshi that has empty arrays for every other kind and a single
     * event: id 9, guide 58, with PDF and link fields and their labels. It inserts this through
     * the repository's local data source, and assertTrue fails the test if insertContent reports
     * failure.
     */
    private void insertFutureEvent() throws Exception {
        Content content = new Moshi.Builder().build().adapter(Content.class).fromJson("{\"news\":[],\"articles\":[],"
                + "\"tours\":[],\"pages\":[],\"events\":[{\"id\":9,\"title\":\"Vårfest\",\"body\":\"Kom!\","
                + "\"publish_at\":\"2024-04-02\",\"occurs_at\":\"2099-06-01\",\"guide_id\":58,\"pdf\":\"http://pdf.example/p.pdf\","
                + "\"pdf_text\":\"Program\",\"link\":\"http://link.example/\",\"link_text\":\"Läs mer\"}]}");
        assertTrue(Injection.provideTeldelioRepository(context).getLocalTeldelioDataSource().insertContent(content));
    }

    /** An app on the device that handles the intent. */
    private void app(Intent intent) {
        // Both activityInfo.packageName and applicationInfo.packageName are set. The shadow
        // package manager then returns this ResolveInfo for intents matching the given one, so
        // choosers and viewer intents find a handler.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "mail.example";
        info.activityInfo.name = "mail.example.Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "mail.example";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Wraps a guide id and name as a GUIDE address component in a FilterDataBundle, the form the
     * list screens take in makeIntent.
     */
    private static FilterDataBundle guide(int id, String name) {
        return new FilterDataBundle.Builder().setAddressComponent(
                new ReverseGeocode.AddressComponent(id, name, FilterDataBundle.ResultType.GUIDE)).build();
    }

    /**
     * Instantiates whichever activity class the intent's component names, by reflection, and runs
     * it through Robolectric's full setup lifecycle before laying it out.
     */
    private static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Two rounds of measure, layout and idle: views that appear while the looper idles after
        // the first layout are measured and laid out by the second, so item can find their rows.
        for (int pass = 0; pass < 2; pass++) {
            View root = activity.getWindow().getDecorView();
            // An exact 1080 by 4000 window is tall, so the RecyclerView attaches as many rows as
            // possible; item searches only attached children.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /**
     * Clicks the row showing the given text and checks the started screen's class and its int
     * extra; the 0 default makes a missing extra fail for any non-zero id.
     */
    private static void opens(Activity activity, String row, Class<?> screen, String extra, int id) {
        item(activity, row).performClick();
        Intent next = Host.nextStartedScreen(activity);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra(extra, 0));
    }

    private static View item(Activity activity, String text) {
        // Detail screens use recycler_view and list screens use recyclerView, so the first id is
        // tried and the second is the fallback.
        View list = activity.findViewById(R.id.recycler_view);
        RecyclerView recycler = (RecyclerView) (list != null ? list : activity.findViewById(R.id.recyclerView));
        // Only rows currently attached as children are searched, and the whole row is returned
        // rather than the matching text view, since the row takes the click.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (Host.viewWithText(recycler.getChildAt(i), text) != null) {
                return recycler.getChildAt(i);
            }
        }
        // The message names the missing row text to make failures readable.
        throw new AssertionError("no row " + text);
    }
}
