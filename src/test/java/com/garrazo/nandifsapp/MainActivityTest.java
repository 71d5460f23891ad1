/*
 * Robolectric tests that start MainActivity from the package's launcher intent with a fixed
 * ANDROID_ID, then drive its WebView, WebViewClient and SwipeRefreshLayout through Robolectric
 * shadows. Each test begins with the activity that launchAsTheLauncherDoes has set up, so the
 * first page load has already run. The helpers look up the view and its client from the current
 * activity on every call, which keeps them valid after recreate.
 */
package com.garrazo.nandifsapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.InputStream;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The did value must equal the ANDROID_ID written in setup, or every URL assertion fails.
     */
    private static final String MEMBERS_URL = "https://members.example:8284/verifymember.aspx?did=device-42";
    private static final String ERROR_PAGE = "file:///android_asset/errorpage.html";

    private Intent launch;
    private ActivityController<MainActivity> controller;

    @Before
    public void launchAsTheLauncherDoes() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the activity can read this ID when it makes its
        // first request.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and visible, so the first load has happened before
        // any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private WebView webView() {
        return controller.get().findViewById(R.id.webview);
    }

    private WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    /**
     * The proxy answers every method with forMainFrame, so isForMainFrame() returns it; only
     * boolean-returning methods can be called on this object.
     */
    private static WebResourceRequest request(boolean forMainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> forMainFrame);
    }

    @Test
    public void startLoadsTheMembersPageForThisDevice() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        WebView webView = webView();
        assertSame(controller.get().findViewById(R.id.swipeContainer), webView.getParent());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
        assertEquals(MEMBERS_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksStayInTheApp() {
        // A null request is passed, and false means the WebView, not another app, handles the
        // navigation.
        assertFalse(client().shouldOverrideUrlLoading(webView(), (WebResourceRequest) null));
    }

    @Test
    public void loadErrorShowsTheBundledPage() throws Exception {
        // A failure outside the main frame must leave the members page as the last load.
        client().onReceivedError(webView(), request(false), null);
        assertEquals(MEMBERS_URL, shadowOf(webView()).getLastLoadedUrl());
        client().onReceivedError(webView(), request(true), null);
        assertEquals(ERROR_PAGE, shadowOf(webView()).getLastLoadedUrl());
        // Confirms the bundled error page exists and tells the user how to retry.
        try (InputStream page = controller.get().getAssets().open("errorpage.html")) {
            assertTrue(new String(page.readAllBytes(), UTF_8).contains("pull down to try again"));
        }
    }

    @Test
    public void pullToRefreshAfterPauseAndResumeReloadsAndStopsTheSpinner() {
        // Pausing and resuming first checks that the refresh listener and client survive those
        // lifecycle steps.
        controller.pause().resume();
        WebView webView = webView();
        // Loading a different page first means the next assertion can only pass if the refresh
        // loads the members URL again.
        webView.loadUrl("about:blank");
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        // The listener is read from a private library field because SwipeRefreshLayout has no
        // getter for it, so a renamed field breaks this test.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");

        listener.onRefresh();
        assertEquals(MEMBERS_URL, shadowOf(webView).getLastLoadedUrl());
        // The spinner keeps turning until the client reports that the page has finished.
        assertTrue(swipe.isRefreshing());
        client().onPageFinished(webView, MEMBERS_URL);
        assertFalse(swipe.isRefreshing());

        client().onReceivedError(webView, request(false), null);
        assertEquals(MEMBERS_URL, shadowOf(webView).getLastLoadedUrl());
        client().onReceivedError(webView, request(true), null);
        assertEquals(ERROR_PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backSendsTheTaskToTheBackground() {
        controller.get().onBackPressed();
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void recreationRestoresTheVisitedPageInsteadOfLoading() {
        String visited = "https://members.example:8284/card.aspx";
        WebView before = webView();
        // The history entry becomes part of the WebView state that is saved before recreation.
        shadowOf(before).pushEntryToHistory(visited);

        controller.recreate();
        // recreate builds a new activity and WebView, so the following checks show that state was
        // restored onto a new view.
        assertNotSame(before, webView());
        assertEquals(visited, webView().getUrl());
        // The last load is still the visited page, so the members URL was not requested again
        // after restore.
        assertEquals(visited, shadowOf(webView()).getLastLoadedUrl());
    }
}
