/*
 * Lists the distinct chapter names for a goal, exam, subject and unit, and passes a tapped chapter
 * to StudyListActivity.showTopics. getInstance hands out one shared, retained fragment. setData
 * must supply the four keys before the view is created, because onViewCreated injects repoProvider
 * and starts loading at once. A background task queries the repository and removes repeated names
 * while keeping their first order. onPostExecute then stores the result in chapters and attaches
 * the adapter, which reads that outer list directly.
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

public class ChapterListFragment extends Fragment {
    private static final String TAG_CLASS_NAME = ChapterListFragment.class.getName();
    /**
     * Assigned only inside getInstance and never reset here, so every caller gets the same object
     * for the life of the class.
     */
    private static ChapterListFragment instance;
    private List<String> chapters = new ArrayList<>();
    private ChapterAdapter chapterAdapter;
    private TextView textTitle;
    private RecyclerView recyclerView;
    private String unit;
    private String exam;
    private String subject;
    private String goal;
    /**
     * Package-private so that ChapterListFragment_MembersInjector, in the same package, can assign
     * it.
     */
    RepoProvider repoProvider;

    public static ChapterListFragment getInstance() {
        if (instance == null){
            synchronized (ChapterListFragment.class){
                if (instance == null) {
                    instance = new ChapterListFragment();
                }
            }
        }
        return instance;
    }

    public ChapterListFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    public void loadData(){
        // The thread pool executor lets this load run beside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new LoadChaptersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setData(String goal, String exam,String subject,String unit){
        this.goal = goal;
        this.exam = exam;
        this.subject = subject;
        this.unit = unit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps goal, exam, subject, unit and chapters across activity
        // recreation. Only the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_units, container, false);
    }

    @Override
    public void onDestroyView() {
        // Views are bound again in onViewCreated.
        recyclerView.setAdapter(null);
        recyclerView = null;
        textTitle = null;
        chapterAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A new component is built and injected each time a view is created, so repoProvider is
        // set before loadData needs it.
        DaggerAppComponent.builder().testModule(new TestModule()).build().inject(this);
        super.onViewCreated(view, savedInstanceState);
        textTitle = view.findViewById(R.id.textTitle);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chapterAdapter = new ChapterAdapter();
        loadData();
    }

    private class LoadChaptersTask extends AsyncTask<Void, Void, Void> {
        private List<String> loaded;

        @Override
        protected Void doInBackground(Void... voids){

            List<Study> studies = repoProvider.getCommonRepo().getStudybyGoalAndExamAndSectionAndUnit(goal,exam,subject,unit);
            // A new list is filled here and handed to the adapter on the UI thread.
            List<String> result = new ArrayList<>();
            // Collect distinct chapter names
            if (studies != null){
                for (Study study: studies) {
                    // Names are kept in first-seen order with a linear contains check. For
                    // example, chapters A, B, A become [A, B]. A null chapterName is kept once as
                    // well.
                    if (!result.contains(study.chapterName)){
                        result.add(study.chapterName);

                    }
                }
            }
            loaded = result;
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // The result is stored even when the view is gone. The null check then skips all view
            // work, because onDestroyView has cleared textTitle.
            chapters = loaded;
            if (textTitle == null) {
                return;
            }
            textTitle.setText(exam + " > " + subject + " > " + unit);
            chapterAdapter.notifyDataSetChanged();
            // The adapter is attached only after the data arrives, so the list shows nothing until
            // the first load finishes.
            recyclerView.setAdapter(chapterAdapter);

        }
    }

    public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

        public class ChapterViewHolder extends RecyclerView.ViewHolder{
            public TextView title;
            public RelativeLayout layoutContainer;

            public ChapterViewHolder(View view){
                super(view);
                title = view.findViewById(R.id.textTitle);
                layoutContainer = view.findViewById(R.id.layoutContainer);
            }
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.study_list_item, parent, false);
            return new ChapterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            holder.title.setText(chapters.get(position));
            holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                // The position captured at bind time picks the chapter. The host must be a
                // StudyListActivity, or the cast throws.
                @Override
                public void onClick(View v) {
                    ((StudyListActivity) getActivity()).showTopics(unit, chapters.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the outer chapters list, which is empty until a load completes.
            return chapters.size();
        }
    }
}
