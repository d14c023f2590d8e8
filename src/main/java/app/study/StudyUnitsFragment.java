/*
 * Shows the distinct chapter names of one course, picked by exam code, exam name, subject and
 * class, read from the DataManager database on a background thread. Course details come through
 * setCourseDetails, and the repository field is set from outside, for example by
 * StudyRepositoryInjector. Both must be in place before onViewCreated starts loadChapters. The
 * task replaces chapterNames on the main thread and UnitAdapter reads that list, so a tap on a row
 * opens the chapter's topics in StudyListActivity.
 */
package app.study;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.StudyListActivity;
import com.zalnonia.apps.core.entity.Study;

import java.util.ArrayList;
import java.util.List;

import app.testdata.DataManager;

public class StudyUnitsFragment extends Fragment {

    private static final String TAG = StudyUnitsFragment.class.getName();
    /**
     * Single shared fragment handed out by getInstance. Together with setRetainInstance, it keeps
     * its fields across activity re-creation.
     */
    private static StudyUnitsFragment instance;
    private String examCode;
    private String examName;
    private String subjectName;
    private String className;
    private List<String> chapterNames = new ArrayList<>();

    private UnitAdapter adapter;
    private RecyclerView chaptersRecycler;
    /**
     * Package-visible so an injector can assign it. The background load dereferences it, so it
     * must not be null when loading starts.
     */
    DataManager repository;

    private TextView titleView;

    public static StudyUnitsFragment getInstance() {
        if (instance == null) {
            synchronized (StudyUnitsFragment.class) {
                if (instance == null) {
                    instance = new StudyUnitsFragment();
                }
            }
        }
        return instance;
    }

    public StudyUnitsFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Runs on the thread pool executor, so this load does not wait behind other AsyncTasks queued
     * on the default serial executor.
     */
    public void loadChapters() {
        new LoadChaptersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setCourseDetails(String code, String examName, String subject, String className) {
        this.examCode = code;
        this.examName = examName;
        this.subjectName = subject;
        this.className = className;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_units, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This component call is made before the views are bound and before loadChapters reads
        // repository.
        App.getSharedInstance().getComponent().showChapters(this);
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.textTitle);
        chaptersRecycler = view.findViewById(R.id.recyclerView);
        chaptersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh adapter for each view. It is attached to the list only in onPostExecute, so the
        // list stays empty until the first load ends.
        adapter = new UnitAdapter();
        loadChapters();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views and adapter are dropped here; onPostExecute checks titleView to tell that the view
        // is gone.
        titleView = null;
        chaptersRecycler = null;
        adapter = null;
    }

    private class LoadChaptersTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... voids) {
            //Load all studies from db
            List<Study> studies = repository.getDatabase().getStudies(examCode, examName, subjectName, className);

            // Each load builds a new list, so a reload replaces the old names instead of appending to them.
            List<String> names = new ArrayList<>();

            // Keeps the first occurrence of each chapter name in database order, so chapters A, B,
            // A give [A, B]. A null or empty result gives an empty list.
            if (studies != null && !studies.isEmpty()) {
                for (Study study : studies) {
                    if (!names.contains(study.chapterName)) {
                        names.add(study.chapterName);
                    }
                }
            }
            return names;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // The list is swapped even when the view is gone, so the stored names match the last
            // load; only the UI updates are skipped in that case.
            chapterNames = result;
            if (titleView == null) {
                return;
            }
            titleView.setText(examName + " > " + subjectName + " > " + className);
            // The adapter reads chapterNames directly, so after notifyDataSetChanged and
            // setAdapter the rows show the new list.
            adapter.notifyDataSetChanged();
            chaptersRecycler.setAdapter(adapter);
        }
    }

    public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

        public class UnitViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public TextView titleText;

            public UnitViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.textTitle);
                container = view.findViewById(R.id.layoutContainer);
            }

        }

        @Override
        public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.study_list_item, parent, false);
            return new UnitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UnitViewHolder holder, int position) {
            // Each row binds the chapter name at its position. On tap it passes the course's class
            // name and that chapter to StudyListActivity.showTopics, so the host activity has to
            // be a StudyListActivity.
            holder.titleText.setText(chapterNames.get(position));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StudyListActivity) getActivity()).showTopics(className, chapterNames.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return chapterNames.size();
        }
    }

}
