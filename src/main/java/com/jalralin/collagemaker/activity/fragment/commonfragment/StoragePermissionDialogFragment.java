/*
 * Builds an alert that explains how to grant storage permission. Its message is three string
 * resources joined by newlines. Its single button opens this app's details page in system
 * settings.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class StoragePermissionDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        String format = String.format("%s\n%s\n%s", getString(R.string.open_settings_0), getString(R.string.tap_permissions), getString(R.string.turn_on_storage));
        // The builder is made non-cancelable, and only a positive button is added.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext()).setCancelable(false).setTitle(getString(R.string.request_storage_rationale));
        builder.setPositiveButton(getString(R.string.open_settings_1), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI selects this app's own details page instead of the general
                // settings list.
                intent.setData(Uri.fromParts("package", StoragePermissionDialogFragment.this.getContext().getPackageName(), null));
                StoragePermissionDialogFragment.this.startActivity(intent);
            }
        });
        builder.setMessage(format);
        return builder.create();
    }
}
