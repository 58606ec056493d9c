/*
 * Drives the H5 package life cycle through the launch screen and the route dispatcher. The bundled
 * package is unpacked into files/html on the first start or after an app update, and routes open
 * module pages from that directory. A screen whose page is gone sends the app back to the launch
 * screen, which installs the package again. DekUpgradeUtil.check installs newer packages that the
 * backend offers. pack() builds those packages from the installed files, zipped and encrypted with
 * the key read through NativeUtil, and the backend's call counts show which package files were
 * downloaded.
 */
package com.evlalor.jianzhi.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.dek.KCDek;
import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.jianzhi.AppTestBase;
import com.evlalor.jianzhi.activity.common.JobDetailActivity;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.config.H5Config;
import com.evlalor.jianzhi.utils.DekUpgradeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The H5 package: the bundled one installed at the start, module screens opened by route, and newer
 * packages from the backend's manifest.
 */
public class H5PackageTest extends AppTestBase {

    /**
     * The path is relative to the html directory; pack() strips its leading slash to match zip
     * entry names.
     */
    private static final String AGREEMENT = "/modules/agreement/agreement.html";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File html;

    @Before
    public void app() {
        app = RuntimeEnvironment.getApplication();
        // This is the install directory every assertion looks in, under the app's files directory.
        html = new File(app.getFilesDir(), "html");
    }

    @Test
    public void firstStartInstallsEveryModulePage() throws Exception {
        start();
        int pages = 0;
        // Every public final H5Config field whose value starts with /modules/ names a page that
        // must exist after the first start.
        for (Field field : H5Config.class.getFields()) {
            if (Modifier.isFinal(field.getModifiers()) && String.valueOf(field.get(null)).startsWith("/modules/")) {
                assertTrue(field.getName(), new File(html, (String) field.get(null)).isFile());
                pages++;
            }
        }
        // Checking the count stops the loop from passing when fewer fields match than expected.
        assertEquals(36, pages);
    }

