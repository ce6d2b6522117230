package com.galsario.dragonball;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks runtime permissions only; it never shows a prompt.
 */
public class PermissionsUtil {
    /**
     * True only when every given permission is granted.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String... permission) {
        // With no permissions given, nothing is missing, so this is true.
        return missing(context, permission).length == 0;
    }

    /**
     * Reports the given permissions to the listener: granted when all are held, else denied with
     * the missing ones. The context may be the Application, which cannot show the system's
     * request dialog, so nothing is asked for.
     */
    public static void requestPermission(@NonNull Context context, @NonNull PermissionListener listener,
                                         @NonNull String... permission) {
        String[] denied = missing(context, permission);
        if (denied.length == 0) {
            // The listener gets the same array the caller passed.
            listener.permissionGranted(permission);
        } else {
            listener.permissionDenied(denied);
        }
    }

    /**
     * Keeps the given order and any duplicates; an empty input gives an empty array.
     */
    private static String[] missing(Context context, String[] permission) {
        ArrayList<String> denied = new ArrayList<>();
        for (String p : permission) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied.toArray(new String[0]);
    }
}
