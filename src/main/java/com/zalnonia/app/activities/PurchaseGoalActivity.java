package com.zalnonia.app.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.activities.BaseActivity;

import app.study.PurchaseGoalFragment;

/**
 * Shown to a user who has not paid: hosts PurchaseGoalFragment, which lists the goals to buy. The
 * intent's extras (user_created, user_updated) are handed to the fragment.
 */
public class PurchaseGoalActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "fragment_purchase_goal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_goal);

        setUpTitleBar(getString(R.string.title_purchase_goal));

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (!(fragment instanceof PurchaseGoalFragment)) {
            fragment = new PurchaseGoalFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransitionExit();
    }
}
