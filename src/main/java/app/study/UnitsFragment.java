/*
 * Lists the distinct unit names for a subject and chapter under the user's saved goal, and opens
 * chapters on tap through StudyListActivity. setUnitPath stores the path, UnitsLoadTask queries
 * the study DAO on a worker thread and removes duplicate names, and onPostExecute publishes them,
 * sets the title and attaches the adapter. As with the topic list, onDestroyView nulls the views
 * so that a late result is stored without touching the UI.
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

import app.prefs.PreferenceStore;
import app.testdata.DataManager;

import java.util.ArrayList;
import java.util.List;

public class UnitsFragment extends Fragment {

    private static final String TAG = TestConstants.class.getName();
    /**
     * Shared object returned by getInstance; once made it is reused for the life of the process.
     */
    private static UnitsFragment instance;
    private List<String> unitNames = new ArrayList<>();

    private TextView titleView;
    private RecyclerView recyclerView;
    private UnitAdapter adapter;

    private String goal;
    private String subjectName;
    private String chapterName;

    DataManager studyRepository;

    public UnitsFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Double-checked creation under the class lock, so callers share one fragment.
     */
    public static UnitsFragment getInstance() {
        if (instance == null) {
            synchronized (UnitsFragment.class) {
                if (instance == null) {
                    instance = new UnitsFragment();
                }
            }
        }
        return instance;
    }

    public void loadUnits() {
        new UnitsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * examName is not stored; the query instead uses the "goal" preference, which defaults to
     * "engineering" when unset.
     */
    public void setUnitPath(String examName, String subjectName, String chapterName) {
        goal = PreferenceStore.getInstance(App.getAppContext()).getString("goal", "engineering");
        this.subjectName = subjectName;
        this.chapterName = chapterName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the stored path and unit list across configuration changes.
        setRetainInstance(true);
        App.getSharedInstance().getComponent().injectUnitsFragment(this);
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

        // Built here but attached only in onPostExecute, once the names have loaded.
        adapter = new UnitAdapter();

        loadUnits();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleView = null;
        recyclerView = null;
        adapter = null;
    }

    public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

        @Override
        public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.study_list_item, parent, false);

            return new UnitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UnitViewHolder holder, int position) {
            holder.titleView.setText(unitNames.get(position));
            // The host must be a StudyListActivity; the tapped unit name goes to showChapters.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StudyListActivity) getActivity()).showChapters(unitNames.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return unitNames.size();
        }

        public class UnitViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public RelativeLayout container;

            public UnitViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.textTitle);
                container = itemView.findViewById(R.id.layoutContainer);
            }
        }
    }


    private class UnitsLoadTask extends AsyncTask<Void, Void, Void> {

        private final List<String> loadedNames = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs off the main thread with the goal, subject and chapter set by setUnitPath.
            List<Study> studies =
                    studyRepository.getStudyDao().getUnits(goal, subjectName, chapterName);
            if (studies != null && !studies.isEmpty()) {

                for (Study study : studies) {
                    // Keeps first-seen order and drops repeats, for example "Optics", "Optics",
                    // "Waves" gives "Optics", "Waves".
                    if (!loadedNames.contains(study.unit)) {
                        loadedNames.add(study.unit);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            unitNames = loadedNames;
            // The view is gone, so only the names are kept for the fragment.
            if (titleView == null) {
                return;
            }
            titleView.setText(subjectName + " > " + chapterName);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }
    }
}
