/*
 * Shows the privacy policy in a WebView with a progress dialog that closes when a page finishes
 * loading. The online copy is used when the connectivity check passes, and a bundled asset copy
 * otherwise.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // Read inside the WebViewClient below, so it must stay effectively final.
        ProgressDialog dialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
     dialog.setMessage("Please wait...");
        WebView webview = findViewById(R.id.webView1);

        findViewById(R.id.fback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            // Shows the error description as a short toast.
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
                super.onPageFinished(view, url);
            }
        });

        // Both branches show the dialog. The offline branch loads the bundled HTML and adds a
        // toast.
        if (ConnectivityChecker.getInstance(this.getApplicationContext()).isConnected(this.getApplicationContext())) {
            dialog.show();
            webview.loadUrl("http://policy.example/2018/08/privacy-policy.html");
        } else {
            dialog.show();
            webview.loadUrl("file:///android_asset/Privacypolicy.html");
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_SHORT).show();
        }

    }
}
