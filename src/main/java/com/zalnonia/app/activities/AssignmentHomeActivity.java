/*
 * Screen that shows the assignment list in a reused PracticeHomeFragment, with a toolbar for
 * search and sort. On create it queues a one-time feedback download unless a preference flag marks
 * it done. It then attaches the fragment by tag and shows branding text based on the language. The
 * menu's search field sends each text change to the fragment, and the sort item opens the
 * fragment's sort dialog. On destroy it stops DownloadPracticeService if that service is running.
 */
package com.zalnonia.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.AppUtils;
import app.api.ServiceUtils;
import app.prefs.PreferenceStore;
import app.study.PracticeHomeFragment;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;

import com.zalnonia.apps.core.activities.BaseActivity;
import com.zalnonia.apps.core.enums.LocaleEnum;

public class AssignmentHomeActivity extends BaseActivity
{
    private TextView titleText;

    TextView poweredByText;
    TextView poweredByHindiText;

    private PracticeHomeFragment practiceHomeFragment;

    /**
     * Nothing shown here sets this, so it keeps its default false unless other code assigns it.
     */
    private boolean openedFromHome;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransitionExit();
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from home, HomeActivity is started and this screen is
        // finished before the normal back handling runs.
        if(openedFromHome){
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_list);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ImageView imageBack = toolbar.findViewById(R.id.imageBack);
        titleText = findViewById(R.id.textTitle);

        poweredByText = findViewById(R.id.text_powered_by);
        poweredByHindiText = findViewById(R.id.text_powered_by_hindi);

        findViewById(R.id.textSubTitle).setVisibility(View.GONE);

        Intent intent = new Intent(this, AssignmentFeedbackDownloaderService.class);
        PreferenceStore prefs = PreferenceStore.getInstance(this);
        // The downloader is queued only while the "practice_feedback_downloaded_assignment" flag
        // is false or missing.
        if ( !(prefs.getBoolean("practice_feedback_downloaded_assignment", false)) ) {
            AssignmentFeedbackDownloaderService.enqueue(getApplicationContext(), intent);
        }

        imageBack.setOnClickListener(v -> AssignmentHomeActivity.this.onBackPressed());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An existing fragment found by tag is reused, for example after the activity is
        // recreated, so a second copy is not added to the container.
        Fragment fragment = fm.findFragmentByTag("fragment_test_list");
        if ((fragment != null) && (fragment instanceof PracticeHomeFragment)) {
            practiceHomeFragment = (PracticeHomeFragment) fragment;
        } else {
            practiceHomeFragment = PracticeHomeFragment.getInstance();
            ft.add(R.id.fragment, practiceHomeFragment, "fragment_test_list");
        }
        // The transaction is committed on both paths, even when it is empty because the fragment
        // was reused.
        ft.commit();

        titleText.setText("Assignment");

        PreferenceStore prefStore = PreferenceStore.getInstance(this);
        // The fallback comes from AppUtils.getDefaultOption through LocaleEnum.valueOf, so that
        // option must name a Language constant.
        String language = prefStore.getStringOrDefault("language", LocaleEnum.valueOf( AppUtils.getDefaultOption(this) ).toString() );
        // Branding views are shown or hidden by the "test_branding" feature flag and the resolved
        // language.
        AppUtils.setVisibilityWithLanguage( AppConfig.isFeatureEnabled("test_branding"), findViewById(R.id.layout_powered_by), language, poweredByText, poweredByHindiText );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_sort, menu);

        MenuItem menuSearchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) menuSearchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit the search view is iconified and collapsed. Filtering has already
                // happened through onQueryTextChange, and returning false leaves default handling
                // in place.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                menuSearchItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // practiceHomeFragment is assigned in onCreate, which runs before the options menu
                // is created.
                practiceHomeFragment.applySearch(s);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The service is stopped only if it is running, so leaving this screen also ends an
        // ongoing practice download.
        if (ServiceUtils.isServiceRunning(DownloadPracticeService.class, this)) {
            Intent intent = new Intent( this, DownloadPracticeService.class );
            stopService( intent );
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_sort) {
            practiceHomeFragment.showSortDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) item.getActionView();

        // The search text field is found by its framework id name, because SearchView has no
        // public getter for it. Its text is set to white.
        EditText editText = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        editText.setTextColor(getResources().getColor(R.color.colorWhite));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
