/*
 * Shows a member verification page in a WebView, passing the device's Android ID as the did query
 * parameter. onCreate configures the WebView, restores its saved state or loads the page, and sets
 * a client that shows a bundled error page when a main-frame load fails. Refresh only registers
 * the pull-to-refresh listener, which reloads the page and swaps in a client that also stops the
 * spinner when loading finishes.
 */
package com.garrazo.nandifsapp;

import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MainActivity extends AppCompatActivity
{

    private WebView mWebView;
    SwipeRefreshLayout mySwipeRefreshLayout;

    String DeviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read once here, so every load in this class sends the same did value.
        DeviceID=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        mySwipeRefreshLayout = findViewById(R.id.swipeContainer);

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Each load goes to the network rather than the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (savedInstanceState != null)
        {
            mWebView.restoreState(savedInstanceState);
        }
        else
        {   //Loads the URL at first Activity creation and not subsequently
            mWebView.loadUrl("https://members.example:8284/verifymember.aspx?did="+DeviceID);
        }

        mWebView.setWebViewClient(new InAppWebViewClient()
        {


            @Override
            public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request,
                                        @NonNull WebResourceError error) {
                // With the request overload, this fires for subresources too, so only a failed
                // main frame replaces the page with the bundled error page.
                if (request.isForMainFrame())
                {
                    mWebView.loadUrl("file:///android_asset/errorpage.html");
                }
            }


        });

        Refresh();

    }

    private void Refresh()
    {
        //SwipeRefresh Listener
        mySwipeRefreshLayout.setOnRefreshListener(
                () -> {
                    mWebView.loadUrl("https://members.example:8284/verifymember.aspx?did="+DeviceID);
                    // Replaces the client set in onCreate, so the onPageFinished handler below
                    // only exists after the first pull.
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            mySwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request,
                                                    @NonNull WebResourceError error) {
                            if (request.isForMainFrame())
                            {
                                mWebView.loadUrl("file:///android_asset/errorpage.html");
                            }
                        }

                    });
                }
        );

    }

    @Override
    public void onBackPressed() {
        // Backgrounds the whole task instead of finishing the activity or going back in WebView
        // history.
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh reloads nothing here; it sets a new listener that replaces the previous one.
        this.Refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.Refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Feeds the restoreState branch in onCreate so a recreated activity keeps its page.
        mWebView.saveState(outState);
    }


    private static class InAppWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            // Returning false keeps every navigation inside this WebView.
            return false;
        }

    }

}
