/*
 * Lists the distinct topic names for one exam, subject, chapter, unit and section, and opens a
 * topic's videos on tap. setStudyPath must store the path before loadTopics runs, because
 * TopicsLoadTask reads those fields to query the study DAO on a worker thread. The task collects
 * names off the main thread and publishes them in onPostExecute, which also sets a breadcrumb
 * title and attaches the adapter. onDestroyView nulls the views so that a task finishing after the
 * view is gone stores the names but skips the UI work.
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

import app.testdata.DataManager;

import java.util.ArrayList;
import java.util.List;

public class TopicsFragment extends Fragment {

    private static final String TAG = TopicsFragment.class.getName();
    /**
     * Shared object returned by getInstance; once made it is reused for the life of the process.
     */
    private static TopicsFragment instance;
    /**
     * Read by TopicAdapter; replaced as a whole by TopicsLoadTask rather than changed in place.
     */
    private List<String> topicNames = new ArrayList<>();
    private String unitName;

    private TextView titleView;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    private String examName;
    private String subjectName;
    private String chapterName;
    private String sectionName;

    DataManager studyRepository;

    public TopicsFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Double-checked creation under the class lock, so callers share one fragment.
     */
    public static TopicsFragment getInstance() {
        if (instance == null) {
            synchronized (TopicsFragment.class) {
                if (instance == null) {
                    instance = new TopicsFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the shared thread pool, so several loads may overlap; the last to finish sets the
     * list.
     */
    public void loadTopics() {
        new TopicsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only stores the path; call loadTopics, or let onViewCreated do so, to query with it.
     */
    public void setStudyPath(String examName, String subjectName, String chapterName, String unitName, String sectionName) {
        this.examName = examName;
        this.subjectName = subjectName;
        this.chapterName = chapterName;
        this.unitName = unitName;
        this.sectionName = sectionName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the stored path and topic list across configuration changes.
        setRetainInstance(true);
        App.getSharedInstance().getComponent().injectTopicsFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_units, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.textTitle);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Built here but attached only in onPostExecute, so the list stays empty until the names
        // arrive.
        adapter = new TopicAdapter();

        loadTopics();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleView = null;
        recyclerView = null;
        adapter = null;
    }

    public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.study_list_item, parent, false);

            return new TopicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            holder.titleView.setText(topicNames.get(position));
            // Needs a host of type StudyListActivity, since the click casts getActivity() to it;
            // the tapped topic is sent with the stored unit and section.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StudyListActivity) getActivity()).showVideos(unitName, sectionName,
                            topicNames.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return topicNames.size();
        }

        public class TopicViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public RelativeLayout container;

            public TopicViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.textTitle);
                container = itemView.findViewById(R.id.layoutContainer);
            }
        }
    }


    private class TopicsLoadTask extends AsyncTask<Void, Void, Void> {

        private final List<String> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs off the main thread; the DAO call gets all five path fields.
            List<Study> studies =
                    studyRepository.getStudyDao().getTopics(examName, subjectName, chapterName, unitName,
                            sectionName);
            if (studies != null && !studies.isEmpty()) {

                for (Study study : studies) {
                    // Keeps the first occurrence in DAO order: topics "Limits", "Limits",
                    // "Continuity" give "Limits", "Continuity".
                    if (!loaded.contains(study.topicName)) {
                        loaded.add(study.topicName);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            topicNames = loaded;
            // The view was destroyed while loading; the names are kept but no views are touched.
            if (titleView == null) {
                return;
            }
            titleView.setText(subjectName + " > " + chapterName + " > " + unitName + " > " + sectionName);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }
    }
}
