package com.cylaro.easypermissions;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * Receives the result of PermissionRequestBuilder.request(), which on success may arrive
 * synchronously.
 */
public interface PermissionListener {

    /**
     * Call when permission granted
     */
    void onGranted();

    /**
     * Call when permission denied
     *
     * @param deniedPermissions denied permissions
     */
    void onDenied(@NonNull ArrayList<String> deniedPermissions);

}
