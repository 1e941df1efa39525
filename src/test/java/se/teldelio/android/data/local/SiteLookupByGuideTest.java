package se.teldelio.android.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.moshi.OpeningHourAdapter;

/** Sites stored by the local data source are found by each guide id in their ",1,2," column. */
@RunWith(RobolectricTestRunner.class)
public class SiteLookupByGuideTest {

    @Before
    @After
    public void clearSingleton() { // a data source left by another test's take-off holds that test's sites
        LocalTeldelioDataSourceImpl.clearInstance();
    }

    private static String site(int id, String name, String guideIds, String listIds) {
        return "{\"id\":" + id + ",\"slug\":\"" + name.toLowerCase() + "\",\"name\":\"" + name + "\","
                + "\"organization_name\":\"Naturvårdsverket\",\"type\":\"Area\",\"type_icon\":\"area\","
                + "\"updated_at\":\"2020-05-01\",\"categories\":[],\"tags\":[],\"wishes_users\":[],\"visits_users\":[],\"guide_ids\":" + guideIds + ",\"list_ids\":" + listIds + "}";
    }

    @Test
    public void findsSitesByEachOfTheirGuidesAndNotByAnIdThatOnlySharesDigits() throws Exception {
        JsonAdapter<ExtendedSite> json = new Moshi.Builder().add(new OpeningHourAdapter()).build()
                .adapter(ExtendedSite.class);
        ExtendedSite tyresta = json.fromJson(site(1, "Tyresta", "[5,58]", "[3,4]"));
        ExtendedSite tiveden = json.fromJson(site(2, "Tiveden", "[580]", "[]"));

        LocalTeldelioDataSource local = LocalTeldelioDataSourceImpl.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(local.insertSites(new Logger(), Arrays.asList(tyresta, tiveden)));

        assertEquals(1, local.getSiteCount(5));
        assertEquals(1, local.getSiteCount(580));
        assertEquals(0, local.getSiteCount(8));
        try (Cursor cursor = local.getSites(58)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            BaseSite site = new BaseSite(cursor);
            assertEquals("Tyresta", site.getName());
            assertEquals(Arrays.asList(5, 58), site.getGuideIds());
            assertEquals(Arrays.asList(3, 4), site.getListIds());
        }
    }
}
