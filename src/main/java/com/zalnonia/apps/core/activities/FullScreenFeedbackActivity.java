/*
 * Shows one of two feedback plot fragments full screen and acts as the data source for it. The
 * fragment is picked by comparing the "fragment_name" intent extra with each fragment's class
 * name. Test, attempts and sections are not passed in the intent: each getter reads them from the
 * SessionManager singleton when the fragment asks. onCreate sets up the window before inflating
 * the layout, then places the chosen fragment in R.id.fragment_container.
 */
package com.zalnonia.apps.core.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.zalnonia.apps.core.activities.BaseActivity;
import callbacks.FeedbackDataSource;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.fragments.FeedbackAttemptPlotFragment;
import com.zalnonia.apps.core.fragments.FeedbackLookedPlotFragment;

import java.util.List;
import java.util.Map;

import app.prefs.SessionManager;
import com.abhyas.nta.com.R;

public class FullScreenFeedbackActivity extends BaseActivity implements FeedbackDataSource {

    /**
     * Both fragments get this activity as their host and a bundle with "full_screen_feedback" set
     * to true.
     */
    private void showFeedbackFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("full_screen_feedback", true);

        // The intent must carry "fragment_name". A value that matches neither class name leaves
        // the container empty.
        if (getIntent().getStringExtra("fragment_name").equals(FeedbackAttemptPlotFragment.class.getName())) {
            FeedbackAttemptPlotFragment feedbackAttemptPlotFragment = new FeedbackAttemptPlotFragment();
            feedbackAttemptPlotFragment.setHost(this);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            feedbackAttemptPlotFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, feedbackAttemptPlotFragment);
            fragmentTransaction.commit();

        } else if (getIntent().getStringExtra("fragment_name").equals(FeedbackLookedPlotFragment.class.getName())) {
            FeedbackLookedPlotFragment feedbackLookedPlotFragment = new FeedbackLookedPlotFragment();
            feedbackLookedPlotFragment.setHost(this);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            feedbackLookedPlotFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, feedbackLookedPlotFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public Test getTest() {
        // Each call reads the session again, so the fragment gets whatever the session holds at
        // that moment.
        return SessionManager.getInstance().getTest();
    }

    @Override
    public Map<String, Attempt> getAttemptsByKey() {
        return SessionManager.getInstance().getAttempts();
    }

    @Override
    public List<Section> getSections() {
        return SessionManager.getInstance().getSections();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this and
        // the fullscreen flag come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_feedback);
        showFeedbackFragment();
    }
}