    @Test
    public void appUpdateInstallsTheBundledPackageAgainAndKeepsTheOtherFiles() throws Exception {
        // A file outside html shows that reinstalling replaces only the package directory.
        File kept = new File(app.getFilesDir(), "kept.txt");
        Files.write(kept.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        File agreement = new File(html, AGREEMENT);
        agreement.getParentFile().mkdirs();
        // These stale contents must be overwritten by the reinstall.
        Files.write(agreement.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // the package was installed by version 21 of the app
        app.getSharedPreferences(prefName(), Context.MODE_PRIVATE).edit().putInt(versionKey(), 21).commit();

        // With version code 21 stored under the private names SharedPrefManager uses, this start
        // treats the installed package as coming from an older app.
        start();
        assertFalse("old".equals(read(agreement)));
        assertTrue(kept.isFile());
    }

    @Test
    public void routeOpensItsModulePageAndALinkInItOpensThatRoute() throws Exception {
        H5BaseActivity screen = open(start(), "evlalor://Agreement");
        WebView web = screen.getWebView();
        // The page is loaded straight from the installed files as a file URL.
        assertEquals("file://" + html.getPath() + AGREEMENT, shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        // Nothing else was started, so the screen did not fall back to the launch screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The client takes over a route link inside the page (returns true), and the link is
        // dispatched instead of loaded in the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "evlalor://JobDetail?job_id=1"));
        // Using peek leaves the intent in place for startNext to start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(startNext() instanceof JobDetailActivity);
    }

    @Test
    public void screenWithItsPageMissingGoesBackToTheLaunchScreenWhichInstallsThePackageAgain() throws Exception {
        Activity main = start();
        // Deleting one page after a full install is enough for the screen to treat the package as
        // broken.
        new File(html, AGREEMENT).delete();
        H5BaseActivity screen = open(main, "evlalor://Agreement");
        assertTrue(screen.isFinishing());
        // The whole html directory is removed, not only the missing page.
        assertFalse(html.exists());

        Activity launch = startNext();
        assertTrue(launch instanceof LaunchActivity);
        // Once the launch screen moves on, the deleted page is back in place.
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        assertTrue(new File(html, AGREEMENT).isFile());
    }

    @Test
    public void newerPackageIsDownloadedInstalledAndTheOpenScreenLoadsItsPage() throws Exception {
        H5BaseActivity screen = open(start(), "evlalor://Agreement");
        // Recording starts before the upgrade so that the open screen's reload is seen.
        List<String> loads = recordLoads(screen.getWebView());
        onWifi();
        // pack builds version 1.1.0 from the current install with a changed agreement title; 2.0.0
        // is not above the app's own version, so the package qualifies.
        backend.setPackage("html", pack("1.1.0", "新协议"), "1.1.0", "2.0.0");

        DekUpgradeUtil.check();
        waitFor(() -> !loads.isEmpty());
        // The first recorded load is the same file URL, now backed by the new files.
        assertEquals("file://" + html.getPath() + AGREEMENT, loads.get(0));
        assertTrue(read(new File(html, AGREEMENT)).contains("新协议"));
        // The package file is fetched from dek/html/<version>.dek, and it was downloaded exactly
        // once.
        assertEquals(1, backend.getCallCount("dek/html/1.1.0.dek"));
    }

    @Test
    public void packageNeedingANewerAppIsNotInstalled() throws Exception {
        start();
        onWifi();
        backend.setPackage("html", pack("1.1.0", "要新版本"), "1.1.0", "3.0.0");
        DekUpgradeUtil.check();
        // Nothing is installed here, so the manifest request is the only sign that the first check
        // has run.
        waitFor(() -> backend.getCallCount("dek/html/manifest") == 1);

        // the next one, which this app (2.2.0) can show, is installed in its place
        backend.setPackage("html", pack("1.2.0", "本版本可用"), "1.2.0", "2.2.0");
        // A second check with a package this app can show proves that the first package was
        // skipped rather than still pending.
        DekUpgradeUtil.check();
        waitFor(() -> read(new File(html, AGREEMENT)).contains("本版本可用"));
        // The 1.1.0 file was never requested, so the manifest alone ruled that package out.
        assertEquals(0, backend.getCallCount("dek/html/1.1.0.dek"));
    }

    // ---------------------------------------------------------------- helpers

    /** The launch screen until the main screen shows. */
    private Activity start() throws Exception {
        // setup() takes the launch screen through create, start and resume, which is where its
        // install check runs.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        final Activity[] main = new Activity[1];
        // The first screen startNext gives is the main screen, returned already started.
        waitFor(() -> (main[0] = startNext()) != null);
        return main[0];
    }

    /** Follows a route as a tap on a link would and lets the screen load. */
    private H5BaseActivity open(Activity from, String urd) throws Exception {
        // Dispatching the route from a started activity is how a tap on a route link arrives.
        KCUriDispatcher.dispatcher(urd, from);
        final Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = startNext()) != null);
        // Half a second on the main looper lets the screen's queued load steps run before the
        // assertions read the web view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return (H5BaseActivity) next[0];
    }

    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active network reported to the package check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The URLs the web view starts loading from now on (its own client still gets every call). */
    private static List<String> recordLoads(WebView web) {
        final List<String> loads = new ArrayList<>();
        // The current client is kept so that each callback can be passed on to it.
        final WebViewClient client = shadowOf(web).getWebViewClient();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only page starts are recorded, and the URL is added before the original client
                // sees it.
                loads.add(url);
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }
        });
        // This fires Robolectric's page-load callbacks through the new client straight away.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        return loads;
    }

    /**
     * A package as the build makes one: the installed pages with a new agreement page and manifest,
     * zipped and encrypted with the package key.
     */
    private File pack(String version, String agreementTitle) throws Exception {
        Path root = html.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            // The files are sorted so the order of zip entries does not depend on how the file
            // system lists the tree.
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                // Entry names are relative to html and use forward slashes, whatever the platform
                // separator is.
                String name = root.relativize(file).toString().replace('\\', '/');
                byte[] data = Files.readAllBytes(file);
                // The agreement page is replaced by one whose title and heading carry the given
                // text, which the tests later search for.
                if (name.equals(AGREEMENT.substring(1))) {
                    data = ("<html><head><title>" + agreementTitle + "</title></head><body><h1>" + agreementTitle
                            + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                } else if (name.equals("cache.manifest")) {
                    // The manifest gets the package name and the new version, so the installed
                    // package reports this version.
                    data = ("{\"name\": \"html\", \"version\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
                }
                zip.putNextEntry(new ZipEntry(name));
                zip.write(data);
                zip.closeEntry();
            }
        }
        File dek = tmp.newFile(version + ".dek");
        // The zip bytes are encrypted with KCDek under the key NativeUtil returns for DEK_DEY.
        Files.write(dek.toPath(), KCDek.encrypt(bytes.toByteArray(), NativeUtil.getNativeString("DEK_DEY").getBytes()));
        return dek;
    }

    private static String read(File file) {
        try {
            // Any read failure, such as a missing file, gives an empty string, so waitFor
            // conditions stay false instead of throwing.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String prefName() throws Exception {
        return privateString("PREF_NAME");
    }

    private static String versionKey() throws Exception {
        return privateString("KEY_VERSION_CODE");
    }

    /**
     * Reads a private static String of SharedPrefManager by reflection; get(null) works because
     * the field is static.
     */
    private static String privateString(String name) throws Exception {
        Field field = com.evlalor.jianzhi.utils.SharedPrefManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }
}
