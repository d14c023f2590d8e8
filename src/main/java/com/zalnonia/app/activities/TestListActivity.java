/*
 * Hosts a TestListFragment filtered by the category, section, goal, exam and locale extras of the
 * launching intent, with search and sort actions in the toolbar menu. A ConnectivityReceiver
 * registered in onCreate and unregistered in onDestroy closes TestLauncher's current dialog when
 * airplane mode turns on or Wi-Fi or Bluetooth turns off. onDestroy also stops DownloadTestService
 * if it is running and clears TestLauncher's dialogs. When opened from a notification, Back starts
 * HomeActivity before this activity closes.
 */
package com.zalnonia.app.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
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
import app.api.LocaleHelper;
import app.api.ServiceUtils;
import app.api.TestLauncher;
import app.prefs.PreferenceStore;
import app.study.TestListFragment;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.services.DownloadTestService;

import com.zalnonia.apps.core.activities.BaseActivity;

import com.zalnonia.apps.core.enums.LocaleEnum;

public class TestListActivity extends BaseActivity {

    private TestListFragment testListFragment;

    /**
     * Branding labels, passed in onCreate together with the selected language to
     * AppUtils.setVisibilityWithLanguage.
     */
    TextView poweredByText, poweredByHindiText;

    private String category, section, goal, exam, locale;

    /**
     * Set from the from_notification extra; true makes Back open HomeActivity.
     */
    private boolean fromNotification;

    private TextView titleText;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so both calls must stay
     * paired.
     */
    private ConnectivityReceiver connectivityReceiver;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransitionExit();
    }

    /**
     * For notification launches HomeActivity is started and this activity finished;
     * super.onBackPressed then runs in both cases.
     */
    @Override
    public void onBackPressed() {
        if (fromNotification) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);

        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final ImageView goBack = toolbar.findViewById(R.id.imageBack);
        titleText = findViewById(R.id.textTitle);
        ImageView imageLogo = toolbar.findViewById(R.id.imageLogo);
        imageLogo.setVisibility(View.GONE);


        poweredByText = findViewById(R.id.text_powered_by);
        poweredByHindiText = findViewById(R.id.text_powered_by_hindi);


        View textSubTitle = findViewById(R.id.textSubTitle);
        textSubTitle.setVisibility(View.GONE);
        // The toolbar arrow goes through onBackPressed rather than finish, so the notification
        // case applies to it too.
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Without extras every filter field stays null, fromNotification stays false and the title
        // keeps its layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("category");
            section = bundle.getString("section");
            goal = bundle.getString("goal");
            exam = bundle.getString("exam");
            locale = bundle.getString("locale");
            fromNotification = bundle.getBoolean("from_notification");

            // The category extra doubles as the screen title, translated through LocaleHelper.
            titleText.setText(LocaleHelper.getLocalizedLabel(this, category));
            titleText.setTextSize(18);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment restored after recreation is kept and given this intent's values through its
        // setters: the goal extra goes to setExam and the exam extra to setStream, in the same
        // order as the newInstance arguments.
        Fragment existingFragment = fragmentManager.findFragmentByTag("fragment_test_list");
        if (existingFragment != null && existingFragment instanceof TestListFragment) {
            testListFragment = (TestListFragment) existingFragment;
            testListFragment.setCategory(category);
            testListFragment.setSubject(section);
            testListFragment.setExam(goal);
            testListFragment.setStream(exam);
            testListFragment.setLanguage(locale);
        } else {
            // A new fragment is added under the tag looked up above, so a later recreation finds
            // it.
            testListFragment = TestListFragment.newInstance(category, section, goal, exam, locale);
            transaction.add(R.id.fragment, testListFragment, "fragment_test_list");
        }

        transaction.commit();

        // Reads the saved language, defaulting to the LocaleEnum constant named by
        // AppUtils.getDefaultOption; Enum.valueOf throws if that name matches no constant.
        String selectLanguage = PreferenceStore.getInstance(this).getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(TestListActivity.this)).toString());

        // The test_branding setting and the language together decide the visibility of
        // layout_powered_by and its two labels.
        AppUtils.setVisibilityWithLanguage(AppConfig.getSetting("test_branding"),
                findViewById(R.id.layout_powered_by), selectLanguage, poweredByText, poweredByHindiText);

        connectivityReceiver = new ConnectivityReceiver();

        // These three broadcasts are the only ones ConnectivityReceiver receives, and each has its
        // own branch there.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sort, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
        // Each text change goes straight to the fragment's applySearchQuery, so the list filters
        // as the user types; returning false keeps the SearchView's default handling.
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                TestListActivity.this.testListFragment.applySearchQuery(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit runs no separate search, since the list already follows each change; it
                // only shrinks the search view back to its icon and collapses the item.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed before teardown so no further broadcasts
        // reach this activity.
        unregisterReceiver(connectivityReceiver);
        if (ServiceUtils.isServiceRunning(DownloadTestService.class, this)) {
            stopService(new Intent(this, DownloadTestService.class));
        }
        super.onDestroy();
        // Drops the fragment reference and TestLauncher's stored dialogs once the activity is torn
        // down.
        testListFragment = null;
        TestLauncher.clearDialogs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort is handed to the fragment's dialog; super still runs for every item.
        if (item.getItemId() == R.id.menu_sort) {
            testListFragment.showSortDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The query field is the framework view android:id/search_src_text, found by name through
        // getIdentifier; its text is set white.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        EditText searchTextView = searchView.findViewById(getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        searchTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

      /** Dismisses the open test dialog when airplane mode, Wi-Fi or Bluetooth state changes. */
      public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch requires the fragment and its adapter to exist and the activity to be
            // neither destroyed nor finishing before it touches TestLauncher.currentDialog, and
            // only a dialog that is showing is dismissed.
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // The airplane mode broadcast carries its new state in the "state" extra; only
                // turning it on closes the dialog.
                boolean isEnabled = intent.getBooleanExtra("state", false);
                if (isEnabled) {
                    if (testListFragment != null
                            && testListFragment.adapter != null
                            && !TestListActivity.this.isDestroyed()
                            && !TestListActivity.this.isFinishing()) {
                        Dialog dialog = TestLauncher.currentDialog;
                        if (dialog != null && dialog.isShowing()) {
                            TestLauncher.currentDialog.dismiss();
                        }
                    }
                }
            } else if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                // The literal action is the value of WifiManager.WIFI_STATE_CHANGED_ACTION
                // registered in onCreate. This branch asks WifiManager for the current state
                // instead of reading the intent, so any broadcast arriving while Wi-Fi is not
                // enabled at that moment closes the dialog.
                WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (!manager.isWifiEnabled()) {
                    if (testListFragment != null
                            && testListFragment.adapter != null
                            && !TestListActivity.this.isDestroyed()
                            && !TestListActivity.this.isFinishing()) {
                        Dialog dialog = TestLauncher.currentDialog;
                        if (dialog != null && dialog.isShowing()) {
                            TestLauncher.currentDialog.dismiss();
                        }
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Bluetooth state comes from AppUtils.isBluetoothOff rather than the intent's
                // extras; the dialog closes when it reports off.
                boolean isEnabled = !AppUtils.isBluetoothOff();
                if (!isEnabled) {
                    if (testListFragment != null
                            && testListFragment.adapter != null
                            && !TestListActivity.this.isDestroyed()
                            && !TestListActivity.this.isFinishing()) {
                        Dialog dialog = TestLauncher.currentDialog;
                        if (dialog != null && dialog.isShowing()) {
                            TestLauncher.currentDialog.dismiss();
                        }
                    }
                }
            }
        }

    }
}
