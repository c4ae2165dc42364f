/*
 * Runs one upload-success report against a local server that this JVM is pointed at as its HTTP
 * proxy, then checks both sides. The server is started once for the class, and the four JVM proxy
 * properties are saved first and put back afterwards. The test seeds a login token and a recording
 * row, then hands UtilNet a five-item adapter, a progress ring and a share icon. It waits for the
 * adapter to report a changed row, then checks the record the server kept, the views and the
 * stored row.
 */
package com.zennofen.zither.common.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.model.db.DbHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import localserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilNetTest {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    /**
     * Index-aligned with PROXY_KEYS; null marks a property that was unset.
     */
    private static final String[] savedProxy = new String[PROXY_KEYS.length];
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            savedProxy[i] = System.getProperty(PROXY_KEYS[i]);
        }
        // Port 0 is passed, and the port the server then reports is the one the JVM proxy is set
        // to.
        server = LocalServer.start(0);
        LocalServer.proxyThisJvm(server.port());
    }

    /** Stops the server and gives back the proxy settings other tests may have made. */
    @AfterClass
    public static void stopServer() {
        server.stop();
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            // An unset property is cleared, since System.setProperty throws NullPointerException
            // on a null value.
            if (savedProxy[i] == null) {
                System.clearProperty(PROXY_KEYS[i]);
            } else {
                System.setProperty(PROXY_KEYS[i], savedProxy[i]);
            }
        }
    }

    @Test
    public void finishedUploadIsReportedAndItsRowMarkedUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UtilSP.put(context, "account", "token", "seed-token-10001");
        // The recording time goes into the row as a millisecond string; the server must keep the
        // same number as rec.time.
        long recorded = UtilZither.getInstance().stringToLong("2024-05-06 07:08:09", "yyyy-MM-dd HH:mm:ss");
        ZoneMusicPO po = new ZoneMusicPO();
        po.setUserId("10001");
        po.setFileId("10001-20240506070809");
        po.setMusicName("渔舟唱晚");
        po.setIntro("第三遍");
        po.setRecordTime(String.valueOf(recorded));
        po.setFileUrl("http://cdn.example/10001-20240506070809.wav");
        DbHelper db = new DbHelper();
        // The row must exist before the call, since the test later expects it marked uploaded with
        // a share URL.
        db.insertZoneMusicPo(po);

        DonutProgress donut = new DonutProgress(context);
        ImageView shareIV = new ImageView(context);
        shareIV.setVisibility(View.GONE);
        final List<Integer> changedRows = new ArrayList<Integer>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            // Five items, so position 3 passed below is a valid row.
            public int getItemCount() { return 5; }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Only the start position is kept; exactly one entry is expected, at 3.
                changedRows.add(positionStart);
            }
        });

        // 3 is the row position and "2" the type, both checked below.
        UtilNet.getInstance().http_upSucceedResult(3, context, adapter, donut, shareIV, po, "2", null);
        // The reply arrives asynchronously. This polls up to 200 times at 50 ms, about ten
        // seconds, running the main looper each time so posted work is delivered, and stops once a
        // row change is seen.
        for (int i = 0; i < 200 && changedRows.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        State.Recording rec = server.state().recording("10001-20240506070809");
        assertEquals("渔舟唱晚", rec.name);
        assertEquals("2", rec.type);
        assertEquals("第三遍", rec.remark);
        assertEquals("http://cdn.example/10001-20240506070809.wav", rec.fileUrl);
        assertEquals(recorded, rec.time);
        assertEquals("10001", rec.uid);
        assertEquals(1, changedRows.size());
        assertEquals(3, (int) changedRows.get(0));
        assertEquals(View.GONE, donut.getVisibility());
        // The share icon, hidden at the start, is shown, and the progress ring is hidden.
        assertEquals(View.VISIBLE, shareIV.getVisibility());
        ZoneMusicPO stored = db.queryZoneMusiPoByFileId("10001-20240506070809");
        assertTrue(stored.isUploaded());
        assertTrue(stored.getShareUrl().contains("10001-20240506070809"));
    }
}
