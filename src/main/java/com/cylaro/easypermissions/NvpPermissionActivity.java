/*
 * Runs one permission request as its own screen: start() stores the listener and launches the
 * intent, onCreate may show a rationale dialog before asking, and onRequestPermissionsResult sorts
 * the answers. A full grant calls onGranted; any denial shows a dialog whose buttons report
 * onDenied with the denied names, one of them after opening the settings page. All dialog texts,
 * the permission list and the package name come from intent extras, and the static listener is the
 * only state shared with the caller.
 */
package com.cylaro.easypermissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Asks for the permissions in its extras, reports the outcome to the listener handed over by
 * start(), then closes.
 */
public class NvpPermissionActivity extends AppCompatActivity {

    /**
     * Static because a listener cannot travel in the intent; each start() call replaces the
     * previous one.
     */
    private static PermissionListener permissionListener;

    private String[] permissions;

    /**
     * The listener must be stored before startActivity, since the new screen reads it when the
     * answers come back.
     */
    public static void start(Context context, Intent intent, PermissionListener listener) {
        permissionListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        CharSequence rationaleMessage = getIntent().getCharSequenceExtra("rationale_message");
        // A missing or empty rationale makes the request at once.
        if (TextUtils.isEmpty(rationaleMessage)) {
            requestPermissions();
        } else {
            // Not cancelable, so back or an outside tap cannot close it; the confirm button is the
            // way on to the request.
            new AlertDialog.Builder(this)
                    .setTitle(getIntent().getCharSequenceExtra("rationale_title"))
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(getIntent().getCharSequenceExtra("rationale_confirm_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions();
                        }
                    })
                    .show();
        }
    }

    private void requestPermissions() {
        // Calls the framework's two-argument requestPermissions; the code 10 is not checked when
        // the answer arrives.
        requestPermissions(permissions, 10);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final ArrayList<String> deniedPermissions = new ArrayList<>();
        // Answers pair by index: permissions {CAMERA, RECORD_AUDIO} with results {GRANTED, DENIED}
        // leave only RECORD_AUDIO in the list. Empty arrays leave it empty, which takes the
        // granted branch.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.isEmpty()) {
            permissionListener.onGranted();
            finish();
        } else {
            showDenyDialog(deniedPermissions);
        }
    }

    private void showDenyDialog(final ArrayList<String> deniedPermissions) {
        Intent intent = getIntent();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getCharSequenceExtra("deny_title"))
                .setMessage(intent.getCharSequenceExtra("deny_message"))
                .setCancelable(false)
                .setNegativeButton(intent.getCharSequenceExtra("denied_dialog_close_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportDenied(deniedPermissions);
                    }
                });
        // Without the extra, the settings button is shown.
        if (intent.getBooleanExtra("setting_button", true)) {
            CharSequence settingText = intent.getCharSequenceExtra("setting_button_text");
            builder.setPositiveButton(TextUtils.isEmpty(settingText) ? getString(ResourceIds.StringIds.setting) : settingText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the details page of the package named in "package_name", then
                            // reports the denial at once without waiting for the user to come
                            // back.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getIntent().getStringExtra("package_name"))));
                            reportDenied(deniedPermissions);
                        }
                    });
        }
        builder.show();
    }

    /**
     * Both deny buttons end here, so the listener hears the denied list once and the screen
     * closes.
     */
    private void reportDenied(ArrayList<String> deniedPermissions) {
        permissionListener.onDenied(deniedPermissions);
        finish();
    }
}
