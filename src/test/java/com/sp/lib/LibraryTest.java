/*
 * Exercises the library calls the app relies on, using Robolectric views and real loopback HTTP
 * servers. It covers NetWorkActivity's JSON callbacks, line crossing, paint flags, view lookup,
 * and Downloader saving, naming and resuming files. Probe is a bare NetWorkActivity that stores
 * whichever of onSuccess or onFail fires, and the network tests poll those fields with waitFor.
 * The inherited server answers /getcoupon; fileServer builds a second server for the Downloader
 * tests.
 */
package com.sp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.AppTest;
import com.sp.lib.activity.NetWorkActivity;
import com.sp.lib.activity.NetworkInfo;
import com.sp.lib.support.math.geometry.Geometry;
import com.sp.lib.support.math.geometry.Line;
import com.sp.lib.support.util.Downloader;
import com.sp.lib.support.util.TextPainUtil;
import com.sp.lib.support.util.ViewFinder;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

/** The library's own calls that the app's code makes. */
public class LibraryTest extends AppTest {

    /**
     * Each callback overwrites only its own field, so a reply from an earlier call stays in json
     * after a later call fails.
     */
    public static class Probe extends NetWorkActivity {
        JSONObject json;
        String failure;

        void call(String url) {
            NetworkInfo info = new NetworkInfo();
            info.url = url;
            info.params = new RequestParams();
            start(info);
        }

        @Override
        protected void onSuccess(JSONObject json) {
            this.json = json;
        }

        @Override
        protected void onFail(String message) {
            failure = message;
        }
    }

    @Test
    public void netWorkActivityDeliversTheReplyOrTheFailure() throws Exception {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.call("http://127.0.0.1:" + server.port() + "/getcoupon");
        waitFor(() -> probe.json != null);
        // The reply is expected to nest the amount as response.data.value.
        assertEquals("100.00", probe.json.getJSONObject("response").getJSONObject("data").getString("value"));

        // The same URL is called again with the server down. json is still set from the first
        // call, so the test waits on failure instead.
        server.stop();
        probe.call("http://127.0.0.1:" + server.port() + "/getcoupon");
        waitFor(() -> probe.failure != null);
    }

    @Test
    public void crossOfTwoLines() {
        // The first line is y = 2x and the second is y = 3 − x; 2x = 3 − x gives x = 1, so the
        // cross is at (1, 2).
        PointF cross = Geometry.getCross(new Line(new PointF(0, 0), new PointF(1, 2)),
                new Line(new PointF(0, 3), new PointF(3, 0)));
        assertEquals(1f, cross.x, 1e-6);
        assertEquals(2f, cross.y, 1e-6);
        // parallel lines, and a vertical "line" that has no slope, have no cross
        assertNull(Geometry.getCross(new Line(new PointF(0, 0), new PointF(1, 1)),
                new Line(new PointF(0, 1), new PointF(1, 2))));
        assertNull(Geometry.getCross(new Line(new PointF(2, 0), new PointF(2, 5)),
                new Line(new PointF(0, 0), new PointF(1, 1))));
    }

    @Test
    public void underlineAndStrikeThrough() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        TextPainUtil.addUnderLine(text);
        // Each check masks out a single flag, so it holds whatever other paint flags the TextView
        // already had.
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        TextPainUtil.addDeleteLine(text);
        assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void viewFinderFindsAndWiresViews() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView child = new TextView(RuntimeEnvironment.getApplication());
        child.setId(42);
        root.addView(child);
        boolean[] clicked = {false};

        ViewFinder finder = new ViewFinder(root);
        // The instance lookup searches the root given to the constructor.
        assertSame(child, finder.findView(42));
        // setOnClick returns the view it wired, so the click can be sent straight to it.
        View wired = finder.setOnClick(42, v -> clicked[0] = true);
        wired.performClick();
        assertTrue(clicked[0]);
        // The static overload takes the root explicitly and needs no ViewFinder instance.
        assertNotNull(ViewFinder.findView(root, 42));
    }

    /** A loopback server: /f sends "0123456789" named "a.apk" in quotes, ignoring any range; /big sends 64 MB. */
    private static HttpServer fileServer(AtomicBoolean bigSent) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/f", ex -> {
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"a.apk\"");
            // The declared length, 10, matches the body exactly.
            ex.sendResponseHeaders(200, 10);
            ex.getResponseBody().write("0123456789".getBytes());
            ex.close();
        });
        http.createContext("/big", ex -> {
            try (OutputStream out = ex.getResponseBody()) {
                // A length of 0 makes the response chunked. 1024 writes of 65536 bytes make 64 MB,
                // more than socket buffers hold, so the loop only ends once the client reads or
                // drops the connection.
                ex.sendResponseHeaders(200, 0);
                for (int i = 0; i < 1024; i++) {
                    out.write(new byte[65536]);
                }
            } finally {
                // This is set in finally, so it also fires when a write fails because the client
                // closed the connection; the flag thus marks the handler as finished.
                bigSent.set(true);
            }
        });
        http.start();
        return http;
    }

    @Test
    public void downloaderSavesTheNamedFileAndTellsAFailure() throws Exception {
        AtomicBoolean bigSent = new AtomicBoolean();
        HttpServer http = fileServer(bigSent);
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        File dir = Files.createTempDirectory("dl").toFile();
        try {
            // With no file name given, the name is taken from Content-Disposition, with its quotes
            // removed, which gives a.apk.
            assertTrue(new Downloader().download(dir, url + "/f"));
            assertEquals("0123456789", new String(Files.readAllBytes(new File(dir, "a.apk").toPath())));
            // a folder that is not there: the caller is told, and the connection is let go
            assertFalse(new Downloader().download(new File(dir, "none"), "b.apk", url + "/big"));
            // The download has already returned false; this waits until the server's write loop
            // has ended, which needs the downloader to have closed or drained the connection.
            waitFor(bigSent::get);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void resumedDownloadFromAServerThatIgnoresTheRange() throws Exception {
        HttpServer http = fileServer(new AtomicBoolean());
        File dir = Files.createTempDirectory("dl").toFile();
        Path file = new File(dir, "c.apk").toPath();
        // Five bytes already on disk ask the resume path to continue from offset 5.
        Files.write(file, "01234".getBytes());
        try {
            assertTrue(new Downloader().download(dir, "c.apk", "http://127.0.0.1:" + http.getAddress().getPort() + "/f", true));
            // The server ignores the range and sends the whole body with 200. A correct result is
            // therefore the ten bytes once, not "01234" followed by all ten.
            assertEquals("0123456789", new String(Files.readAllBytes(file)));
            // the file is closed again
            for (File fd : new File("/proc/self/fd").listFiles()) {
                assertFalse(fd.getCanonicalPath().equals(file.toFile().getCanonicalPath()));
            }
        } finally {
            http.stop(0);
        }
    }
}
