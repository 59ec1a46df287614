/*
 * Derives a file extension from a download URL, and hands a downloaded file to the fixed target
 * package through this app's FileProvider.
 */
package com.drarora.nopalic.data.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class MinecraftHelper {

    // The extension of the URL's last path segment with its dot, or "" where it has none
    public static String getTerminationFile(String url) {
        // String.valueOf turns a URL with no path segment into "null", which has no dot and so
        // gives "". For example, a URL ending in /a.mcpack gives ".mcpack".
        String name = String.valueOf(Uri.parse(url).getLastPathSegment());
        return name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
    }

    public static void installAddon(Context context, File file) {
        // The authority must match the provider declared as package name plus ".provider". The
        // read-grant flag lets the target package open the content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                .setPackage("com.mojang.minecraftpe")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
