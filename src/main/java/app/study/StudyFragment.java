/*
 * Shows six subject tiles for two class levels and opens a subject list screen when one is tapped.
 * onViewCreated binds the tile views, gets the preference store and then calls setupSubjects,
 * which reads the stored goal and picks the third subject for each class: Mathematics when the
 * goal is "engineering", Biology otherwise. Every tap goes through openSubjectList, which first
 * logs an analytics click and then starts StudyListActivity with goal, class name and subject as
 * extras. A static getInstance hands out one lazily created fragment.
 */
package app.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.StudyListActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.EventExtras;
import app.analytics.EventTracker;
import app.api.AppUtils;
import app.prefs.PreferenceStore;

public class StudyFragment extends Fragment {

    /**
     * Single shared fragment handed out by getInstance; it is created on first request and never
     * cleared in this class.
     */
    private static StudyFragment instance = null;
    private static final String TAG = TestConstants.class.getName();

    private RelativeLayout physics11Layout;
    private RelativeLayout chemistry11Layout;
    private RelativeLayout bio11Layout;
    private RelativeLayout physics12Layout;
    private RelativeLayout chemistry12Layout;
    private RelativeLayout bio12Layout;
    private TextView bio11Text;
    private TextView bio12Text;
    private PreferenceStore prefs;
    /**
     * Class labels sent both as the "exam" extra and to analytics, so tapping the first-row
     * Physics tile sends "11th Class" with "Physics".
     */
    private String class11Name = "11th Class";
    private String class12Name = "12th Class";
    /**
     * Filled by setupSubjects from preferences and forwarded as is, so it is null when no goal was
     * stored.
     */
    private String goal;

    public StudyFragment() {
        Log.d(TAG,"new instance");
    }

    public static StudyFragment getInstance() {
        // The first check skips the lock once the instance exists, and the second stops two
        // threads that both saw null from each creating a fragment.
        if(instance == null) {
            synchronized (StudyFragment.class) {
                if(instance == null) {
                    instance = new StudyFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Needs the fragment to be attached, since getActivity supplies both the Intent context and
     * the tracker's context.
     */
    private void openSubjectList(String className, String subject) {
        logSubjectClick(className, subject);
        Intent intent = new Intent(getActivity(), StudyListActivity.class);
        intent.putExtra("goal", goal);
        intent.putExtra("exam", className);
        intent.putExtra("subject",subject);
        startActivity(intent);
    }

    private void logSubjectClick(String className, String subject) {
        EventTracker tracker = EventTracker.getInstance(getActivity().getApplicationContext());
        EventExtras extras = new EventExtras();
        extras.setClassName(className);
        extras.setSubject(subject);
        extras.setContent_type("subject");
        extras.setContent_name(subject);
        // Sent before the activity starts, so the click is recorded even if the new screen never
        // appears.
        tracker.dispatchEvent(true, "app-study","browse content", "body", "click", extras);
    }

    /**
     * Must run only after the tile views and prefs are bound, as it dereferences them all. Only
     * the exact lowercase "engineering" selects Mathematics, and any other value, null included,
     * gives Biology. Each call replaces every listener, so calling it again after the goal changes
     * relabels the tiles and updates what they open.
     */
    public void setupSubjects() {
        goal = prefs.getString("goal",null);
        if("engineering".equals(goal)) {
            bio11Text.setText("Mathematics");
            bio12Text.setText("Mathematics");
            bio11Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSubjectList(class11Name,"Mathematics");
                }
            });

            bio12Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSubjectList(class12Name,"Mathematics");
                }
            });
        } else {
            bio11Text.setText("Biology");
            bio12Text.setText("Biology");
            bio11Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSubjectList(class11Name,"Biology");
                }
            });

            bio12Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSubjectList(class12Name,"Biology");
                }
            });
        }

        physics11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubjectList(class11Name,"Physics");
            }
        });

        chemistry11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubjectList(class11Name,"Chemistry");
            }
        });

        physics12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubjectList(class12Name,"Physics");
            }
        });

        chemistry12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubjectList(class12Name,"Chemistry");
            }
        });


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes while its view is still rebuilt,
        // and onViewCreated then rebinds all fields.
        setRetainInstance(true);
        AppUtils.hideKeyboard(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_study, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        physics11Layout = view.findViewById(R.id.layoutPhysics11);
        chemistry11Layout = view.findViewById(R.id.layoutChemistry11);
        bio11Layout = view.findViewById(R.id.layoutBio11);
        physics12Layout = view.findViewById(R.id.layoutPhysics12);
        chemistry12Layout = view.findViewById(R.id.layoutChemistry12);
        bio11Text = view.findViewById(R.id.textBio11);
        bio12Text = view.findViewById(R.id.textBio12);
        bio12Layout = view.findViewById(R.id.layoutBio12);
        // Fetched before setupSubjects because that method reads the goal from it.
        prefs = PreferenceStore.getInstance(LibApp.getAppContext());
        setupSubjects();
    }
}
