/*
 * Serves a 5000-byte file from a local HTTP server and drives downloadApk through the bridge. It
 * then plays Android's side of the install: the unknown-sources settings screen, the installer and
 * the package-added broadcast. The download runs off the main thread, so tests poll with waitFor
 * until its last event appears.
 */
package project.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends GameTest {
    private static final byte[] APK = new byte[5000];
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Byte i holds i mod 256, so a shifted or truncated copy fails the byte comparison.
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
        // Port 0 lets the system choose a free loopback port; base is built from the port it
        // chose.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        start();
        clearReceived();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 s, idling the main looper each round so events
     * posted from the download thread get sent. On timeout it returns quietly, and the assertions
     * that follow fail instead.
     */
    private void waitFor(String funcName) throws Exception {
        for (int i = 0; i < 500 && !names().contains(funcName); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadAsksForInstallPermissionThenInstalls() throws Exception {
        call("downloadApk", "{\"url\":\"" + base + "/game.apk\"}");
        waitFor("onDoneDownloadApk");
        File apk = new File(activity.getExternalCacheDir(), "apk_download/game.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals("onDownloadApkProgress", names().get(0));
        // param gives the last progress event, which reports the whole file as 1.0.
        assertEquals(1.0, param("onDownloadApkProgress").getDouble("progress"), 0);
        assertEquals("onDoneDownloadApk", names().get(names().size() - 1));

        // The shadow does not yet allow installs from unknown sources, so the app first opens that
        // settings screen for its own package.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:org.restaurant2021.snow", settings.getDataString());

        // The result comes back while installs are still refused, so the app shows its failure
        // toast.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败，无法安装应用", ShadowToast.getTextOfLatestToast());

        Uri content = Uri.parse("content://org.restaurant2021.snow.fileProvider/apk_download/game.apk");
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(content, "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "InstallStart";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(install, installer);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The same cancelled result now leads to the install, since installs are allowed and an
        // installer resolves. The app goes by the permission, not by the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(content, started.getData());
        // The installer reads the file through the content URI, so it needs the read grant.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A package-added broadcast for another package name still brings the done toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        ShadowLooper.idleMainLooper();
        assertEquals("安装完成！", ShadowToast.getTextOfLatestToast());

        call("cleanDownloadCache", "{}");
        assertFalse(apk.getParentFile().exists());

        clearReceived();
        // The file name is everything after the last slash, query included, so the file lands in
        // game.apk?v=2. The server still matches the path /game.apk.
        File next = activity.downFile(base + "/game.apk?v=2");
        assertEquals(new File(apk.getParentFile(), "game.apk?v=2"), next);
        waitFor("onDoneDownloadApk");
        assertArrayEquals(APK, Files.readAllBytes(next.toPath()));
    }

    @Test
    public void missingFileTellsTheGameOfTheError() throws Exception {
        // No context serves this path, so the server answers 404, which reaches the game as
        // onDownloadApkError.
        call("downloadApk", "{\"url\":\"" + base + "/missing.apk\"}");
        waitFor("onDownloadApkError");
        assertEquals("下载出错", param("onDownloadApkError").getString("error"));
    }
}
