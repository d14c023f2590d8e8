/*
 * Lists the PDFs and videos for a chosen chapter and topic, signs each item's storage path into a
 * temporary URL, and opens PDFs in the in-app viewer and videos in an external player app. The
 * caller sets the course details, then the view is built. onViewCreated injects contentService,
 * sets up both lists and starts LoadContentTask. That task reads the repository on a pool thread,
 * then on the main thread swaps the fresh lists into the pdfs and videos fields and attaches the
 * adapters. Both adapters read those fields directly. Taps send analytics events with the course
 * details and contentName, and a matching event is sent when the opened screen returns through
 * onActivityResult.
 */
package app.study;

import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.bumptech.glide.load.engine.GlideException;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.PDFViewerActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.PDF;
import com.zalnonia.apps.core.entity.Video;
import com.zalnonia.apps.core.models.EventExtras;

import app.analytics.EventTracker;
import app.api.NetworkUtils;
import app.api.S3PresignedUrlGenerator;
import app.testdata.DataManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class PdfAndVideosFragment extends Fragment {

    /**
     * Private and never reset, so every getInstance call after the first returns the same
     * fragment.
     */
    private static PdfAndVideosFragment instance = null;
    private static final String TAG = PdfAndVideosFragment.class.getName();

    /**
     * Prefix joined to each item's path before signing, e.g. path "ch1/a.pdf" gives
     * "zalnonia-study-app-content/Sinhal/1.0.0/ch1/a.pdf".
     */
    private static String contentBaseUrl = "zalnonia-study-app-content/Sinhal/1.0.0/";
    /**
     * Hidden when their list comes back empty, and nulled in onDestroyView.
     */
    private TextView videoLabel , pdfLabel;

    /**
     * Set by setCourseDetails and copied into every analytics event. chapter and topic also decide
     * what LoadContentTask fetches.
     */
    private String className;
    private String subject;
    private String unit;
    private String chapter;
    private String topic;
    private String screenName;
    /**
     * Title of the item last bound or tapped in either list, sent with the start and return
     * events.
     */
    private String contentName;
    private String pdfName;

    public PdfAndVideosFragment(){
        Log.d(TAG, "new instance");
    }

    /**
     * Injected in onViewCreated or set by PdfAndVideosFragmentSetter. It must be non-null before
     * LoadContentTask runs.
     */
    DataManager contentService;
    /**
     * Passed to startActivityForResult and matched in onActivityResult to tell which kind of item
     * the user came back from.
     */
    private int REQUEST_VIDEO = 42;
    private int REQUEST_PDF = 43;
    /**
     * Backing lists for the adapters. They start empty, so getItemCount gives 0 before the first
     * load. A finished load replaces them whole rather than adding to them.
     */
    private List<Video> videos = new ArrayList<>();

    private List<PDF> pdfs = new ArrayList<>();

    private RecyclerView pdfRecycler;
    private RecyclerView videoRecycler;

    private PdfAdapter pdfAdapter;
    private VideoAdapter videoAdapter;

    public static PdfAndVideosFragment getInstance() {
        if (instance == null) {
            synchronized (PdfAndVideosFragment.class) {
                if (instance == null) {
                    instance = new PdfAndVideosFragment();
                }
            }
        }
        return instance;
    }

    private void showInstallVlcDialog(String dialogMessage) {
        // show dialog if activity was not destroyed
        if (this.isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {

            // show alert
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The OK button opens the player's store page in whatever app handles that link, then
            // closes the dialog.
            builder.setMessage(dialogMessage)
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc"));
                            startActivity(intent);
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            // Applied after show, this overrides the builder's setCancelable(true), so back
            // presses and outside taps no longer dismiss the dialog and only OK closes it.
            alert.setCancelable(false);

        }
    }

    /**
     * Every event goes out with the same category, label and action. Only the event name and the
     * extras built from these arguments vary.
     */
    private void sendAnalyticsEvent(String event, String className, String subject, String unit, String chapter, String topic, String content_type, String content_name) {
        EventTracker eventTracker = EventTracker.getInstance(LibApp.getAppContext());
        EventExtras eventExtras = new EventExtras();

        eventExtras.setClassName(className);
        eventExtras.setSubject(subject);
        eventExtras.setUnit(unit);

        eventExtras.setChapter(chapter);
        eventExtras.setTopic(topic);
        eventExtras.setContent_name(content_name);
        eventExtras.setContent_type(content_type);

        eventTracker.dispatchEvent(true, "app-study", event, "body", "click", eventExtras);
    }

    public void loadContent() {
        // Runs on the shared thread pool rather than the default serial executor, so this load
        // does not queue behind the app's other AsyncTasks.
        new LoadContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only stores the values and does not reload. It must be called before loadContent runs,
     * because chapter and topic choose what gets fetched.
     */
    public void setCourseDetails(String screenName, String className, String subject, String unit, String chapter, String topic) {
        this.screenName = screenName;
        this.className = className;
        this.subject = subject;
        this.unit = unit;
        this.chapter = chapter;
        this.topic = topic;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request codes differ, so at most one event is sent for each return.
        if (requestCode == REQUEST_VIDEO) {
            Log.d(TAG, "Back from video");
            sendAnalyticsEvent("back from video", className, subject, unit, chapter, topic, "Video", contentName);
        }
        if (requestCode == REQUEST_PDF) {
            Log.d(TAG, "Back from content document");
            sendAnalyticsEvent("back from content document", className, subject, unit, chapter, topic, "PDF", contentName);
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, with its lists and course details, across configuration
        // changes. onViewCreated still runs again for the new view and reloads the content.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_and_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before loadContent below, because LoadContentTask reads contentService.
        App.getSharedInstance().getComponent().inject(this);
        pdfLabel = view.findViewById(R.id.textReadPdf);
        videoLabel = view.findViewById(R.id.textWatchVideos);

        pdfRecycler = view.findViewById(R.id.recyclerViewPDF);
        pdfRecycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        videoRecycler = view.findViewById(R.id.recyclerViewVideos);
        // Videos show three to a row in a grid, and PDFs one to a row with dividers between them.
        videoRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        pdfRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fresh adapters for each new view. They are attached only when the load finishes, so the
        // lists show nothing until then.
        pdfAdapter = new PdfAdapter();
        videoAdapter = new VideoAdapter();
        loadContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the retained fragment let go of the old view.
        // LoadContentTask treats a null pdfLabel as the sign to skip UI updates.
        pdfLabel = null;
        videoLabel = null;
        pdfRecycler = null;
        videoRecycler = null;
    }

    // Fetch content
    private class LoadContentTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread and handed to the adapters in onPostExecute.
        private final List<PDF> loadedPdfs = new ArrayList<>();
        private final List<Video> loadedVideos = new ArrayList<>();

        @Override
        protected Void doInBackground(final Void... voids) {
            List<PDF> pdfs = contentService.getContentRepository().getPdfs(chapter, topic);
            // Copies each item once and skips duplicates by equals; for example, repository rows
            // A, B, A give [A, B]. A null or empty result leaves the list empty.
            if(pdfs != null && !pdfs.isEmpty()){
                for(PDF p : pdfs){
                    if(!loadedPdfs.contains(p))
                        loadedPdfs.add(p);
                }
            }
            List<Video> videos = contentService.getContentRepository().getVideos(chapter, topic);
            if(videos != null && !videos.isEmpty()){
                for(Video v : videos){
                    if(!loadedVideos.contains(v))
                        loadedVideos.add(v);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // Assigned on the main thread before the null check, so the adapters' backing lists
            // are up to date even when the view has been destroyed in the meantime.
            pdfs = loadedPdfs;
            videos = loadedVideos;
            if (pdfLabel == null) {
                return;
            }
            // Neither list can be null here, since both were just set to the task's own lists. A
            // label is hidden only when its list is empty.
            if(pdfs == null || pdfs.isEmpty())
                pdfLabel.setVisibility(View.GONE);
            if(videos == null || videos.isEmpty())
                videoLabel.setVisibility(View.GONE);
            // notifyDataSetChanged runs before setAdapter. Attaching the adapter makes the list
            // read all its items in any case.
            pdfAdapter.notifyDataSetChanged();
            pdfRecycler.setAdapter(pdfAdapter);
            videoAdapter.notifyDataSetChanged();
            videoRecycler.setAdapter(videoAdapter);
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder>{

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public FrameLayout container;
            public ImageView thumbnail;

            public VideoViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.textTitle);
                container = itemView.findViewById(R.id.layoutVideo);
                thumbnail = itemView.findViewById(R.id.thumbnail);
            }
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.video_list_item, viewGroup, false);

            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {
            // The title is the file name up to its last dot; for example, "Lesson 1.mp4" gives
            // "Lesson 1".
            String title  = videos.get(position).name.substring(0, videos.get(position).name.lastIndexOf('.'));
            holder.titleView.setText(title);
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.titleView.setSelected(true);
                }
            });
            // The URL is signed at bind time. If signing throws IOException, path is set to
            // null and is not used below.
            String path = contentBaseUrl + videos.get(position).path;
            try {
                path = S3PresignedUrlGenerator.generatePresignedUrl(getActivity(), path).toString();
                // Each encoded space is rewritten as a plus sign before use; for example, "a%20b"
                // becomes "a+b".
                path = path.replace("%20", "+");
                Log.d(TAG, " URL " + path);
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
                path = null;
                // Clearing the thumbnail and the click listener keeps a recycled row from showing
                // the previous item's image or running its action.
                Glide.with(getActivity()).clear(holder.thumbnail);
                holder.container.setOnClickListener(null);
            }
            if(path != null) {
                try {
                    // Loads the signed URL into the thumbnail, with the gallery icon shown while
                    // loading and on error. Both listener methods return false, so after logging,
                    // Glide still applies the image or the error icon itself.
                    Glide.with(getActivity())
                            .load(new URL(path)).apply(new RequestOptions().placeholder(android.R.drawable.ic_menu_gallery)
                            .error(android.R.drawable.ic_menu_gallery))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(final Drawable resource, final Object model,
                                                 final Target<Drawable> target, final DataSource dataSource,
                                                 final boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(final GlideException e, final Object model,
                                                 final Target<Drawable> target,
                                                 final boolean isFirstResource) {
                                    Log.e(TAG, "Exception", e);
                                    return false;
                                }
                            })
                            .into(holder.thumbnail);
                } catch (MalformedURLException ex) {
                    Log.e(TAG, "Exception", ex);
                }
                // Set at bind time as well, so contentName holds the last bound title until a tap
                // sets it again.
                contentName = title;
                // Copied into a final local so the click listener can capture the signed URL.
                final String videoPath = path;
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no connection, only a toast is shown. Otherwise the start event is
                        // sent first, and then a player is chosen.
                        if (NetworkUtils.isConnected(getActivity())) {
                            contentName = title;
                            sendAnalyticsEvent("start video", className, subject, unit, chapter, topic, "Video", contentName);

                            // A launch intent exists only when the player package named here is
                            // installed. The stream intent is tied to that package, and its return
                            // reaches onActivityResult with REQUEST_VIDEO.
                            if (getActivity().getPackageManager().getLaunchIntentForPackage("org.videolan.vlc") != null) {

                                Intent intentStream = new Intent(Intent.ACTION_VIEW);
                                intentStream.setPackage("org.videolan.vlc");
                                intentStream.setDataAndTypeAndNormalize(Uri.parse(videoPath), "video/*");
                                intentStream.putExtra("title", contentName);
                                startActivityForResult(intentStream, REQUEST_VIDEO);

                            } else {
                                showInstallVlcDialog("Please install VLC Player to proceed.");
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
            // Reads the field at call time, so once onPostExecute replaces videos, the count
            // follows the new list.
            return videos.size();
        }
    }

    public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.PdfViewHolder>{

        public class PdfViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public RelativeLayout container;

            public PdfViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.textTitle);
                container = itemView.findViewById(R.id.layoutContainer);
            }
        }

        @Override
        public PdfViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pdf_list_item, viewGroup, false);

            return new PdfViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PdfViewHolder holder, final int position) {
            // Same rule as for videos: the file name up to its last dot.
            final String title = pdfs.get(position).getName().substring(0, pdfs.get(position).getName().lastIndexOf('.'));
            holder.titleView.setText(title);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isConnected(getActivity())) {

                        // Unlike videos, PDFs are signed when tapped, so each open gets a freshly
                        // signed URL.
                        String path = contentBaseUrl + pdfs.get(position).path;
                        try {
                            path = S3PresignedUrlGenerator.generatePresignedUrl(getActivity(), path).toString();
                            path = path.replace("%20", "+");
                            Log.d(TAG, " URL " + path);
                        } catch (IOException e) {
                            // On failure path is set to null, and the viewer is not started.
                            Log.e(TAG, "IOException", e);
                            path = null;
                        }
                        if(path != null) {
                            contentName = title;
                            sendAnalyticsEvent("view content document", className, subject, unit, chapter, topic, "PDF", contentName);
                            // The signed URL goes to the viewer in the "path" extra, and
                            // REQUEST_PDF sends the return to the PDF event in onActivityResult.
                            Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                            intent.putExtra("path", path);
                            startActivityForResult(intent, REQUEST_PDF);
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

}
