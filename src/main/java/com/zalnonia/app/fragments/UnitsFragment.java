/*
 * Shows the distinct unit names stored for one goal, exam and subject as a tappable list, and
 * tapping a row passes that unit to StudyListActivity.showChapters. onCreate injects repoProvider,
 * then onViewCreated sets up the views and calls loadData. A LoadUnitsTask queries the studies off
 * the main thread, then refills the shared units list that UnitAdapter reads and attaches the
 * adapter. setData is expected to run before loading, because the query reads the goal, exam and
 * subject fields it stores.
 */
package com.zalnonia.app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.StudyListActivity;
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.entity.Study;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;

import java.util.ArrayList;
import java.util.List;

public class UnitsFragment extends Fragment {
	/**
	 * Lazily created shared instance handed out by getInstance; the public constructor can still
	 * make further instances.
	 */
	private static UnitsFragment instance = null;
	private static final String TAG_CLASS_NAME = TestHomeFragment.class.getName();
	private String goal;
	private String exam;
	private String subject;

	private RecyclerView recyclerView;
	private TextView textTitle;

	private UnitAdapter unitAdapter;
	/**
	 * Read by UnitAdapter for count and binding; onPostExecute refills it on the main thread.
	 */
	private List<String> units = new ArrayList<>();

	/**
	 * Set by the injector during onCreate; doInBackground dereferences it, so a load must not
	 * start before onCreate.
	 */
	RepoProvider repoProvider;

	public UnitsFragment() {
		Log.d(TAG_CLASS_NAME, "new instance");
	}

	public static UnitsFragment getInstance() {
		// The outer test skips locking once the instance exists; the inner test, under the lock,
		// stops two first callers from each creating one.
		if (instance == null) {
			synchronized (UnitsFragment.class) {
				if (instance == null)
					instance = new UnitsFragment();
			}
		}

		return instance;
	}

	public void loadData() {
		// Each call starts a new task on the shared pool, so overlapping loads can happen; each
		// onPostExecute replaces the list with its own result, and the last to finish wins.
		new LoadUnitsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining keeps goal, exam, subject and units across activity re-creation; only the view
		// references are dropped in onDestroyView.
		setRetainInstance(true);

		DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
		builder.testModule(new TestModule());
		builder.build().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_units, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		textTitle = view.findViewById(R.id.textTitle);
		recyclerView = view.findViewById(R.id.recyclerView);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		unitAdapter = new UnitAdapter();

		// Started only after the views and adapter exist, because onPostExecute uses them; without
		// a prior setData call the query gets null exam and subject.
		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling these lets onPostExecute see that the view is gone and skip the UI updates.
		textTitle = null;
		recyclerView = null;
		unitAdapter = null;
	}

	// The goal argument is ignored; the goal is always read from preferences.
	public void setData(String goal, String exam, String subject) {
		this.goal = PreferenceManager.getInstance(App.getContext()).getString("goal", "engineering");
		this.exam = exam;
		this.subject = subject;
	}

	private class LoadUnitsTask extends AsyncTask<Void, Void, Void> {
		private final List<String> loaded = new ArrayList<>();

		@Override
		protected Void doInBackground(Void... params) {
			// A null or empty result leaves loaded empty, so the list is shown with no rows.
			List<Study> studies = repoProvider.getCommonRepo().getStudyByGoalAndExamAndSubject(goal, exam, subject);

			// Units are gathered into this task's own list; onPostExecute refills the shared list
			// on the main thread, so the adapter's reads stay tied to one list object.

			if (studies != null && !studies.isEmpty()) {
				for (Study study : studies) {
					// The contains check drops repeats and keeps first-seen order, so units A, B,
					// A give [A, B].
					if (!loaded.contains(study.unit)) {
						loaded.add(study.unit);
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if (units == null)
				units = new ArrayList<>();
			else
				units.clear();
			units.addAll(loaded);
			// The shared list is refreshed even when the view is gone; only the title and adapter
			// updates are skipped.
			if (textTitle == null)
				return;
			textTitle.setText(exam + " > " + subject);
			unitAdapter.notifyDataSetChanged();
			recyclerView.setAdapter(unitAdapter);
		}
	}


	public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

		@Override
		public int getItemCount() {
			return units.size();
		}

		@Override
		public void onBindViewHolder(UnitViewHolder holder, int position) {
			// The click handler uses the position captured at bind time to pick the unit sent to
			// showChapters.
			holder.title.setText(units.get(position));
			holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((StudyListActivity)getActivity()).showChapters(units.get(position));
				}
			});
		}

		@Override
		public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.study_list_item, parent, false);

			return new UnitViewHolder(itemView);
		}

		public class UnitViewHolder extends RecyclerView.ViewHolder {
			public TextView title;
			public RelativeLayout layoutContainer;

			public UnitViewHolder(View view) {
				super(view);
				title = view.findViewById(R.id.textTitle);
				layoutContainer = view.findViewById(R.id.layoutContainer);
			}
		}
	}
}
