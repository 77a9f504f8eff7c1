/*
 * Shows one entry of the static AdvertisingInfo.advertisings list, chosen by the index in the
 * arguments. The list must still hold that entry whenever the dialog is created or recreated. An
 * index out of range dismisses the dialog and returns the bare layout. The Close button dismisses
 * it.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.CustomLinkMovementMethod;

/**
 * The announcement at argument "announcementIndex" in full: image, title, subtitle and text (the
 * ICS's HTML, its links opened by CustomLinkMovementMethod).
 */
public class AnnouncementDetailDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.announcement_detail, container, false);
        // getInt returns 0 when the key is absent, which selects the first entry.
        int index = requireArguments().getInt("announcementIndex");
        // The list may have changed since the index was taken, e.g. index 4 after a reload to 3
        // entries. dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws
        // once the host's state is saved.
        if (index < 0 || index >= AdvertisingInfo.advertisings.size()) {
            dismissAllowingStateLoss();
            return view;
        }
        AdvertisingInfo info = AdvertisingInfo.advertisings.get(index);
        ((TextView) view.findViewById(R.id.Announcement_Title)).setText(info.title);
        ((TextView) view.findViewById(R.id.Announcement_Subtitle)).setText(info.subtitle);
        TextView description = view.findViewById(R.id.Announcement_Description);
        // The text is parsed into spans so that the movement method set next can find and handle
        // its link spans.
        description.setText(Html.fromHtml(info.description));
        description.setMovementMethod(new CustomLinkMovementMethod(requireActivity()));
        // Without an image URL the image view is left as the layout declares it.
        if (!Utility.isStringNullOrEmpty(info.image)) {
            IceImageManager.getInstance().loadImage(getContext(), info.image,
                                                    (ImageView) view.findViewById(R.id.Announcement_Image));
        }
        view.findViewById(R.id.Announcement_Close).setOnClickListener(v -> dismiss());
        return view;
    }
}
