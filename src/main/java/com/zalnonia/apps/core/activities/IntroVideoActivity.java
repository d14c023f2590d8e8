/*
 * Plays an intro video whose storage key depends on whether the intent carries a "comingFrom"
 * extra. The key is turned into a playable URL by S3PresignedUrlGenerator. onCreate binds the
 * views, stores the chosen key in videoUrl, wires the close button and then calls playVideo.
 * playVideo resolves the URL, attaches a MediaController and starts playback once the media is
 * prepared. Tapping close records INTRO_VIDEO_WATCHED in PreferenceStore and finishes with a slide
 * animation. A failure while building the URL or setting up the view also finishes the activity,
 * but does not record that flag.
 */
package com.zalnonia.apps.core.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalnonia.apps.core.activities.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;

import app.prefs.PreferenceStore;
import com.abhyas.nta.com.R;
import app.api.S3PresignedUrlGenerator;

public class IntroVideoActivity extends BaseActivity {

    /**
     * Holds the storage key chosen in onCreate until resolveVideoUrl overwrites it with the
     * resolved URL.
     */
    String videoUrl;
    String introVideoPath =
            "production/Sri-Sanjeevni/SandwichApp/sri_sanjeevni_junior_college_2017.mp4";
    String loginIntroVideoPath =
            "production/Sri-Sanjeevni/SandwichApp/sri_sanjeevni_junior_college_2017_login.mp4";
    @BindView(R.id.close)
    Button close;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.videoView)
    VideoView videoView;
    /**
     * True when launched with "comingFrom". The button then reads "Close" and keeps that label
     * after playback ends.
     */
    private boolean comingFromFlag;

    private void playVideo() {
        String mediaUrl = resolveVideoUrl();
        // A null URL means resolveVideoUrl has already called finish, so no player is set up.
        if (mediaUrl != null) {
            try {
                MediaController mediacontroller = new MediaController(IntroVideoActivity.this);
                mediacontroller.setAnchorView(videoView);
                mediacontroller.setMediaPlayer(videoView);

                Uri video = Uri.parse(mediaUrl);
                videoView.setMediaController(mediacontroller);
                videoView.setVideoURI(video);

                videoView.requestFocus();
                // The progress bar stays visible and playback is deferred until the media reports
                // it is prepared.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        progressBar.setVisibility(View.GONE);
                        videoView.start();
                    }
                });

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Only the launch without "comingFrom" relabels the button to "Get
                        // Started" when the video ends.
                        if (!comingFromFlag) {
                            close.setText("Get Started");
                        }
                    }
                });
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                System.out.println("Video Play Error :" + e.toString());
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            }
        }
    }

    /**
     * Returns the resolved URL, or null after an IOException. In the null case it has already
     * hidden the progress bar and finished the activity.
     */
    private String resolveVideoUrl() {
        String mediaUrl;
        try {
            mediaUrl = S3PresignedUrlGenerator.generateOfflineDataUrl(this, videoUrl).toString();
            // Every "%20" becomes "+", so "a%20b" turns into "a+b". The rewritten string is both
            // stored in videoUrl and returned.
            videoUrl = mediaUrl.replace("%20", "+");

            Log.d("IntroVideoActivity", " URL " + videoUrl);

            return videoUrl;
        } catch (IOException ex) {
            progressBar.setVisibility(View.GONE);
            System.out.println("Video Play Error :" + ex.toString());
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            Log.e("IntroVideoActivity", "S3 URL", ex);
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_video);
        // Touches outside the window do not finish the activity, so it ends through the close
        // button or back navigation.
        setFinishOnTouchOutside(false);
        // Binding has to follow setContentView so the views exist; close and textTitle are used
        // straight after.
        ButterKnife.bind(this);

        if (getIntent().getStringExtra("comingFrom") != null) {
            comingFromFlag = true;
            close.setText("Close");
            videoUrl = introVideoPath;
        } else {
            textTitle.setVisibility(View.INVISIBLE);
            videoUrl = loginIntroVideoPath;
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The watched flag is written only from this button, whichever video was shown.
                PreferenceStore.getInstance(IntroVideoActivity.this)
                        .putBoolean(PreferenceStore.INTRO_VIDEO_WATCHED, true);
                IntroVideoActivity.this.finish();
                IntroVideoActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            }
        });
        playVideo();
    }
}
