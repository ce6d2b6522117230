/*
 * Callback for a permission request, told which permissions were granted or denied.
 */
package com.galsario.dragonball;

import android.support.annotation.NonNull;

public interface PermissionListener {
    public void permissionGranted(@NonNull String[] permission);
    public void permissionDenied(@NonNull String[] permission);
}
