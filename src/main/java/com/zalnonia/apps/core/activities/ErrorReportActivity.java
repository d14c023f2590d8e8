package com.zalnonia.apps.core.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalnonia.apps.core.fragments.ErrorReportFragment;

import com.abhyas.nta.com.R;

/**
 * The error-report screen: hosts ErrorReportFragment under a toolbar titled by the "title" extra,
 * and tells the fragment what the report is about (question number and section from a solution,
 * or a chapter).
 */
public class ErrorReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText(title);
        }
        ImageView back = toolbar.findViewById(R.id.toolbarBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("error_report_fragment");
        if (!(fragment instanceof ErrorReportFragment)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, ErrorReportFragment.getInstance(), "error_report_fragment")
                    .commit();
        }
    }

    /** The number of the question reported from a solution; 0 for a general report. */
    public int getQuestionNumber() {
        return getIntent().getIntExtra("question_number", 0);
    }

    public int getSectionId() {
        return getIntent().getIntExtra("section_id", 0);
    }

    /** True when opened from a solution, where the kind of error is known. */
    public boolean getFromSolution() {
        return "solution_fragment".equals(getIntent().getStringExtra("source"));
    }

    /** The chapter reported from the chapter page, or null. */
    public String getChapterName() {
        return getIntent().getStringExtra("chapter_name");
    }
}
