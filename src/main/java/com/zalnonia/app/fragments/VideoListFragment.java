/*
 * Shows two lists for one chapter and topic: documents in a vertical list and videos in a
 * three-column grid. Both lists are filled by a repository query that runs off the UI thread. A
 * caller sets the context with setData, then onViewCreated injects the repository, builds the
 * adapters and starts LoadDataTask, whose onPostExecute swaps in the loaded lists and attaches the
 * adapters. Both adapters read the fragment's pdfs and videos fields directly and join basePath to
 * each item's path to get a signed URL. A document click opens PDFViewerActivity and a video click
 * hands the URL to the VLC player, and onActivityResult reports the return from either with the
 * same context fields.
 */
package com.zalnonia.app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalnonia.app.activities.PDFViewerActivity;
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.PDF;
import com.zalnonia.apps.core.entity.Video;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.utils.GeneratePreSignedUrl;
import com.zalnonia.apps.core.utils.NetworkUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {

    /**
     * Package-private so VideoListFragment_MembersInjector in this package can assign it during
     * the inject call in onViewCreated. It stays null until then, and LoadDataTask reads it on a
     * worker thread.
     */
    RepoProvider repoProvider;
    private PDFAdapter pdfAdapter;
    private VideoAdapter videoAdapter;
    private RecyclerView recyclerViewPDF, recyclerViewVideos;
    /**
     * LoadDataTask.onPostExecute replaces these lists whole instead of changing them, and both
     * adapters read the current list on every bind and count.
     */
    private List<Video> videos = new ArrayList<>();
    private List<PDF> pdfs = new ArrayList<>();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so a return
     * from the video player (42) can be told apart from a return from the document viewer (43).
     */
    private int vlcRequestCode = 42, pdfRequestCode = 43;
    private TextView textRead, textWatch;
    /**
     * exam, subject, unit, chapter and topic come from setData and go into every analytics event.
     * chapter and topic are also the query keys. titleVideo and titlePDF hold the item last bound
     * or clicked.
     */
    private String titleVideo, titlePDF, exam, subject, unit, chapter, topic;
    /**
     * Created lazily by getInstance and shared by every caller of that method.
     */
    private static VideoListFragment instance;
    /**
     * Prefix joined to each item's relative path before signing, so a path "x/y.pdf" becomes
     * basePath + "x/y.pdf".
     */
    private static String basePath = "zalnonia-study-app-content/Sinhal/1.0.0/";
    private static final String TAG_CLASS_NAME = VideoListFragment.class.getName();

    public VideoListFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }


    /**
     * Only the first caller creates the fragment, inside a block synchronized on the class. The
     * inner null check stops a thread that waited on the lock from creating a second one.
     */
    public static VideoListFragment getInstance() {
        if (instance == null) {
            synchronized (VideoListFragment.class) {
                if (instance == null) {
                    instance = new VideoListFragment();
                }
            }
        }
        return instance;
    }

    private void showAlert(String message) {
        // Shows the dialog only while the fragment is attached and its activity is neither
        // destroyed nor finishing, because a dialog cannot be shown on a window that is going
        // away.
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    // OK opens the store listing for org.videolan.vlc so the user can install the
                    // player.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc")));
                    dialog.cancel();
                }
            });
            final Dialog alert = builder.create();
            alert.show();
            alert.setCancelable(false);
        }
    }

    /**
     * Packs the context into EventExtras and sends one click event under "app-study" through the
     * shared EventTracker. Every caller here passes exam as className.
     */
    private void trackSegmentIO(String event, String className, String subject, String unit, String chapter, String topic, String contentType, String contentName) {
        final EventTracker segmentIO = EventTracker.getInstance(LibApp.getContext());
        final EventExtras extras = new EventExtras();
        extras.setClassName( className);
        extras.setSubject( subject);
        extras.setUnit( unit);
        extras.setChapter( chapter);
        extras.setTopic( topic);
        extras.setContent_name(contentName);
        extras.setContent_type(contentType);
        segmentIO.track(true, "app-study", event, "body", "click", extras);
    }

    public void loadData() {
        // Uses the shared thread-pool executor rather than AsyncTask's default serial one, so this
        // load does not queue behind other tasks. A new task is built on each call because an
        // AsyncTask can run only once.
        new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both branches use the titles saved at click time, so the event names the item that was
        // opened rather than the last one bound.
        if (requestCode == vlcRequestCode) {
            Log.d(TAG_CLASS_NAME, "Back from video");
            trackSegmentIO("back from video", exam, subject, unit, chapter, topic, "Video", titleVideo);
        }

        if (requestCode == pdfRequestCode) {
            Log.d(TAG_CLASS_NAME, "Back from content document");
            trackSegmentIO("back from content document", exam, subject, unit, chapter, topic, "PDF", titlePDF);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so the loaded lists and the
        // setData context survive a rotation while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_and_videos, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to come before loadData below, because LoadDataTask reads repoProvider on
        // its worker thread.
        DaggerAppComponent.builder()
                .testModule(new TestModule())
                .build()
                .inject(this);
        textRead = view.findViewById(R.id.textReadPdf);
        textWatch = view.findViewById(R.id.textWatchVideos);

        recyclerViewPDF = view.findViewById(R.id.recyclerViewPDF);
        recyclerViewPDF.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        recyclerViewVideos = view.findViewById(R.id.recyclerViewVideos);
        // Videos go into a grid of three columns; documents go into a single vertical column with
        // dividers.
        recyclerViewVideos.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerViewPDF.setLayoutManager(new LinearLayoutManager(getActivity()));
        // New adapters are made on every view creation, but they are attached to the lists only in
        // onPostExecute, so both lists stay empty until the load finishes.
        pdfAdapter = new PDFAdapter();
        videoAdapter = new VideoAdapter();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the retained fragment let go of the old views.
        // onPostExecute checks textRead for null so that a task finishing after this touches no
        // view.
        textRead = null;
        textWatch = null;
        recyclerViewPDF = null;
        recyclerViewVideos = null;
    }

    /**
     * The chapter and topic stored here are the keys LoadDataTask queries by, so they need to be
     * set before onViewCreated starts the load.
     */
    public void setData(String name, String exam, String subject, String unit, String chapter, String topic) {
        this.exam = exam;
        this.subject = subject;
        this.unit = unit;
        this.chapter = chapter;
        this.topic = topic;
    }


    /**
     * Binds pdfs by position. Each row shows the file name without its extension and opens the
     * document when clicked.
     */
    public class PDFAdapter extends RecyclerView.Adapter<PDFAdapter.PDFViewHolder> {

        public class PDFViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public RelativeLayout layoutContainer;

            public PDFViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.textTitle);
                layoutContainer = view.findViewById(R.id.layoutContainer);
            }
        }


        @Override
        public PDFViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pdf_list_item, parent, false);

            return new PDFViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PDFViewHolder holder, final int position) {
            String title = pdfs.get(position).getName();
            // Expects a dot in the name and cuts at the last one, so "Notes.v2.pdf" shows as
            // "Notes.v2".
            title = title.substring(0, title.lastIndexOf('.'));
            holder.title.setText(title);
            // After binding, this holds the last bound item's title. A click resets it to the
            // clicked item.
            titlePDF = title;
            final String pdfTitle = title;
            // The listener captures this bind's position. The URL is signed at click time, and
            // only when a network is available.
            holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        titlePDF = pdfTitle;
                        String path = basePath + pdfs.get(position).path;
                        try {
                            URL preSignedURL = GeneratePreSignedUrl.getPreSignedURL(getActivity(), path);
                            path = preSignedURL.toString();
                            // Turns encoded spaces into '+', e.g. "my%20file.pdf" becomes
                            // "my+file.pdf". If IOException is thrown, path is set to null and
                            // the viewer is not opened.
                            path = path.replace("%20", "+");
                        } catch (IOException e) {
                            Log.e(TAG_CLASS_NAME, "IOException", e);
                            path = null;
                        }
                        // Only a signed URL logs the event and opens the viewer. After an
                        // IOException nothing more happens.
                        if (path != null) {
                            trackSegmentIO("view content document", exam, subject, unit, chapter, topic, "PDF", titlePDF);
                           Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                            intent.putExtra("path", path);
                            // Started for a result so that onActivityResult can log the return
                            // under pdfRequestCode.
                            startActivityForResult(intent, pdfRequestCode);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Internet connection not available.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return pdfs.size();
        }
    }

    /**
     * Binds videos by position into grid cells. Each cell has a thumbnail loaded from the signed
     * URL and a click that plays the video in VLC.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        public class VideoViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public ImageView thumbnail;
            public FrameLayout layoutContainer;

            public VideoViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.textTitle);
                layoutContainer = view.findViewById(R.id.layoutVideo);
                thumbnail = view.findViewById(R.id.thumbnail);
            }
        }


        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_list_item, parent, false);

            return new VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {
            String title = videos.get(position).name;
            title = title.substring(0, title.lastIndexOf('.'));
            holder.title.setText(title);

            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the title as selected on tap, which a TextView needs before it runs a
                    // marquee, if its layout enables one.
                    holder.title.setSelected(true);
                }
            });

            final String videoTitle = title;

            // Unlike the document list, the URL is signed during every bind, because the same URL
            // both loads the thumbnail and is passed to the player.
            String path = basePath + videos.get(position).path;
            try {
                URL preSignedURL = GeneratePreSignedUrl.getPreSignedURL(getActivity(), path);
                path = preSignedURL.toString();
                path = path.replace("%20", "+");
            } catch (IOException e) {
                Log.e(TAG_CLASS_NAME, "IOException", e);
                path = null;
                // A recycled holder can still show the previous item's image and click handler, so
                // both are cleared when signing fails.
                Glide.with(getActivity()).clear(holder.thumbnail);
                holder.layoutContainer.setOnClickListener(null);
            }
            final String finalPath = path;
            if (finalPath != null) {
                try {
                    // Glide loads the thumbnail from the signed video URL itself. The placeholder
                    // and the error image are both the stock gallery icon.
                    final RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load(new URL(finalPath));
                    requestBuilder.apply(new RequestOptions().placeholder(android.R.drawable.ic_menu_gallery).error(android.R.drawable.ic_menu_gallery));
                    requestBuilder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG_CLASS_NAME, "Exception", e);
                            // Returning false lets Glide go on to show the error drawable.
                            // onResourceReady also returns false, so Glide sets the image itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                    requestBuilder.into(holder.thumbnail);
                } catch (MalformedURLException e) {
                    // A malformed URL only skips the thumbnail; the click handler below is still
                    // set.
                    Log.e(TAG_CLASS_NAME, "Exception", e);
                }
                // Holds the last bound title until a click sets it.
                titleVideo = videoTitle;
                holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            titleVideo = videoTitle;
                            trackSegmentIO("start video", exam, subject, unit, chapter, topic, "Video", titleVideo);
                            final PackageManager packageManager = getActivity().getPackageManager();
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed, so a null here leads to the install prompt instead of
                            // playback.
                            final Intent intent = packageManager.getLaunchIntentForPackage("org.videolan.vlc");
                            if (intent != null) {
                                final Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                                vlcIntent.setPackage("org.videolan.vlc");
                                // The package restriction makes only VLC handle this view intent.
                                // setDataAndTypeAndNormalize lower-cases the URI scheme and the
                                // MIME type.
                                vlcIntent.setDataAndTypeAndNormalize(Uri.parse(finalPath), "video/*");
                                vlcIntent.putExtra("title", titleVideo);
                                startActivityForResult(vlcIntent, vlcRequestCode);
                            } else {
                                showAlert("Please install VLC Player to proceed.");
                            }
                        } else {
                            Toast.makeText(getActivity(), "Internet connection not available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

    }

    /**
     * Runs the repository queries off the UI thread into lists of its own, which onPostExecute
     * hands to the adapters on the main thread.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * These lists are filled only on the worker thread and handed to the fragment only in
         * onPostExecute, so the adapters never see a half-built list.
         */
        private final List<PDF> loadedPdfs = new ArrayList<>();
        private final List<Video> loadedVideos = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            // Queries by the chapter and topic from setData. A null or empty result leaves the
            // list empty.
            List<PDF> pdfsGot = repoProvider.getCommonRepo().getPDFByChapterNameAndTopicName(chapter, topic);
            if (pdfsGot != null && !pdfsGot.isEmpty()) {
                for (PDF pdf : pdfsGot) {
                    // Skips items already added, compared with equals, so a result [A, B, A] loads
                    // as [A, B], in first-seen order.
                    if (!loadedPdfs.contains(pdf)) {
                        loadedPdfs.add(pdf);
                    }
                }
            }

            List<Video> videosGot = repoProvider.getCommonRepo().getVideoByChapterNameAndTopicName(chapter, topic);
            if (videosGot != null && !videosGot.isEmpty()) {
                for (Video video : videosGot) {
                    if (!loadedVideos.contains(video)) {
                        loadedVideos.add(video);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pdfs = loadedPdfs;
            videos = loadedVideos;
            // A null textRead means onDestroyView ran first. The lists are still stored, but no
            // view is touched.
            if (textRead == null) {
                return;
            }
            // Hides a section heading when its list has nothing to show.
            if (pdfs == null || pdfs.isEmpty()) {
                textRead.setVisibility(View.GONE);
            }
            if (videos == null || videos.isEmpty()) {
                textWatch.setVisibility(View.GONE);
            }
            // The adapters are attached only after the lists are swapped, so the first layout
            // reads the loaded data.
            pdfAdapter.notifyDataSetChanged();
            recyclerViewPDF.setAdapter(pdfAdapter);
            videoAdapter.notifyDataSetChanged();
            recyclerViewVideos.setAdapter(videoAdapter);
        }
    }

}
