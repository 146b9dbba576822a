package com.up.ads;

import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.sdkserver.SdkServer;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.core.config.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;

/**
 * Runs the SDK server stand-in on the port of the test settings, serving a temporary folder.
 */
public class SdkServerRule extends ExternalResource {
    /**
     * The port must match the one passed to SdkServer in start().
     */
    public static final String BASE = "http://127.0.0.1:18734/";

    private final TemporaryFolder folder = new TemporaryFolder();
    private SdkServer server;

    @Override
    protected void before() throws Throwable {
        // The folder must exist before the server starts serving from it.
        folder.create();
        start();
    }

    @Override
    protected void after() {
        // The server stops before its folder is deleted.
        stop();
        folder.delete();
    }

    public void start() throws Exception {
        // Serves the folder that config.json and the images are written to. report() reads
        // report.log back from the same folder.
        server = new SdkServer(18734, folder.getRoot());
    }

    /**
     * A second call does nothing, since server is set to null.
     */
    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A small PNG under that name, served at BASE + name. */
    public String image(String name) throws Exception {
        // A 4x4 black RGB PNG; its content does not matter to the tests.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), name));
        return BASE + name;
    }

    /**
     * Values derive from the id: "a" gives "Title a", "About a", "pkg.a" and "track-a". A null
     * image url leaves that key out, since JSONObject.put removes a key given null.
     */
    public static JSONObject ad(String id, int weight, String icon, String portrait, String landscape) throws Exception {
        return new JSONObject().put("id", id).put("title", "Title " + id).put("description", "About " + id)
                .put("package", "pkg." + id).put("icon", icon).put("portrait", portrait).put("landscape", landscape)
                .put("click_url", "http://ads.example/" + id).put("tracking_id", "track-" + id).put("weight", weight);
    }

    /**
     * The placement is "place-" followed by the id, and show_more is always true.
     */
    public static JSONObject exit(String id, String type, int listNumber) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("placement", "place-" + id)
                .put("aff_json", "{\"a\":1}").put("show_more", true).put("list_number", listNumber);
    }

    /** The base url of the last config served; new for each one, so that its load can be seen. */
    public String baseUrl;

    /** Serves the config, inits the SDK through the Beldedor front and waits until the config is loaded. */
    public void init(Context context, String title, JSONArray exits, JSONObject... ads) throws Exception {
        // nanoTime makes each base url unique, so await can tell this config apart from one loaded
        // earlier.
        baseUrl = BASE + "apps/" + System.nanoTime();
        JSONObject config = new JSONObject().put("app_title", title).put("base_url", baseUrl)
                .put("exit", exits).put("ads", new JSONArray());
        final List<String> ids = new ArrayList<>();
        for (JSONObject ad : ads) {
            config.getJSONArray("ads").put(ad);
            ids.add(ad.getString("id"));
        }
        Files.write(new File(folder.getRoot(), "config.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // Called again within one test, as ExitAdRulesTest does, to load a new config.
        BeldedorAdsSdk.init(context, BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneForeign);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> loaded = new ArrayList<>();
                for (AdInfo info : SdkConfig.getInstance().getAdInfos()) {
                    loaded.add(info.id);
                }
                // Loaded once the base url matches and the ad ids are in the order served.
                return baseUrl.equals(SdkConfig.getInstance().getBaseUrl()) && loaded.equals(ids);
            }
        });
    }

    public String report() throws Exception {
        File file = new File(folder.getRoot(), "report.log");
        // An empty string while nothing has been reported yet.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Lets time pass, on the Android clock too, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A ten-second limit: 10_000_000_000 ns is 10 s.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Idling the main looper runs posted Android work. The sleep gives the real background
            // threads time to run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
