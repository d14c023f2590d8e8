/*
 * Shows a dialog that lists practices in a single-column grid, built in onViewCreated from stored
 * preferences and the fragment arguments. When the arguments carry type PRACTICE, the practice
 * named by the title is looked up through the injected DataManager's repository. It becomes a
 * one-element list, handed to the adapter together with the section source. Between onStart and
 * onStop a local broadcast receiver passes download and upload events to the adapter, and onResume
 * redraws every row.
 */
package app.practice;

import app.testdata.DataManager;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.fragments.LearnFragment;
import com.zalnonia.apps.core.views.LearnWebview;

import app.api.AppUtils;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.abhyas.nta.com.R;
import app.practice.ui.PracticeAdapter2;
import app.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PracticeFragment2 extends DialogFragment {

    private static final String TAG = PracticeFragment2.class.getName();
    private RecyclerView recyclerView;
    private PracticeAdapter2 adapter;

    private String goal;
    private String exam;
    private String language;
    private BroadcastReceiver downloadReceiver;
    private PreferenceStore preferences;

    private String source;
    /**
     * Stays null when there are no arguments or the type is not PRACTICE, and in that case the
     * adapter is built with null.
     */
    private List<Practice> practices;
    /**
     * Package-private so PracticeFragmentUtil can assign it as well as the app component in
     * onCreate.
     */
    @Inject
    DataManager service;


    public PracticeFragment2() {
        Log.d(TAG, "new instance");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes instead of rebuilding
        // the fragment.
        setRetainInstance(true);
        AppUtils.hideKeyboard(getActivity());
        // Injection has to finish here, before onViewCreated calls service.getRepository().
        LibApp.getInstance().getAppComponent().inject(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return inflater.inflate(R.layout.practice_dialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onViewCreated, so the check skips the refresh if the view
        // was never built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // A fresh receiver is made on each start, and onStop unregisters it, so events are
        // delivered only while the fragment is started.
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Action names must match the sender's strings exactly, including the mix of hyphen and
        // underscore forms.
        intentFilter.addAction("download-pending");
        intentFilter.addAction("practice-download-complete");
        intentFilter.addAction("practice-feedback-download-start");
        intentFilter.addAction("practice-feedback-download-complete");
        intentFilter.addAction("practice-feedback-download-progress");
        intentFilter.addAction("upload-complete");
        intentFilter.addAction("practice_download_progress");
        intentFilter.addAction("practice_download_stared");
        intentFilter.addAction("practice-download-paused");
        intentFilter.addAction("practice_download_failed");
        intentFilter.addAction("practice-download-processing-complete");
        intentFilter.addAction("discard_notification");
        intentFilter.addAction("practice-download-processing");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        preferences = PreferenceStore.getInstance(LibApp.getContext());
        goal = preferences.getString("goal", null);
        exam = preferences.getString("exam", null);
        language = preferences.getString("language", LocaleEnum.English.toString());

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The type and title keys are shared with LearnWebview, which defines the argument
            // layout.
            String type = bundle.getString(LearnWebview.TYPE_KEY);
            String title = bundle.getString(LearnWebview.NAME_KEY);

            if (type.equalsIgnoreCase("PRACTICE")) {
                source = bundle.getString(LearnWebview.SECTION_KEY);
                Practice practice = service.getRepository().findPractice(title);
                practices = new ArrayList<>();
                practices.add(practice);
            }
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        // A span count of 1 makes the grid a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        adapter = new PracticeAdapter2(getActivity(), practices, source);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
    }


    // Forwards the registered download broadcasts to the adapter.
    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is set in onViewCreated, which runs before onStart registers this
            // receiver.
            adapter.onReceive(context, intent);
        }
    }

}
