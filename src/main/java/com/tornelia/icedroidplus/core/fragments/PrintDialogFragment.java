/*
 * Asks whether to print the Picture given at construction. On confirmation it renders the picture
 * onto a white bitmap of the same size and hands that bitmap to PrintHelper, which opens the
 * system print flow scaled to the paper. Cancel just closes the dialog.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.print.PrintHelper;

import com.tornelia.icedroidplus.core.R;

/**
 * Offers to print a captured page through the device's print services.
 */
public class PrintDialogFragment extends DialogFragment {

    private final Picture picture;

    public PrintDialogFragment(Picture picture) {
        this.picture = picture;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.print_message)
                .setPositiveButton(R.string.print_button, (dialog, which) -> {
                    // Bitmap.createBitmap rejects a zero width or height, so an empty picture
                    // still yields a 1 by 1 page.
                    Bitmap page = Bitmap.createBitmap(Math.max(1, picture.getWidth()), Math.max(1, picture.getHeight()), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(page);
                    // A new ARGB_8888 bitmap starts fully transparent. Filling it with white first
                    // makes the areas the picture does not draw print as white paper.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawPicture(picture);
                    PrintHelper printHelper = new PrintHelper(requireContext());
                    // Fit mode scales the whole bitmap onto the paper without cropping. For
                    // example, a tall page is shrunk until its height fits.
                    printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    printHelper.printBitmap(getString(R.string.print_job_name), page);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
