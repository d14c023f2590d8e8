/*
 * Fills the screen once, in onCreate. It builds a version line from the app name and version, then
 * passes each institute detail through showDetail, which either hides the row, shows it as plain
 * text or makes it open a browser link. Last, it shows or hides the branding row from a boolean
 * config flag.
 */
package com.zalnonia.apps.core.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.context.Configuration;

import app.api.AppUtils;

/**
 * Opened from the home menu: the app's name and version, and the institute's details from the
 * config (name, web site, contact number, privacy policy and terms). A detail the config leaves
 * empty is not shown; a link opens in the browser.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        setUpTitleBar(getString(R.string.menu_about_us));

        TextView versionText = findViewById(R.id.text_app_version);
        versionText.setText(getString(R.string.app_name) + " " + AppUtils.getAppVersion(this));

        // A null link marks a plain-text row, so the name and contact rows are hidden only when
        // their text is null or empty.
        showDetail(R.id.text_institute_name, Configuration.getPropertyString("institute_name"), null);
        String webUrl = Configuration.getPropertyString("web_url");
        showDetail(R.id.text_web_url, webUrl, webUrl);
        showDetail(R.id.text_contact_no, Configuration.getPropertyString("contact_no"), null);
        // The text here is a fixed string, so the link alone decides. An empty policy value in the
        // config hides the row, while a null value shows it as plain text.
        showDetail(R.id.text_privacy_policy, getString(R.string.privacy_policy), Configuration.getPropertyString("privacy_policy"));
        showDetail(R.id.text_terms, getString(R.string.terms_of_service), Configuration.getPropertyString("tos"));

        findViewById(R.id.layout_powered_by).setVisibility(
                Configuration.getPropertyBoolean("about_us_branding") ? View.VISIBLE : View.GONE);
    }

    private void showDetail(int viewId, String text, final String link) {
        TextView view = findViewById(viewId);
        boolean hasLink = link != null && !link.isEmpty();
        // A row is hidden when its text is null or empty, or when a link is given but empty. For
        // example, web_url = "" hides the web row, because both its text and its link are empty.
        if (text == null || text.isEmpty() || (link != null && !hasLink)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        if (hasLink) {
            view.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransitionExit();
    }
}
