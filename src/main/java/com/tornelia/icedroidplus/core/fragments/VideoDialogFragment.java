/*
 * Inflates a VideoView, starts the video from the "url" argument at once, and closes the dialog
 * when playback ends or the close button is tapped. For the welcome video it stores the guest's
 * home video id and guest id in IceCache as soon as the view is created.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * Plays the video at argument "url". The welcome video (argument "isWelcomeVideo") is recorded
 * as seen by this guest, so the home screen does not replay it.
 */
public class VideoDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog, container, false);
        VideoView video = view.findViewById(R.id.Video_View);
        video.setVideoURI(Uri.parse(requireArguments().getString("url")));
        // Playback may end after the activity has saved its state, where a plain dismiss would
        // throw. The completion path therefore dismisses allowing state loss.
        video.setOnCompletionListener(mp -> dismissAllowingStateLoss());
        video.start();
        view.findViewById(R.id.Video_Close).setOnClickListener(v -> dismiss());
        // The video counts as seen as soon as the dialog opens, even if the guest closes it early.
        // Storing the video id together with the guest id ties the record to this video and this
        // guest.
        if (requireArguments().getBoolean("isWelcomeVideo")) {
            GuestUserInfo user = GuestUserInfo.getInstance();
            IceCache.put(requireContext(), "welcomeVideoID", user.homeVideoId);
            IceCache.put(requireContext(), "welcomeVideoUser", user.guestUserId);
        }
        return view;
    }
}
