/*
 * Shows one video file with a delete button. newInstance puts the path into the fragment's
 * arguments, onCreateView reads it back to load the VideoView, and onResume and onPause start and
 * pause playback as the page gains and loses the resumed state.
 */
package app.adapters;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.android.lovelystatus.R;

import java.io.File;

import app.utils.DeletePageListener;

/**
 * One page of VideoViewerActivity. Its video plays while it is the current page; the delete button
 * deletes the file and tells the activity through DeletePageListener.
 */
public class VideoPageFragment extends Fragment {

    public String path;
    public VideoView mVideoView;

    public static VideoPageFragment newInstance(String path) {
        VideoPageFragment fragment = new VideoPageFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so a fragment the system recreates still finds its path.
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_video, container, false);
        path = getArguments().getString("path");
        mVideoView = view.findViewById(R.id.mVideoView);
        mVideoView.setVideoURI(Uri.fromFile(new File(path)));
        view.findViewById(R.id.mTxtDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeletePageListener) getActivity()).deletePage(new File(path).delete());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, start resumes from the paused position.
        mVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }
}
