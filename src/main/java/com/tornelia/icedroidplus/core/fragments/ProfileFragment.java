/*
 * Inflates the profile panel, fills the name and room from the shared GuestUserInfo, and wires two
 * taps. The disclosures label calls the OnProfileDisclosuresAgreeListener, and the close button
 * calls the host activity's onCloseClick. The listener comes from the constructor or, failing
 * that, from the host activity when it implements the interface. refreshProfile can be called
 * again later to show updated guest data once the view exists.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.listeners.OnCloseClickListener;

/**
 * The guest's profile panel beside the home screen: name and room, the disclosures again, and a
 * close button.
 */
public class ProfileFragment extends Fragment {
    public interface OnProfileDisclosuresAgreeListener {
        void onProfileDisclosureAction();
    }

    private OnProfileDisclosuresAgreeListener mListener;
    private TextView mName, mRoom;

    public ProfileFragment() {}

    public ProfileFragment(OnProfileDisclosuresAgreeListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener passed to the constructor wins. The activity is used only when none was
        // given, for example when the fragment was created through the no-argument constructor.
        if (mListener == null && context instanceof OnProfileDisclosuresAgreeListener) {
            mListener = (OnProfileDisclosuresAgreeListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        // The two text views are kept in fields so refreshProfile can update them after creation.
        mName = view.findViewById(R.id.Profile_Name);
        mRoom = view.findViewById(R.id.Profile_Room);
        TextView disclosures = view.findViewById(R.id.Profile_Disclosures);
        disclosures.setText(IceDescriptions.get("dashboard", "disclosureLabel"));
        disclosures.setOnClickListener(v -> mListener.onProfileDisclosureAction());
        view.findViewById(R.id.Profile_Close).setOnClickListener(v -> {
            // The close tap does nothing when the host activity does not implement
            // OnCloseClickListener.
            if (getActivity() instanceof OnCloseClickListener) {
                ((OnCloseClickListener) getActivity()).onCloseClick(v);
            }
        });
        refreshProfile();
        return view;
    }

    public void refreshProfile() {
        // mName is null until onCreateView has run, so an early refresh does nothing. onCreateView
        // calls this method itself once the views exist.
        if (mName != null) {
            GuestUserInfo user = GuestUserInfo.getInstance();
            mName.setText(user.guestName);
            mRoom.setText(user.roomNo);
        }
    }
}
