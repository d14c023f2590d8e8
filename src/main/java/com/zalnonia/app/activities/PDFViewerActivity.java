/*
 * Shows a PDF from the path extra inside a WebView by loading it through the Google Docs embedded
 * viewer. A WebViewClient keeps link navigation inside the view, hides the loading dialog once the
 * page finishes, and injects JavaScript on page start and finish to remove the viewer's toolbar
 * element.
 */
package com.zalnonia.app.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.abhyas.nta.com.R;

import com.zalnonia.apps.core.activities.BaseActivity;

public class PDFViewerActivity extends BaseActivity {

    /**
     * Uri.encode escapes the whole PDF URL, including ':' and '/', so it travels as a single value
     * of the url query parameter.
     */
    private String buildViewerUrl(String pdfUrl) {
        String viewerUrl = "https://docs.google.com/viewer?embedded=true&url=";
        return viewerUrl + Uri.encode(pdfUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ImageView backButton = toolbar.findViewById(R.id.imageBack);
        TextView titleLabel = toolbar.findViewById(R.id.textTitle);
        titleLabel.setText(getString(R.string.app_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The path extra is required: getExtras() is dereferenced directly.
        String url = getIntent().getExtras().getString("path");

        // The dialog is only created while the activity is still alive; otherwise no dialog is
        // shown.
        final ProgressDialog progressDialog = (!isDestroyed() && !isFinishing()) ? ProgressDialog.show(PDFViewerActivity.this, "", getString(R.string.loading_please_wait)) : null ;

        final WebView pdfView = findViewById(R.id.pdfView);
        pdfView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //remove the viewer's toolbar
                pdfView.loadUrl(
                        "javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                // The dialog is dismissed only while the activity is still alive, which avoids
                // touching a window that is being torn down.
                if (progressDialog.isShowing() && !isDestroyed() && !isFinishing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //remove the viewer's toolbar
                pdfView.loadUrl(
                        "javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");

            }
        });
        // JavaScript is required both for the viewer page itself and for the injected
        // toolbar-removal scripts.
        pdfView.getSettings().setJavaScriptEnabled(true);
        pdfView.getSettings().setBuiltInZoomControls(false);
        pdfView.getSettings().setSupportZoom(true);
        pdfView.loadUrl(buildViewerUrl(url));
    }

}
