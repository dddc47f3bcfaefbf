package com.melledex.zytx.module.web.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class H5PackageManagerTest {

    private MockWebServer server;
    private ReplacementServer replacement;
    /**
     * Every request path the dispatcher saw. It is copy-on-write because the dispatcher runs on
     * the server's thread while the test reads the list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
        if (replacement != null) replacement.shutdown();
        // The property points the replacement server at a data file. Clearing it leaves later
        // tests on the default data.
        System.clearProperty("zytx.server.data");
        // The singleton's model and unpacked files are reset. Otherwise a package from this test
        // would transform the next test's addresses.
        H5PackageManager.getInstance().h5PackageModel = null;
        H5PackageManager.getInstance().clearPackageFiles();
    }

    /**
     * Builds, in memory, a zip with one index.html entry.
     */
    private static byte[] zipWithIndex() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html>help</html>".getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Serves a manifest with one package (downloaded from zipPath) and the package itself. */
    private String serveManifest(final byte[] zip, String hash, final int version, String zipPath) throws Exception {
        // The page address the manifest names. It is returned so the test can hand it to
        // urlTransform.
        final String pageUrl = ServerApiConstants.KAPIHostForWeb + "/appweb/help/index.html";
        // The manifest has overall version 1 and a single project, appweb/help. That project is
        // offline with entry index.html, and its packageInfo carries the given version, the hash
        // and a download address built from zipPath.
        final String manifest = "{\"success\":true,\"result\":{\"version\":1,\"projects\":{\"appweb\":{\"help\":{"
                + "\"url\":\"" + pageUrl + "\",\"offline\":true,\"entry\":\"index.html\",\"packageInfo\":{"
                + "\"name\":\"help\",\"version\":" + version + ",\"hash\":\"" + hash + "\","
                + "\"downloadUrl\":\"" + ServerApiConstants.KAPIHostForWeb + zipPath + "\"}}}}}}";
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Manifest requests get the manifest. Every other path, the download included,
                // gets the zip bytes.
                if (request.getPath().startsWith(ServerApiConstants.URL_H5_OFFLINE_GETMANIFEST)) {
                    return new MockResponse().setBody(manifest);
                }
                return new MockResponse().setBody(new Buffer().write(zip));
            }
        });
        return pageUrl;
    }

    private static String sha1(byte[] data) throws Exception {
        // Hex of the 20-byte digest, left-padded with zeros to 40 characters. Sign 1 makes
        // BigInteger read the bytes as unsigned, and %040x keeps leading zero digits that plain
        // hex formatting would drop.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
    }

    /** The replacement server zips the page again; once the page changes, its next version replaces the first. */
    @Test
    public void secondPackageVersionFromTheServerReplacesTheFirst() throws Exception {
        // A temporary data directory laid out as the replacement server reads it: data.json is
        // copied in, and the page goes at h5/message-center/index.html.
        Path data = Files.createTempDirectory("h5data");
        Path page = data.resolve("h5/message-center/index.html");
        Files.createDirectories(page.getParent());
        Files.copy(Paths.get("stubs/server/data.json"), data.resolve("data.json"));
        Files.write(page, "<html>first</html>".getBytes("UTF-8"));
        // Set before the server starts, so the server reads this directory and not the stubs
        // folder.
        System.setProperty("zytx.server.data", data.resolve("data.json").toString());
        replacement = LocalServer.start();
        String pageUrl = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX;

        // getManifest works in the background. waitForTransform polls until the address maps to a
        // local file.
        new H5OfflinePresenter().getManifest();
        String local = waitForTransform(pageUrl);
        assertTrue(local, local.startsWith("file://") && local.endsWith("/h5package/127.0.0.1/appweb/message-center/index.html"));
        Path unpacked = Paths.get(local.substring("file://".length()));
        assertEquals("<html>first</html>", new String(Files.readAllBytes(unpacked), "UTF-8"));

        // The page changes on disk. The next manifest request must bring its new content into the
        // same unpacked file.
        Files.write(page, "<html>second</html>".getBytes("UTF-8"));
        new H5OfflinePresenter().getManifest();
        // Polls at most 50 times at 100 ms, about five seconds, for the new content.
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(unpacked), "UTF-8").contains("second"); i++) Thread.sleep(100);
        assertEquals("<html>second</html>", new String(Files.readAllBytes(unpacked), "UTF-8"));
        // The stored manifest must now record version 2 for the package.
        assertTrue(AppConfig.getH5Manifest().contains("\"version\":2"));
    }

    /** A zip whose SHA-1 is not the manifest's, which the replacement server never serves. */
    @Test
    public void packageWhoseHashDoesNotMatchIsNotUsed() throws Exception {
        // A valid zip, but the manifest carries the SHA-1 of a different byte string.
        byte[] zip = zipWithIndex();
        String pageUrl = serveManifest(zip, sha1("other".getBytes()), 3, "/pkg/help-broken.zip");

        new H5OfflinePresenter().getManifest();
        // Waits up to about five seconds for the download request. It then waits 300 ms more, so
        // the download has been handled before the asserts.
        for (int i = 0; i < 50 && !paths.contains("/pkg/help-broken.zip"); i++) Thread.sleep(100);
        Thread.sleep(300);
        assertTrue(paths.contains("/pkg/help-broken.zip"));
        // With the hash not matching, urlTransform gives back the web address unchanged.
        assertEquals(pageUrl, H5PackageManager.getInstance().urlTransform(pageUrl));
        // The stored manifest must not mark the download done.
        assertTrue(!AppConfig.getH5Manifest().contains("\"isDownloadDone\":true"));
    }

    /**
     * Calls urlTransform every 100 ms, up to 50 times, while it still returns the input. It
     * returns the last result, which is the input itself if nothing was unpacked in about five
     * seconds.
     */
    private String waitForTransform(String pageUrl) throws InterruptedException {
        String local = pageUrl;
        for (int i = 0; i < 50 && local.equals(pageUrl); i++) {
            Thread.sleep(100);
            local = H5PackageManager.getInstance().urlTransform(pageUrl);
        }
        return local;
    }
}
