/*
 * Shows study content as a drill-down inside one container, R.id.fragment. The UnitsFragment list
 * comes first, then StudyUnitsFragment, TopicsFragment and PdfAndVideosFragment as showChapters,
 * showTopics and showVideos are called. goal, exam and subject come from the launching intent.
 * unit, chapter and topic are overwritten by each show call so that onBackPressed can report the
 * level being left. onCreate sets all four fragment fields, so the show methods rely on it having
 * run.
 */
package com.zalnonia.app.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.EventTracker;
import app.study.PdfAndVideosFragment;
import app.study.StudyUnitsFragment;
import app.study.TopicsFragment;
import app.study.UnitsFragment;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.models.EventExtras;

import com.zalnonia.apps.core.activities.BaseActivity;

public class StudyListActivity extends BaseActivity {

    /**
     * goal, exam and subject are read once in onCreate and stay null if the intent has no extras;
     * unit, chapter and topic hold the latest selection passed to a show method.
     */
    private String goal, exam, subject, unit, chapter, topic;

    private UnitsFragment unitFragment;

    private StudyUnitsFragment chapterFragment;

    private TopicsFragment topicFragment;

    private PdfAndVideosFragment videoFragment;

    /**
     * Sends an "app-study" body click event whose extras store exam as the class name and subject
     * as the subject. Levels not yet chosen arrive as null, so a unit event carries no chapter or
     * topic. content_type names the level and content its selected value.
     */
    private void trackBrowseEvent(String event_name, String category,
                                  String sub_category, String unit,
                                  String chapter, String topic,
                                  String content_type, String content){
        EventTracker eventTracker = EventTracker.getInstance(getApplicationContext());
        EventExtras extras = new EventExtras();
        extras.setClassName(category);
        extras.setSubject(sub_category);
        extras.setUnit(unit);
        extras.setChapter(chapter);
        extras.setTopic(topic);
        extras.setContent_name(content);
        extras.setContent_type(content_type);
        eventTracker.dispatchEvent(true,
                "app-study",
                event_name, "body", "click",
                extras);
    }

    /**
     * Stores the unit, logs it, gives the chapter fragment the full path and swaps it into the
     * container. The back stack entry lets Back pop it, which brings the units list back.
     */
    public void showChapters(String unit) {
        this.unit = unit;
        trackBrowseEvent("browse content", exam, subject, unit, null, null, "unit", unit);
        chapterFragment.setCourseDetails(goal, exam, subject, unit);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, chapterFragment, "fragment_chapter_list");
        transaction.addToBackStack(unitFragment.getClass().getName());
        transaction.commit();
    }

    /**
     * The chapter is stored before the swap because onBackPressed reads it when the topic screen
     * is left.
     */
    public void showTopics(String unit, String chapter) {
        this.unit = unit;
        this.chapter = chapter;
        trackBrowseEvent("browse content", exam, subject, unit, chapter, null, "chapter", chapter);
        topicFragment.setStudyPath(goal, exam, subject, unit, chapter);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, topicFragment, "fragment_topic_list");
        transaction.addToBackStack(chapterFragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Stores all three choices, so unit and chapter are refreshed too, then shows the PDF and
     * video list for the topic.
     */
    public void showVideos(String unit, String chapter, String topic) {
        this.unit = unit;
        this.chapter = chapter;
        this.topic = topic;
        trackBrowseEvent("browse content", exam, subject, unit, chapter, topic, "topic", topic);
        videoFragment.setCourseDetails(goal, exam, subject, unit, chapter, topic);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, videoFragment, "fragment_video_list");
        transaction.addToBackStack(topicFragment.getClass().getName());
        transaction.commit();
    }

    /**
     * The toolbar back arrow in onCreate calls finish, so leaving that way also runs
     * overridePendingTransitionExit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransitionExit();
    }

    @Override
    public void onBackPressed() {
        // A non-empty back stack means a level below the units list is showing, and the type of
        // the current fragment picks what to report. Example: with TopicsFragment on screen, the
        // event carries unit and chapter with type "chapter", then super returns to
        // StudyUnitsFragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (fragment instanceof StudyUnitsFragment)
                trackBrowseEvent("browse back", exam, subject, unit, null, null, "unit", unit);
            else if (fragment instanceof TopicsFragment)
                trackBrowseEvent("browse back", exam, subject, unit, chapter, null, "chapter", chapter);
            else if (fragment instanceof PdfAndVideosFragment)
                trackBrowseEvent("browse back", exam, subject, unit, chapter, topic, "topic", topic);
        }
        // Pops one back stack entry if there is one, otherwise finishes; with only the units list
        // left, no back event is logged.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_list);

        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final ImageView back = toolbar.findViewById(R.id.imageBack);
        TextView textView = findViewById(R.id.textTitle);
        textView.setText(getResources().getString(R.string.app_title));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goal = bundle.getString("goal");
            exam = bundle.getString("exam");
            subject = bundle.getString("subject");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // After recreation the FragmentManager restores fragments, so each one is looked up by the
        // tag it was shown under and created fresh only when absent, keeping the fields on the
        // instances actually held.
        Fragment chapterFrag = fragmentManager.findFragmentByTag("fragment_chapter_list");
        if (chapterFrag != null && chapterFrag instanceof StudyUnitsFragment) {
            chapterFragment = (StudyUnitsFragment) chapterFrag;
        } else {
            chapterFragment = StudyUnitsFragment.getInstance();
        }

        Fragment topicFrag = fragmentManager.findFragmentByTag("fragment_topic_list");
        if (topicFrag != null && topicFrag instanceof TopicsFragment) {
            topicFragment = (TopicsFragment) topicFrag;
        } else {
            topicFragment = TopicsFragment.getInstance();
        }

        Fragment videosFrag = fragmentManager.findFragmentByTag("fragment_video_list");
        if (videosFrag != null && videosFrag instanceof PdfAndVideosFragment) {
            videoFragment = (PdfAndVideosFragment) videosFrag;
        } else {
            videoFragment = PdfAndVideosFragment.getInstance();
        }

        // Only the units fragment is added here, and only when it is new; a restored one is
        // already in the container and is just reassigned.
        Fragment unitFrag = fragmentManager.findFragmentByTag("fragment_unit_list");
        if (unitFrag != null && unitFrag instanceof UnitsFragment) {
            unitFragment = (UnitsFragment) unitFrag;
        } else {
            unitFragment = UnitsFragment.getInstance();
            transaction.add(R.id.fragment, unitFragment, "fragment_unit_list");
        }

        // Runs for new and restored instances alike, so the units list always gets the path from
        // the current intent.
        unitFragment.setUnitPath(goal, exam, subject);

        transaction.commit();

        // Asks for storage read access on each create while it is not granted; 42042 is the
        // request code matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    42042);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to this activity's request code and skips an empty result array, which the
        // platform delivers when the request is interrupted.
        if (requestCode == 42042 && grantResults.length > 0) {
            int permissionResult = grantResults[0];
        }
    }
}
