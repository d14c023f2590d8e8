/*
 * Shows one Practice, named in the fragment arguments, as a single-column list in a dialog with a
 * transparent window background. onCreate builds a CoreAppComponent with a TestModule and injects
 * repoProvider, which onViewCreated then uses to look up the practice before building the
 * PracticeAdapter. Between onStart and onStop a local broadcast receiver passes download, upload
 * and notification actions to that adapter. onResume refreshes the adapter so its rows reflect
 * anything that changed while the dialog was paused.
 */
package com.zalnonia.apps.core.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.adapters.PracticeAdapter;
import com.zalnonia.apps.core.component.CoreAppComponent;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.utils.AppUtils;
import com.zalnonia.apps.core.views.LearnWebview;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PracticeDialogFragment extends DialogFragment {

  private static final String TAG_CLASS_NAME = PracticeDialogFragment.class.getName();

  @Inject
  RepoProvider repoProvider;

  private PreferenceManager preferenceManager;

  private RecyclerView recyclerViewPractice;

  /**
   * Stays null unless the arguments carry type PRACTICE, in which case it holds exactly one entry:
   * the looked-up practice.
   */
  private List<Practice> practices;

  /**
   * Set only in the PRACTICE branch of onViewCreated and passed to the adapter, so it is null
   * otherwise.
   */
  private String section;

  private BroadcastReceiver messageReceiver;

  private PracticeAdapter practiceAdapter;

  public PracticeDialogFragment() {
    Log.d(TAG_CLASS_NAME, "new instance");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this fragment object across configuration changes, so its fields survive an activity
    // recreation.
    setRetainInstance(true);
    AppUtils.hideKeyboard(getActivity());

    // A new component is built on every onCreate, and inject fills repoProvider; this has to run
    // before onViewCreated, which dereferences repoProvider.
    DaggerCoreAppComponent.Builder builder = DaggerCoreAppComponent.builder();
    TestModule testModule = new TestModule();
    builder.testModule(testModule);
    CoreAppComponent component = builder.build();
    component.inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Clears the window background so only what the inflated layout draws shows around the
    // content; getDialog() is non-null only when the fragment is shown as a dialog.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return inflater.inflate(R.layout.fragment_practice_dialog, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The adapter is null until onViewCreated has run, so a resume before that does nothing.
    if (practiceAdapter != null) {
      practiceAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // A fresh receiver is made on each start and the onStop call removes that same object, so
    // broadcasts reach the adapter only while the dialog is started.
    messageReceiver = new PracticeDialogFragment.MyBroadcastReceiver();
    IntentFilter intentFilter = new IntentFilter();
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
    // LocalBroadcastManager delivers only intents sent inside this app process with sendBroadcast
    // on the same manager.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, intentFilter);
  }

  @Override
  public void onStop() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
    String goal = preferenceManager.getString("goal", null);
    String exam = preferenceManager.getString("exam", null);
    String language =
        preferenceManager.getString("language", LocaleEnum.English.toString());

    Bundle args = getArguments();
    if (args != null) {
      String type = args.getString(LearnWebview.TYPE_KEY);
      String name = args.getString(LearnWebview.NAME_KEY);

      // Only a PRACTICE type fills the list and the section; for any other type, or with no
      // arguments, the adapter gets a null list and a null section.
      if (type.equalsIgnoreCase("PRACTICE")) {
        section = args.getString(LearnWebview.SECTION_KEY);
        // Looks the practice up by the NAME_KEY argument; whatever the repository returns, even
        // null, becomes the single list entry.
        Practice practice =
            repoProvider.getPracticeRepo().getPracticeByPracticeName(name);

        practices = new ArrayList<>();
        practices.add(practice);
      }
    }

    recyclerViewPractice = view.findViewById(R.id.recycler_view_practices);
    // A grid with a span count of 1 lays rows out like a vertical list.
    recyclerViewPractice.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    // Built on every view creation, so a recreated view gets a new adapter over the current
    // practices and section.
    practiceAdapter = new PracticeAdapter(getActivity(), practices, section);
    ((SimpleItemAnimator) recyclerViewPractice.getItemAnimator()).setSupportsChangeAnimations(false);
    // Turning change animations off lets repeated item-change notifications, such as progress
    // updates, redraw a row in place without a cross-fade.
    recyclerViewPractice.setAdapter(practiceAdapter);
  }

  /**
   * Passes each matching intent unchanged to the adapter; it is registered only after
   * onViewCreated has set practiceAdapter, because onStart follows view creation.
   */
  private class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      practiceAdapter.onReceive(context, intent);
    }
  }
}
