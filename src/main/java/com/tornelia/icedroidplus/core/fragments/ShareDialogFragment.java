/*
 * Shows the "content" argument as the dialog message. On confirmation it sends that text as plain
 * text through the system chooser, so the guest picks the receiving app each time.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tornelia.icedroidplus.core.R;

/**
 * Offers to share the argument "content" (a page address) through the apps that send text.
 */
public class ShareDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment was created without arguments. A missing
        // "content" key leaves both the message and the shared text null.
        final String content = requireArguments().getString("content");
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_title)
                .setMessage(content)
                .setPositiveButton(R.string.share_button, (dialog, which) -> startActivity(Intent.createChooser(
                        new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content),
                        getString(R.string.share_title))))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
