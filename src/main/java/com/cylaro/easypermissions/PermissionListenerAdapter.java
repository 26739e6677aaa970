/*
 * Gives empty bodies for both listener callbacks, so a subclass overrides only the one it needs.
 */
package com.cylaro.easypermissions;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public abstract class PermissionListenerAdapter implements PermissionListener {

  @Override public void onGranted() {
  }

  @Override public void onDenied(@NonNull ArrayList<String> deniedPermissions) {
  }
}
