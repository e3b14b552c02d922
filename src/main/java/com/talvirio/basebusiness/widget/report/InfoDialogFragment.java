/*
 * Builds a plain AlertDialog from the fragment's arguments, with a single button that dismisses
 * the fragment. Because the text comes from the arguments and not from fields, the dialog can be
 * rebuilt with the same content whenever onCreateDialog runs again.
 */
package com.talvirio.basebusiness.widget.report;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the explanation of a report chunk: arguments "title" and "text", one close button.
 */
public class InfoDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // With no arguments bundle, both title and message are null, and the dialog shows only its
        // button.
        Bundle args = getArguments();
        String title = args != null ? args.getString("title") : null;
        String text = args != null ? args.getString("text") : null;
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("我知道了", (dialog, which) -> dismiss())
                .create();
    }
}
