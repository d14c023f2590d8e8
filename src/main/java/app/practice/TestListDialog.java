/*
 * Shows a dialog that lists tests for one source in a single-column RecyclerView and keeps each
 * row's download state current. newInstance reuses one static dialog and sets its source id, name
 * and type; onCreate injects the DataManager, restores those fields after recreation and reads the
 * language and exam preferences. onViewCreated builds the TestListAdapter, replacing the list with
 * one looked-up test when the arguments say TEST. Between onStart and onStop a local broadcast
 * receiver forwards download and upload broadcasts to the adapter, and an EventBus subscription
 * dismisses the dialog. Progress and size reported by the adapter are kept here and handed to each
 * new adapter.
 */
package app.practice;

import app.callback.FilterCallback;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.abhyas.nta.com.R;
import app.practice.ui.TestListAdapter;
import app.testdata.DataManager;
import app.prefs.PreferenceStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.fragments.LearnFragment;
import com.zalnonia.apps.core.models.DialogeDismissEvent;
import com.zalnonia.apps.core.views.LearnWebview;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestListDialog extends DialogFragment {

    /**
     * Filled by the inject call in onCreate; the TEST branch and the adapter in onViewCreated both
     * read it, so injection must happen first.
     */
    DataManager testRepository;

    private static final String TAG = TestListDialog.class.getName();
    /**
     * Dialog shared through newInstance; onDestroy sets it back to null so the next call builds a
     * new one.
     */
    private static TestListDialog instance = null;
    /**
     * Bundle keys under which onSaveInstanceState stores the three source fields and onCreate
     * reads them back.
     */
    private static final String STATE_SOURCE_ID = "source_id";
    private static final String STATE_SOURCE_NAME = "source_name";
    private static final String STATE_SOURCE_TYPE = "source_type";
    private BroadcastReceiver syncReceiver;
    private RecyclerView recyclerView;
    /**
     * Last progress and size passed to the adapter callback; both stay empty until the first
     * callback.
     */
    private String downloadProgress = "";
    private String downloadSize = "";

    private String sourceId;
    private String sourceName;
    private List<Test> tests;
    private String exam;
    private String language;
    private TestListAdapter adapter;
    private String sourceType;

    public TestListDialog() {
        Log.d(TAG, "new instance");
    }

    // Returns the shared dialog instance, creating it on first use, and updates its source data.
    public static TestListDialog newInstance(String sourceId, String categoryName,
                                             String sourceType) {
        // The outer check skips locking once the dialog exists; the inner check under the lock
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (TestListDialog.class) {
                if (instance == null) instance = new TestListDialog();
            }
        }
        // These fields are overwritten on every call, even for an existing dialog, so the latest
        // caller's source wins.
        instance.sourceId = sourceId;
        instance.sourceName = categoryName;
        instance.sourceType = sourceType;
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibApp.getInstance().getAppComponent().inject(this);
        // A fragment rebuilt by the system does not pass through newInstance, so the source fields
        // come back from the saved bundle.
        if (savedInstanceState != null) {
            sourceId = savedInstanceState.getString(STATE_SOURCE_ID);
            sourceName = savedInstanceState.getString(STATE_SOURCE_NAME);
            sourceType = savedInstanceState.getString(STATE_SOURCE_TYPE);
        }
        // Language falls back to the English enum's name when unset; exam falls back to null.
        language = PreferenceStore.getInstance(LibApp.getAppContext()).getString("language",
                LocaleEnum.English.toString());
        exam = PreferenceStore.getInstance(LibApp.getAppContext()).getString("exam", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedStateInstance) {
        getDialog().getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.LAYOUT_TEST_LIST, parent, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SOURCE_ID, sourceId);
        outState.putString(STATE_SOURCE_NAME, sourceName);
        outState.putString(STATE_SOURCE_TYPE, sourceType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialogeDismissEvent event) {
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onViewCreated has run; otherwise all rows are redrawn to show
        // changes made while the dialog was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is made on each start and unregistered in onStop, so the registrations
        // pair up.
        syncReceiver = new SyncReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download-pending");
        intentFilter.addAction("download-complete");
        intentFilter.addAction("upload-complete");
        intentFilter.addAction("download-started");
        intentFilter.addAction("test_download_progress");
        intentFilter.addAction("test_downloading_destroyed");
        intentFilter.addAction("notification_data_synced");
        intentFilter.addAction("test_download_failed");
        intentFilter.addAction("test_download_paused");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, intentFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.RECYCLER_VIEW);
        // A span count of 1 lays the tests out as a single column.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading on each progress update.
        animator.setSupportsChangeAnimations(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String type = bundle.getString(LearnFragment.typeKey);
            String name = bundle.getString(LearnFragment.nameKey);
            // With TEST arguments the list holds only the test looked up by name, and sourceId
            // comes from the arguments instead of newInstance.
            if (type.equalsIgnoreCase("TEST")) {
                sourceId = bundle.getString(LearnWebview.CATEGORY_KEY);
                // A test that is not found is still added as null; the log line below records
                // which case occurred.
                Test test = testRepository.getTestStore().getTest(name);
                tests = new ArrayList<>();
                tests.add(test);
                Log.d(TAG + " --> ", (test == null ? "test is null" :
                        test.getTestName()));
            }
        }
        adapter = new TestListAdapter(getActivity(), tests, sourceId, sourceName,
                testRepository, new FilterCallback() {
            // The progress and size are stored on the dialog and passed back in here, so they
            // survive the view being rebuilt.
            @Override
            public void onItemSelected(String progress, String size) {
                downloadProgress = progress;
                downloadSize = size;
            }
        }, downloadProgress, downloadSize);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Routes each registered broadcast to the adapter while the dialog is started.
     */
    private class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "notification_data_synced" redraws every row; the eight other registered actions go
            // to onDownloadBroadcast with the original context and intent.
            if (intent.getAction().equals("notification_data_synced")) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.onDownloadBroadcast(context, intent);
            }
        }
    }
}
