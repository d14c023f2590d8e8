/*
 * Shows one Test, named in the fragment arguments, as a single-column list in a dialog with a
 * transparent window background. getInstance hands out one shared static instance and overwrites
 * its category, section and goal on every call; onDestroy clears that instance. onCreate restores
 * section and goal from saved state and injects repoProvider, which onViewCreated uses to look up
 * the test and build the TestListAdapter. Between onStart and onStop the fragment receives local
 * download broadcasts, which go to the adapter, and EventBus dismiss events.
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
import com.zalnonia.apps.core.adapters.TestListAdapter;
import com.zalnonia.apps.core.component.CoreAppComponent;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.interfaces.ProgressListener;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.models.DialogeDismissEvent;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.views.LearnWebview;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestDialogFragment extends DialogFragment {

  private static final String TAG_CLASS_NAME = TestDialogFragment.class.getName();

  @Inject
  RepoProvider repoProvider;

  /**
   * Both start empty and are overwritten by the adapter's ProgressListener; onViewCreated passes
   * them to each new adapter, so a recreated view starts from the last reported progress and size.
   */
  private String downloadProgress = "", downloadSize = "";

  private RecyclerView recyclerViewTests;

  private String category;

  private String section;

  private BroadcastReceiver messageReceiver;

  private TestListAdapter testAdapter;

  /**
   * Shared by every getInstance caller until onDestroy sets it back to null.
   */
  private static TestDialogFragment instance;

  private String goal;

  private List<Test> tests;

  public TestDialogFragment() {
    Log.d(TAG_CLASS_NAME, "new instance");
  }

  /**
   * Double-checked locking creates the fragment only when none exists; an existing instance has
   * its three fields replaced, so the latest caller's values win for every holder of it.
   */
  public static TestDialogFragment getInstance(String category, String section, String goal) {
    if (instance == null) {
      synchronized (TestDialogFragment.class) {
        if (instance == null) {
          instance = new TestDialogFragment();
        }
      }
    }
    instance.category = category;
    instance.section = section;
    instance.goal = goal;
    return instance;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only section and goal are saved, so after recreation category comes only from the
    // CATEGORY_KEY argument in onViewCreated.
    if (savedInstanceState != null) {
      section = savedInstanceState.getString("section");
      goal = savedInstanceState.getString("goal");
    }
    // repoProvider must be injected here, before onViewCreated passes it to the adapter and
    // dereferences it.
    DaggerCoreAppComponent.Builder builder = DaggerCoreAppComponent.builder();
    TestModule testModule = new TestModule();
    builder.testModule(testModule);
    CoreAppComponent component = builder.build();
    component.inject(this);

    PreferenceManager preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
    String language =
        preferenceManager.getString("language", LocaleEnum.English.toString());
    String exam = preferenceManager.getString("exam", null);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // These keys must match the ones read back in onCreate.
    super.onSaveInstanceState(outState);
    outState.putString("section", section);
    outState.putString("goal", goal);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return inflater.inflate(R.layout.fragment_test_dialog, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Without this reset, the next getInstance would return this destroyed fragment instead of
    // making a new one.
    instance = null;
  }

  /**
   * Runs on the main thread for any DialogeDismissEvent posted while the fragment is registered,
   * from onStart to onStop; any exception from dismiss is caught and dropped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(DialogeDismissEvent dialogeDismissEvent) {
    try {
      this.dismiss();
    } catch (Exception e) {

    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The adapter is null until onViewCreated has run, so an early resume does nothing.
    if (testAdapter != null) {
      testAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // A fresh receiver is made on each start and the onStop call removes that same object.
    messageReceiver = new MyBroadcastReceiver();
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
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, intentFilter);
    // Registration is paired with the unregister in onStop, so dismiss events reach this fragment
    // only while it is started.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerViewTests = view.findViewById(R.id.recycler_view);
    recyclerViewTests.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    ((SimpleItemAnimator) recyclerViewTests.getItemAnimator()).setSupportsChangeAnimations(false);

    Bundle args = getArguments();
    if (args != null) {
      String type = args.getString(LearnFragment.typeKey);
      String name = args.getString(LearnFragment.nameKey);

      // Only a TEST type fills the list and replaces category with the argument's value; otherwise
      // tests stays null and category keeps whatever getInstance set.
      if (type.equalsIgnoreCase("TEST")) {
        category = args.getString(LearnWebview.CATEGORY_KEY);
        // Whatever the repository returns for the NAME_KEY argument, even null, becomes the single
        // list entry; the log below shows which case happened.
        Test test = repoProvider.getTestRepo().getTestByTestName(name);

        tests = new ArrayList<>();
        tests.add(test);

        Log.d(TAG_CLASS_NAME + " --> ", test == null ? "test is null" : test.getTestName());
      }
    }

    // The adapter gets the injected repoProvider and the last stored progress and size; its
    // listener writes later updates back into this fragment's fields.
    testAdapter =
        new TestListAdapter(getActivity(), tests, category, section, repoProvider, new ProgressListener() {
          @Override
          public void onProgressChanged(String progress, String downloadSize) {
            TestDialogFragment.this.downloadProgress = progress;
            TestDialogFragment.this.downloadSize = downloadSize;
          }
        }, downloadProgress, downloadSize
        );
    recyclerViewTests.setAdapter(testAdapter);
    // Forces a full bind right after the adapter is attached.
    testAdapter.notifyDataSetChanged();
  }

  /**
   * notification_data_synced only triggers a full refresh; every other registered action goes to
   * the adapter's own onReceive.
   */
  private class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals("notification_data_synced")){
        testAdapter.notifyDataSetChanged();
      }else testAdapter.onReceive(context, intent);
    }
  }

}
