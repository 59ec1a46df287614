/*
 * Static helpers that build the add-on repository and check device state: whether both storage
 * permissions are held, asking for them when they are not, and whether a given package is
 * installed.
 */
package com.drarora.nopalic.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.drarora.nopalic.data.AddonRepository;
import com.drarora.nopalic.ui.activity.addon.AddonContract;

public class AppProvider {

    public static AddonContract.Repository getRepository(Context context) {
        return new AddonRepository(context.getApplicationContext());
    }

    /**
     * Requests both permissions together under request code 1 as soon as either is missing. A
     * false result therefore means a system prompt is pending, and the answer arrives in the
     * caller's onRequestPermissionsResult. For example, if only WRITE is denied, WRITE and READ
     * are both requested, in that order.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return false;
            }
        }
        return true;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters
            // here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
