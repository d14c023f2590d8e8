/*
 * Lists the files in an external-storage video directory named by the "sd_card_video_dir" property
 * as a two-column grid, with a Glide thumbnail and a title cut from each file name. onViewCreated
 * fills fileList through getfile, and VideoAdapter reads that list for counting and binding.
 * Tapping a tile tracks an event and, if the file still exists, starts VideoPlayerActivity with
 * its path. The player's result returns to onActivityResult, which tracks a return event. When the
 * directory is missing or empty, a placeholder card replaces the grid.
 */
package com.zalnonia.app.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.bumptech.glide.Glide;
import com.zalnonia.app.activities.VideoPlayerActivity;
import com.zalnonia.apps.core.context.Configuration;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoHomeFragment extends Fragment {

	private static final String TAG_CLASS_NAME = VideoHomeFragment.class.getName();

	private RecyclerView recyclerViewVideo;
	// Request code for the video player; must be non-negative for a result to be delivered.
	private int REQUEST_CODE = 1;
	private String path;
	private VideoAdapter videoAdapter;
	/**
	 * Replaced by a new list on each getfile call; the adapter reads it, so it must be set before
	 * the grid is first laid out.
	 */
	private ArrayList<File> fileList;

	public VideoHomeFragment() {
		Log.d(TAG_CLASS_NAME, "new instance");
	}

	private ArrayList<File> getfile(File dir) {
		// Gives an empty list when dir is null or listFiles returns null, as for a non-directory
		// or an I/O error; otherwise it adds every entry, subdirectories included, in listFiles
		// order.
		fileList = new ArrayList<File>();
		if (dir != null) {
			File[] listFile = dir.listFiles();
			if (listFile != null && listFile.length > 0) {
				for (int i = 0; i < listFile.length; i++) {
					fileList.add(listFile[i]);
				}
			}
		}
		return fileList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only returns from the player launch, which uses this request code, are tracked.
		if (requestCode == REQUEST_CODE) {
			EventTracker.getInstance(getActivity().getApplicationContext())
				.track(true, "app-study", "back from video", "body", "click", null);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		AppUtils.hideKeyboard(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_home, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerViewVideo = view.findViewById(R.id.recycler_view_video);
		CardView place_holder_no_video = view.findViewById(R.id.place_holder_no_video);

		videoAdapter = new VideoAdapter();

		recyclerViewVideo.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		recyclerViewVideo.setAdapter(videoAdapter);
		// The return value is unused; the call matters for filling the fileList field.
		getfile(AppUtils
			.getExternalStorageDirectoryForVideoFile(Configuration.getPropertyString("sd_card_video_dir")));
		videoAdapter.notifyDataSetChanged();
		// The placeholder shows when no files were found or the directory lookup gives null; a
		// null directory already leaves fileList empty.
		if (fileList.size() != 0 && AppUtils
			.getExternalStorageDirectoryForVideoFile(Configuration.getPropertyString("sd_card_video_dir")) != null)
			place_holder_no_video.setVisibility(View.GONE);
		else {
			place_holder_no_video.setVisibility(View.VISIBLE);
			// The grid is hidden so that only the placeholder card is visible.
			recyclerViewVideo.setVisibility(View.GONE);
		}
	}

	public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
		@Override
		public int getItemCount() {
			return fileList.size();
		}

		@Override
		public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
			String downloadPath = Configuration.getPropertyString("sd_card_video_dir");
			path = downloadPath + "/" + fileList.get(position).getPath();
			// path ends up as the file's own path, which Glide loads below.
			path = fileList.get(position).getPath();
			String title = fileList.get(position).getName();
			// Shows the text between the first "_" and the next "." of the name, so
			// "12_Kinematics.mp4" gives "Kinematics". With no "." after it, the rest of the name
			// is shown.
			int start = title.indexOf("_") + 1;
			// With no "_" in the name, indexOf gives -1, so start is 0 and the name up to its
			// first "." is shown, for example "intro.mp4" gives "intro".
			int end = title.indexOf(".", start);
			String shownTitle = end >= 0 ? title.substring(start, end) : title.substring(start);
			Glide.with(getActivity()).load(path).into(holder.thumbnail);
			holder.title.setText(shownTitle);
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A selected TextView is what lets marquee ellipsizing scroll a long title.
					holder.title.setSelected(true);
				}
			});
			holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Existence is checked at tap time because the file can be removed after the
					// list was built; "start video" is tracked even when the file is missing.
					File videoPath = new File(fileList.get(position).getPath());
					EventTracker.getInstance(getActivity().getApplicationContext())
						.track(true, "app-study", "start video", "body", "click", null);
					if (videoPath.exists()) {
						Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
						intent.putExtra("path", fileList.get(position).getPath());
						// The result comes back to onActivityResult under REQUEST_CODE.
						startActivityForResult(intent, REQUEST_CODE);
					} else {
						Toast.makeText(getActivity(), "Video does not exists", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.video_list_item, parent, false);

			return new ViewHolder(itemView);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView title;
			public FrameLayout layoutContainer;
			public ImageView thumbnail;

			/**
			 * The title, container and thumbnail views are looked up once per item view and reused
			 * on each bind.
			 */
			public ViewHolder(View view) {
				super(view);
				title = view.findViewById(R.id.textTitle);
				layoutContainer = view.findViewById(R.id.layoutVideo);
				thumbnail = view.findViewById(R.id.thumbnail);
			}
		}
	}
}
