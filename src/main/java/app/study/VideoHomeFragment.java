/*
 * Shows every entry of the folder named by the "sd_card_video_dir" setting in a two-column grid,
 * each with a Glide thumbnail and a title cut from its file name. loadVideos fills the shared
 * videoFiles list that VideoAdapter reads. onViewCreated shows a placeholder card instead of the
 * grid when the folder is missing or empty. Tapping a tile logs an event and starts
 * VideoPlayerActivity with the file path, and onActivityResult logs the return through the shared
 * requestCode.
 */
package app.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.zalnonia.app.activities.VideoPlayerActivity;
import com.zalnonia.apps.core.context.AppConfig;

import java.io.File;
import java.util.ArrayList;

import app.analytics.EventTracker;
import app.api.AppUtils;
import com.bumptech.glide.Glide;

public class VideoHomeFragment extends Fragment {

    private static final String TAG = VideoHomeFragment.class.getName();
    /**
     * Listing produced by loadVideos; the adapter reads it for counts, names and paths.
     */
    private ArrayList<File> videoFiles;
    private String selectedPath;
    private RecyclerView videoRecycler;
    /**
     * Request code for the player activity; onActivityResult logs only results that carry it.
     */
    private int requestCode = 1;
    private VideoAdapter adapter;

    /**
     * Always replaces videoFiles with a new list and returns it. A null folder leaves the list
     * empty, as does listFiles returning null for a non-directory or an I/O error. Entries are
     * neither filtered by type nor sorted, so subfolders are listed too and order follows
     * listFiles.
     */
    private ArrayList<File> loadVideos(File file) {
        videoFiles = new ArrayList<>();
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    videoFiles.add(files[i]);
                }
            }
        }
        return videoFiles;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // Logs the return from the player; resultCode and data are not checked.
            EventTracker.getInstance(getActivity().getApplicationContext()).dispatchEvent(true, "app-study", "back from video", "body", "click", null);
        }
    }

    public VideoHomeFragment() {
        Log.d(TAG, "new instance");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the fragment instance and its fields survive activity re-creation. The
        // keyboard is hidden as the screen opens.
        setRetainInstance(true);
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoRecycler = view.findViewById(R.id.recycler_view_video);
        CardView placeHolderCard = view.findViewById(R.id.place_holder_no_video);
        adapter = new VideoAdapter();
        videoRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter is attached before the list is loaded, and notifyDataSetChanged below makes
        // it pick up videoFiles.
        videoRecycler.setAdapter(adapter);
        loadVideos(AppUtils.findFileOnStorage(AppConfig.getStringSetting("sd_card_video_dir")));
        adapter.notifyDataSetChanged();
        // The placeholder is shown and the grid hidden when nothing was listed or the folder
        // lookup gives null. Otherwise only the placeholder is hidden, and the grid keeps its
        // layout visibility.
        if ((videoFiles.size() == 0) || ((AppUtils.findFileOnStorage(AppConfig.getStringSetting("sd_card_video_dir"))) == null)) {
            placeHolderCard.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
        } else
            placeHolderCard.setVisibility(View.GONE);
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout container;
            public TextView titleText;
            public ImageView thumbnail;

            public VideoViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.textTitle);
                container = view.findViewById(R.id.layoutVideo);
                thumbnail = view.findViewById(R.id.thumbnail);
            }

        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {
            String path = AppConfig.getStringSetting("sd_card_video_dir");
            selectedPath = path + "/" + videoFiles.get(position).getPath();
            selectedPath = videoFiles.get(position).getPath();
            String videoName = videoFiles.get(position).getName();
            // The title is the text between the first "_" and the next "." after it, so "03_Motion.mp4"
            // gives "Motion". Without such a ".", the title runs to the end of the name.
            int titleStart = videoName.indexOf("_") + 1;
            // With no "_" in the name, indexOf gives -1 and titleStart is 0, so "Motion.mp4" also
            // gives "Motion".
            int titleEnd = videoName.indexOf(".", titleStart);
            String newVideoTitle = videoName.substring(titleStart, titleEnd < 0 ? videoName.length() : titleEnd);
            // Glide loads the thumbnail image from the file's path.
            Glide.with(getActivity()).load(selectedPath).into(holder.thumbnail);
            holder.titleText.setText(newVideoTitle);
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the TextView is what lets a marquee-ellipsized title start
                    // scrolling.
                    holder.titleText.setSelected(true);
                }
            });
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Existence is checked at tap time, because the file can be gone after the
                    // list was built. The start event is logged even when the file is missing.
                    File file = new File(videoFiles.get(position).getPath());
                    EventTracker.getInstance(getActivity().getApplicationContext()).dispatchEvent(true, "app-study", "start video", "body", "click", null);

                    if (file.exists()) {
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        intent.putExtra("path", videoFiles.get(position).getPath());
                        // Started for a result with requestCode, so the return is caught in
                        // onActivityResult.
                        startActivityForResult(intent, requestCode);
                    } else {
                        Toast.makeText(getActivity(), "Video does not exists", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoFiles.size();
        }
    }

}
