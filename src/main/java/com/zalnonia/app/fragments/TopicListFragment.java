/*
 * Lists the distinct topic names for one goal, exam, subject, unit and chapter, and forwards a
 * tapped topic to the hosting StudyListActivity. setData must supply those filters before a load
 * runs; onViewCreated starts one immediately, and loadData can start more. LoadTopicsTask queries
 * the repository injected in onCreate on a pool thread, drops repeated names while keeping
 * first-seen order, and on the main thread swaps the result into topics, which TopicAdapter reads
 * for count, text and clicks. getInstance returns one shared, retained instance, and its view
 * references are cleared in onDestroyView.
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
import com.zalnonia.app.activities.StudyListActivity;
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.entity.Study;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends Fragment {

    private static final String TAG_CLASS_NAME = TopicListFragment.class.getName();
    /**
     * Package-visible so the generated injector can assign it; set by the Dagger call in onCreate
     * before any load reads it.
     */
    RepoProvider repoProvider;
    private TextView textTitle;
    private static TopicListFragment instance;
    private RecyclerView recyclerView;
    private TopicAdapter topicAdapter;
    /**
     * Read by the adapter on the main thread; only onPostExecute reassigns it, so the background
     * thread never touches the list being shown.
     */
    private List<String> topics = new ArrayList<>();
    private String goal, exam, subject, unit, chapter;

    public TopicListFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    public static TopicListFragment getInstance() {
        if (instance == null) {
            synchronized (TopicListFragment.class) {
                if (instance == null) {
                    instance = new TopicListFragment();
                }
            }
        }
        return instance;
    }

    public void loadData() {
        // Runs on the thread-pool executor, so two loads started close together can overlap;
        // whichever finishes last sets topics.
        new LoadTopicsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Injection has to happen here, before onViewCreated starts a load that reads
        // repoProvider.
        DaggerAppComponent.builder().testModule(new TestModule()).build().inject(this);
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
        // The adapter is created here but attached to the RecyclerView only in onPostExecute,
        // after data arrives.
        topicAdapter = new TopicAdapter();

        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the retained instance does not hold the old view; onPostExecute checks
        // textTitle to notice this.
        textTitle = null;
        recyclerView = null;
        topicAdapter = null;
    }

    public void setData(String goal, String exam, String subject, String unit, String chapter) {
        this.goal = goal;
        this.exam = exam;
        this.subject = subject;
        this.unit = unit;
        this.chapter = chapter;
    }

    private class LoadTopicsTask extends AsyncTask<Void, Void, Void> {

        // Built on the background thread and handed to the adapter in onPostExecute.
        private final List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and reads the five filter fields as they are at that
            // moment.
            List<Study> list = repoProvider.getCommonRepo().getStudyByGoalSubjectAndUnitAndChapterName(goal, exam, subject, unit, chapter);
            // Each load fills its own list, which replaces the previous one instead of appending to it.
            // Collect each topic name once
            if (list != null && !list.isEmpty()) {
                for (Study study : list) {
                    // contains is a linear scan, so the check is quadratic in the row count.
                    // Example: rows A, B, A give [A, B].
                    if (!result.contains(study.topicName)) {
                        result.add(study.topicName);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Assigned before the view check, so the result is kept even if the view was destroyed
            // during the load.
            topics = result;
            if (textTitle == null) {
                return;
            }
            // Breadcrumb of the current filters joined by " > ", in exam, subject, unit, chapter
            // order.
            textTitle.setText(exam + " > " + subject + " > " + unit+ " > " + chapter);
            topicAdapter.notifyDataSetChanged();
            // Called on every completed load: the first call attaches the adapter and later ones
            // attach the same adapter again.
            recyclerView.setAdapter(topicAdapter);
        }
    }

    public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public void onBindViewHolder(TopicViewHolder topicViewHolder, final int position) {
            topicViewHolder.title.setText(topics.get(position));
            // The host is cast to StudyListActivity, and the topic name is looked up again in
            // topics at tap time using the position captured at bind time.
            topicViewHolder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((StudyListActivity) getActivity()).showVideos(unit, chapter, topics.get(position));
                }
            });
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.study_list_item, viewGroup, false);
            return new TopicViewHolder(itemView);
        }

        public class TopicViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public RelativeLayout layoutContainer;

            public TopicViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.textTitle);
                layoutContainer = view.findViewById(R.id.layoutContainer);
            }
        }
    }
}
