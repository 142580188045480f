/*
 * Opens a voting page in a WebView and grants premium once the page shows that the user has voted.
 * A button starts a chain of asynchronous find-in-page searches, and each result either acts on a
 * match (a hint toast, an analytics event, or completion) or moves on to the next text, so
 * findText names the search whose result is awaited. Links to the voting host and the listed
 * Facebook hosts load inside the WebView, while any other host opens in an external app. Popup
 * windows the page opens get a second WebView laid over the layout, which is removed when
 * navigation returns to the voting host or the Facebook login dialog finishes loading.
 */
package com.beldezo.ios.main.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.beldezo.ios.main.util.AppPreferences;
import com.moon.ios10.lockscreen.R;

public class VoteToPremium extends AppCompatActivity {

    protected WebView webView;
    private RelativeLayout rootLayout;
    private Context context;
    private WebView popupWebView;
    private AppEventsLogger eventsLogger;
    /**
     * Text of the search in progress. The find listener switches on it, so it must be set before
     * each findAllAsync call.
     */
    String findText;

    /**
     * Page texts searched with findAllAsync. Being final with constant values, they can serve as
     * case labels in the find listener.
     */
    final String watchVideoText = "OBEJRZYJ FILM DO KOŃCA ";
    final String voteButtonText = "ODDAJ GŁOS NA PRACĘ";
    final String voteForWorkText = "ZAGŁOSUJ NA PRACĘ";
    final String voteSubmittedText = "Głos został oddany";
    final String alreadyVotedText = "Już głosowałeś na tę pracę";

    private String logTag = "VoteToPremium";
    private String voteUrl = "https://millionyou.pl/konkursbankmillennium/glosowanie?submissionId=4612";
    private String voteHost = "millionyou.pl";

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history only while the WebView has focus and has
        // somewhere to go back to; otherwise the activity closes.
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_votetopremium);

        eventsLogger = AppEventsLogger.newLogger(this);

        if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), "Turn on Internet connection", Toast.LENGTH_LONG).show();
            finish();
        }

        webView = (WebView) findViewById(R.id.webview);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted so sessions kept in cookies carry over between the voting pages and
        // the Facebook login.
        cookieManager.setAcceptCookie(true);

        rootLayout = (RelativeLayout) findViewById(R.id.base);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // These two settings let the page open new windows, which CustomChromeClient turns into
        // popup WebViews.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new CustomChromeClient());
        webView.loadUrl(voteUrl);
        context = getApplicationContext();

        // Each findAllAsync call reports its result here. Traced from the button:
        // voteSubmittedText is searched first; a match completes the vote, and no match moves the
        // search on to alreadyVotedText, then voteForWorkText, then watchVideoText, and last
        // voteButtonText, which has no case and ends the chain.
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int i, int matches, boolean b) {

                Log.e("VoteToPremium", "onFindResultReceived:  " + findText + matches);

                // A match ends the chain, except for the video text, which starts one more search
                // whose text has no case below.
                if (matches > 0) {
                    switch (findText) {
                        case watchVideoText:
                            Toast.makeText(getApplicationContext(), "Play video to the end", Toast.LENGTH_LONG).show();
                            eventsLogger.logEvent("Mill 13");
                            findText = "Rzeczy";
                            webView.findAllAsync(findText);
                            break;
                        case voteForWorkText:
                            eventsLogger.logEvent("Mill 12");
                            Toast.makeText(getApplicationContext(), "Press button \"" + voteForWorkText + "\" and confirm with FB", Toast.LENGTH_LONG).show();
                            break;
                        case voteSubmittedText:
                            eventsLogger.logEvent("Mill 11");
                            onVoteCompleted();
                            break;
                        case alreadyVotedText:
                            onVoteCompleted();
                            break;
                    }
                }

                // Nothing found: move on to the next text of the voting flow
                if (matches == 0) {
                    switch (findText) {
                        case watchVideoText:
                            eventsLogger.logEvent("Mill 04");
                            Log.e(logTag, "onFindResultReceived: 04");
                            Toast.makeText(getApplicationContext(), "Press button \"" + voteButtonText + "\"", Toast.LENGTH_LONG).show();
                            findText = voteButtonText;
                            webView.findAllAsync(findText);
                            break;
                        case voteForWorkText:
                            Log.e(logTag, "onFindResultReceived: 03");
                            eventsLogger.logEvent("Mill 03");
                            findText = watchVideoText;
                            webView.findAllAsync(findText);
                            break;
                        case alreadyVotedText:
                            Log.e(logTag, "onFindResultReceived: 02");
                            eventsLogger.logEvent("Mill 02");
                            findText = voteForWorkText;
                            webView.findAllAsync(findText);
                            break;
                        case voteSubmittedText:
                            Log.e(logTag, "onFindResultReceived: 01");
                            eventsLogger.logEvent("Mill 01");
                            findText = alreadyVotedText;
                            webView.findAllAsync(findText);
                            break;
                    }
                }
            }
        });

        // The chain starts with the completion text, so a user who has already voted is recognised
        // on the first search.
        Button button = (Button) findViewById(R.id.checkVote);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findText = voteSubmittedText;
                webView.findAllAsync(findText);
            }
        });
    }

    /**
     * Reached from both completion texts: it logs an event, stores the premium flag and closes the
     * screen.
     */
    private void onVoteCompleted() {
        eventsLogger.logEvent("Mill zaglosowane");
        AppPreferences.setPremium(getApplicationContext(), true);
        finish();
    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            popupWebView = new WebView(context);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            // The popup uses the same client, so its links follow the same host rules and it
            // closes itself once it reaches the voting host.
            popupWebView.setWebViewClient(new CustomWebViewClient());
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setSavePassword(false);
            popupWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(popupWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            // Returning false lets the WebView load the URL itself; true means this method has
            // handled it.
            boolean result = false;
            Log.e("tagaaaa", host + " " + url);
            if (host.equals(voteHost)) {
                // Back on the voting site: keep loading here and close the popup, if any
                if (popupWebView != null) {
                    // The popup is hidden, detached and dropped, so later pages show in the main
                    // WebView.
                    popupWebView.setVisibility(View.GONE);
                    rootLayout.removeView(popupWebView);
                    popupWebView = null;
                }
            } else if (host.equals("m.facebook.com") || host.equals("www.facebook.com") || host.equals("mobile.facebook.com")) {
                // Facebook pages stay in the WebView
            } else {
                // Any other host is opened in an external app
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                result = true;
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.e(logTag, "onPageFinished: " + url);

            // When the Facebook OAuth dialog finishes loading and a popup is open, the popup is
            // removed so the voting page shows again.
            if (url.startsWith("https://m.facebook.com/v2.8/dialog/oauth?") && popupWebView != null) {
                popupWebView.setVisibility(View.GONE);
                rootLayout.removeView(popupWebView);
                popupWebView = null;
                return;
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            Log.d("onReceivedSslError", "onReceivedSslError");
        }
    }
}
