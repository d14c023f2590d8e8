/*
 * Shows six subject tiles, three for 11th and three for 12th class, and opens StudyListActivity
 * for the tapped one with the stored goal, the class label and the subject as extras.
 * onViewCreated binds the views and the preference manager, then loadData wires every tile's click
 * listener, so loadData depends on that binding having run. The fourth-subject tiles change with
 * the stored goal, and each tap logs a browse event before the activity starts. getInstance hands
 * out one shared instance, and setRetainInstance keeps it across activity re-creation.
 */
package com.zalnonia.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.StudyListActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.models.EventExtras;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.utils.AppUtils;

public class StudyFragment extends Fragment {

    private static final String TAG_CLASS_NAME = TestHomeFragment.class.getName();
    /**
     * Static, so the shared instance outlives any single activity.
     */
    private static StudyFragment instance;
    private RelativeLayout layoutBio11th, layoutBio12th, layoutPhysics11th, layoutPhysics12th, layoutChemistry11th, layoutChemistry12th;
    private TextView textBio11th, textBio12th;
    /**
     * Each class label is sent both as the "exam" extra and as the event's class name.
     */
    private String EXAM_11_TH = "11th Class";
    private String EXAM_12_TH = "12th Class";
    private PreferenceManager preferenceManager;
    /**
     * Captured when loadData runs; click handlers use this copy, so a later preference change is
     * not seen until loadData runs again.
     */
    private String goal;

    public StudyFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from each creating one.
     */
    public static StudyFragment getInstance() {
        if (instance == null) {
            synchronized (StudyFragment.class) {
                if (instance == null) {
                    instance = new StudyFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object across activity re-creation while its views are still rebuilt, which
        // is why onViewCreated binds them again each time.
        setRetainInstance(true);
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        layoutPhysics11th = view.findViewById(R.id.layoutPhysics11);
        layoutChemistry11th = view.findViewById(R.id.layoutChemistry11);
        layoutBio11th = view.findViewById(R.id.layoutBio11);
        layoutPhysics12th = view.findViewById(R.id.layoutPhysics12);
        layoutChemistry12th = view.findViewById(R.id.layoutChemistry12);
        textBio11th = view.findViewById(R.id.textBio11);
        textBio12th = view.findViewById(R.id.textBio12);
        layoutBio12th = view.findViewById(R.id.layoutBio12);
        preferenceManager = PreferenceManager.getInstance(LibApp.getContext());

        loadData();
    }

    /**
     * Overloads the framework's startActivity(Intent) and calls it last, so the event is tracked
     * before the new screen opens.
     */
    private void startActivity(String exam, String subject) {
        trackSegmentIO(exam, subject);
        Intent intent = new Intent(getActivity(), StudyListActivity.class);
        intent.putExtra("goal", goal);
        intent.putExtra("exam", exam);
        intent.putExtra("subject", subject);
        startActivity(intent);
    }

    private void trackSegmentIO(String exam, String subject) {
        EventTracker segmentIO = EventTracker.getInstance(getActivity().getApplicationContext());
        EventExtras eventExtras = new EventExtras();
        eventExtras.setClassName(exam);
        eventExtras.setSubject(subject);
        eventExtras.setContent_type("subject");
        eventExtras.setContent_name(subject);
        // Each tap sends one event with content type "subject" and the subject as both the subject
        // and the content name.
        segmentIO.track(true, "app-study", "browse content", "body", "click", eventExtras);
    }

    /**
     * Only sets label text and click listeners, so calling it again just overwrites the same ones.
     */
    public void loadData() {
        // With a null default, any goal other than exactly "engineering", including none, takes
        // the Biology branch; calling equals on the literal avoids a null dereference.
        goal = preferenceManager.getString("goal", null);

        // The fourth subject is Mathematics for engineering, Biology otherwise
        if ("engineering".equals(goal)) {
            textBio11th.setText("Mathematics");
            textBio12th.setText("Mathematics");

            layoutBio11th.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(EXAM_11_TH, "Mathematics");
                }
            });

            layoutBio12th.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(EXAM_12_TH, "Mathematics");
                }
            });
        } else {
            textBio11th.setText("Biology");
            textBio12th.setText("Biology");

            layoutBio11th.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(EXAM_11_TH, "Biology");
                }
            });

            layoutBio12th.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(EXAM_12_TH, "Biology");
                }
            });
        }

        // Physics and Chemistry tiles are the same for every goal.
        layoutPhysics11th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(EXAM_11_TH, "Physics");
            }
        });

        layoutChemistry11th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(EXAM_11_TH, "Chemistry");
            }
        });

        layoutPhysics12th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(EXAM_12_TH, "Physics");
            }
        });

        layoutChemistry12th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(EXAM_12_TH, "Chemistry");
            }
        });
    }
}
