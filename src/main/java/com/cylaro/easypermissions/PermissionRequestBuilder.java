/*
 * Collects a listener and permission names, then request() either reports success at once or
 * starts NvpPermissionActivity with the dialog settings packed as intent extras.
 * setPermissionListener() and setPermissions() must both be called before request(). The
 * constructor fills default close, confirm and deny texts from string resources, while the
 * rationale texts, deny title and setting-button text start null.
 */
package com.cylaro.easypermissions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PermissionRequestBuilder {

  private Context context;

  private String[] permissions;

  private PermissionListener listener;

  private CharSequence rationaleTitle;

  private CharSequence rationaleMessage;

  private CharSequence denyTitle;

  private CharSequence denyMessage;

  private boolean settingButton = true;

  private CharSequence deniedDialogCloseText;

  private CharSequence rationaleConfirmText;

  private CharSequence settingButtonText;

  public PermissionRequestBuilder(Context context) {
    this.context = context;
    this.deniedDialogCloseText = context.getString(ResourceIds.StringIds.cancel);
    this.rationaleConfirmText = context.getString(ResourceIds.StringIds.confirm);
    this.denyMessage = context.getString(ResourceIds.StringIds.deny_message);
  }

  /**
   * Both checks throw IllegalArgumentException and run before the SDK check, so a missing listener
   * or empty permission list fails on every Android version.
   */
  public void request() {
    if (listener == null) {
      throw new IllegalArgumentException("You must setPermissionListener() on PermissionRequestBuilder");
    }

    if (permissions == null || permissions.length == 0) {
      throw new IllegalArgumentException("You must setPermissions() on PermissionRequestBuilder");
    }

    // Below API 23 (M), permissions are granted at install time, so success is reported without
    // asking the helper.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      listener.onGranted();
      return;
    }

    // When the helper reports the permissions as held, only onGranted runs and no activity is
    // started.
    if (PermissionHelper.hasPermissions(context, permissions)) {
      listener.onGranted();
    } else {
      Intent intent = new Intent(context, NvpPermissionActivity.class);
      intent.putExtra("permissions", permissions);
      intent.putExtra("rationale_title", rationaleTitle);
      intent.putExtra("rationale_message", rationaleMessage);
      intent.putExtra("deny_title", denyTitle);
      intent.putExtra("deny_message", denyMessage);
      intent.putExtra("package_name", context.getPackageName());
      intent.putExtra("setting_button", settingButton);
      intent.putExtra("denied_dialog_close_text", deniedDialogCloseText);
      intent.putExtra("rationale_confirm_text", rationaleConfirmText);
      intent.putExtra("setting_button_text", settingButtonText);
      // NEW_TASK is needed because context may not be an Activity, and starting an activity from a
      // non-Activity context without this flag throws.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

      // The listener goes to start() as an object rather than inside the intent, and the
      // permissions are marked only after the activity has been launched.
      NvpPermissionActivity.start(context, intent, listener);
      PermissionHelper.markRequested(context, permissions);
    }
  }

  public PermissionRequestBuilder setPermissionListener(PermissionListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Keeps the varargs array as given; calling with no arguments stores a zero-length array, which
   * request() rejects.
   */
  public PermissionRequestBuilder setPermissions(String... permissions) {
    this.permissions = permissions;

    return this;
  }

}
