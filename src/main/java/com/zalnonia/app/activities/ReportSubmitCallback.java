/*
 * Callback for HomeActivity's profile submission. On success it saves the submitted city,
 * institute, gender and enrollment to the activity's preferences and marks the profile as
 * submitted. It shows a toast and closes the dialog after 500 ms if the activity is still alive.
 * On failure it makes the submit button usable again, hides the progress bar and shows an error
 * toast. All values are captured in the constructor.
 */
package com.zalnonia.app.activities;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.callback.ApiCallback;

class ReportSubmitCallback implements ApiCallback {
    @Override
    public void onSuccess(String response){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed dismissal is skipped when the activity is destroyed or finishing,
                // because dismissing a dialog then would touch a dead window.
                if (!homeActivity.isDestroyed() && !homeActivity.isFinishing()) {
                    if (dialog != null) {
                        progressBar.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }
            }
        }, 500);
        //update preferences
        homeActivity.prefs.putString(PreferenceStore.PREF_USER_CITY, city);
        homeActivity.prefs.putString(PreferenceStore.PREF_INSTITUTE_NAME, instituteName);
        homeActivity.prefs.putString(PreferenceStore.PREF_GENDER, gender);
        homeActivity.prefs.putBoolean(PreferenceStore.PREF_ENROLLED_IN_INSTITUTE, enrolled);
        homeActivity.prefs.putBoolean(PreferenceStore.PROFILE_SUBMITTED, true);
        Toast.makeText(homeActivity, homeActivity.getString( R.string.fragment_error_report_submit_successfully ), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String errorResponse){
        // Full opacity and clickability are restored so the user can submit again after a failure.
        submitButton.setAlpha(1.0F);
        submitButton.setClickable(true);
        progressBar.setVisibility(View.GONE);
        Toast.makeText(homeActivity, homeActivity.getString( R.string.something_went_wrong_please_try_again ), Toast.LENGTH_SHORT).show();

    }

    /**
     * Captured from the form at submit time, so later edits to the form do not change what is
     * saved.
     */
    final HomeActivity homeActivity;
    final Dialog dialog;
    final ProgressBar progressBar;
    final String city;
    final String instituteName;
    final String gender;
    final boolean enrolled;
    final Button submitButton;

    ReportSubmitCallback(HomeActivity homeActivity, Dialog dialog, ProgressBar progressBar, String city, String instituteName, String gender, boolean enrolled, Button submitButton) {
        this.homeActivity = homeActivity;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.city = city;
        this.instituteName = instituteName;
        this.gender = gender;
        this.enrolled = enrolled;
        this.submitButton = submitButton;
    }
}
