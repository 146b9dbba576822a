package com.beldedor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.ads.wrapper.exit.BeldedorExitAdListener;
import com.up.ads.SdkServerRule;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.adapter.exit.inner.list.UPInnerListExitAdActivity;
import com.up.ads.adapter.exit.inner.single.UPInnerSingleExitAdActivity;
import com.up.ads.common.util.ResourceUtil;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeldedorExitAdTest {
    @Rule
    public SdkServerRule server = new SdkServerRule();

    /**
     * Listener calls in arrival order. The assertions compare the whole sequence.
     */
    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Shows the exit ad through the Beldedor front and returns the intent of the activity it started. */
    private Intent show(Class<? extends Activity> expected) {
        BeldedorExitAd exitAd = BeldedorExitAd.getInstance(app);
        exitAd.setBeldedorExitAdListener(new BeldedorExitAdListener() {
            public void onClicked() { events.add("clicked"); }
            public void onClickedMore() { events.add("more"); }
            public void onDisplayed() { events.add("displayed"); }
            public void onExit() { events.add("exit"); }
            public void onCancel() { events.add("cancel"); }
        });
        // Needs the config from server.init to be loaded first, so there is an ad to show.
        assertTrue(exitAd.isReady());
        exitAd.show();
        // show starts the activity through the application, so the intent is taken from its
        // started-activity queue.
        Intent shown = nextStarted();
        assertEquals(expected.getName(), shown.getComponent().getClassName());
        return shown;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static View view(Activity activity, String name) {
        // Looks the view up by the resource name of its id.
        return activity.findViewById(ResourceUtil.getResourceId(activity, "id", name));
    }

    @Test
    public void singleExitAdReportsItsButtons() throws Exception {
        // One single-type exit entry and one ad with all three images served, so the image view
        // gets a drawable.
        server.init(app, "Apps", new JSONArray().put(SdkServerRule.exit("s1", "exit_inner_single", 0)),
                SdkServerRule.ad("a", 1, server.image("i.png"), server.image("p.png"), server.image("l.png")));
        Intent shown = show(UPInnerSingleExitAdActivity.class);

        // Each build makes a fresh activity from the same intent, one per button path.
        Activity activity = Robolectric.buildActivity(UPInnerSingleExitAdActivity.class, shown).setup().get();
        assertNotNull(((ImageView) view(activity, "ad_inner_exit_single_image")).getDrawable());
        view(activity, "ad_inner_exit_single_image").performClick();
        // Clicking the image opens the ad's click_url as the intent data.
        assertEquals(Uri.parse("http://ads.example/a"), nextStarted().getData());
        view(activity, "ad_inner_exit_single_button_yes").performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(UPInnerSingleExitAdActivity.class, shown).setup().get();
        view(activity, "ad_inner_exit_single_button_cancel").performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(UPInnerSingleExitAdActivity.class, shown).setup().get();
        // Back gives "cancel" in the expected events, like the cancel button does.
        activity.onBackPressed();

        activity = Robolectric.buildActivity(UPInnerSingleExitAdActivity.class, shown).setup().get();
        // More opens the app list activity and adds "more" but neither "exit" nor "cancel".
        view(activity, "ad_inner_exit_single_button_more").performClick();
        assertEquals(UPAppsAdsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // No app opens the click url: the click is still reported.
        shadowOf(app).checkActivities(true);
        activity = Robolectric.buildActivity(UPInnerSingleExitAdActivity.class, shown).setup().get();
        view(activity, "ad_inner_exit_single_image").performClick();

        // One "displayed" per built activity, five in all.
        assertEquals(Arrays.asList("displayed", "clicked", "exit", "displayed", "cancel", "displayed", "cancel",
                "displayed", "more", "displayed", "clicked"), events);
        // Reports are uploaded in the background, so the test polls until the report file holds
        // them.
        SdkServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String report = server.report();
                // The trailing quote keeps "_NEW_INNER_CLICK" from matching longer event names
                // that start with it.
                return report.contains("_NEW_INNER_SHOW") && report.contains("_NEW_INNER_CLICK\"")
                        && report.contains("\"__tracking_id\":\"track-a\"");
            }
        });
    }

    @Test
    public void listExitAdShowsARowPerAd() throws Exception {
        // list_number 2 with two ads gives two rows. Only the icons are served; portrait and
        // landscape are null.
        server.init(app, "Apps", new JSONArray().put(SdkServerRule.exit("l1", "exit_inner_list", 2)),
                SdkServerRule.ad("a", 1, server.image("ia.png"), null, null),
                SdkServerRule.ad("b", 1, server.image("ib.png"), null, null));
        Intent shown = show(UPInnerListExitAdActivity.class);

        Activity activity = Robolectric.buildActivity(UPInnerListExitAdActivity.class, shown).setup().get();
        ListView list = (ListView) view(activity, "ad_inner_exit_list_list");
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Builds row 0 straight from the adapter, without laying out the list.
        View row = adapter.getView(0, null, list);
        AdInfo first = (AdInfo) adapter.getItem(0);
        // Title and description come from SdkServerRule.ad: "Title " and "About " followed by the
        // id.
        assertEquals("Title " + first.id, ((TextView) row.findViewById(ResourceUtil.getResourceId(activity, "id",
                "ad_inner_exit_list_item_title"))).getText().toString());
        assertEquals("About " + first.id, ((TextView) row.findViewById(ResourceUtil.getResourceId(activity, "id",
                "ad_inner_exit_list_item_desc"))).getText().toString());
        assertNotNull(((ImageView) row.findViewById(ResourceUtil.getResourceId(activity, "id",
                "ad_inner_exit_list_item_icon"))).getDrawable());

        row.findViewById(ResourceUtil.getResourceId(activity, "id", "ad_inner_exit_list_item_free")).performClick();
        assertEquals(Uri.parse(first.clickUrl), nextStarted().getData());
        // From here startActivity fails for the url, yet the second click still records "clicked".
        shadowOf(app).checkActivities(true);
        row.findViewById(ResourceUtil.getResourceId(activity, "id", "ad_inner_exit_list_item_free")).performClick();
        // Close reports "cancel" and finishes the activity.
        view(activity, "ad_inner_exit_list_close").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("displayed", "clicked", "clicked", "cancel"), events);
    }
}
