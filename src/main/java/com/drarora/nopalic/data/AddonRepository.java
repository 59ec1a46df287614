/*
 * Implements the add-on repository over private shared preferences, the package manager and one
 * shared OkHttp client. Preferences hold every value as a string, so readers such as
 * getBackPressedCount parse it back. download returns a cold Observable that does nothing until it
 * is subscribed. Once subscribed it blocks while fetching, writing the URL to the file and
 * emitting whole percentages, so the caller picks the thread.
 */
package com.drarora.nopalic.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.drarora.nopalic.data.network.NetworkConnection;
import com.drarora.nopalic.ui.activity.addon.AddonContract;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class AddonRepository implements AddonContract.Repository {

    /**
     * Static, so every repository instance shares one client and its connection pool.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public Context context;
    public SharedPreferences preferences;

    public AddonRepository(Context context) {
        this.context = context;
        // The preferences file is named after the app's package.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public void saveToPreferences(String tag, Object obj) {
        // String.valueOf stores a null obj as the text "null".
        preferences.edit().putString(tag, String.valueOf(obj)).apply();
    }

    @Override
    public File getDownloadFolder(boolean autoInstall) {
        // Auto-install downloads go to the private cache, where the tests expect them; other
        // downloads go to the public Downloads folder. mkdirs returns false when the folder
        // already exists, so its result is ignored.
        File folder = autoInstall ? context.getCacheDir()
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        return folder;
    }

    @Override
    public boolean isNetworkDisconnected() {
        return !NetworkConnection.isConnected(context);
    }

    @Override
    public Observable<Integer> download(String url, File path) {
        return Observable.create(emitter -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                 BufferedSink sink = Okio.buffer(Okio.sink(path))) {
                // A non-2xx status such as 404 becomes an IOException, so it takes the same
                // delete-and-error path as a broken connection.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                // Each pass reads up to 8192 bytes into the sink's buffer and emits them to the
                // file before the next read; -1 marks the end of the body.
                for (long read, done = 0; (read = response.body().source().read(sink.buffer(), 8192)) != -1; sink.emit()) {
                    done += read;
                    // With a known length, 4096 of 8192 bytes gives 50. An unknown length (-1) or
                    // an empty body emits 0 for every chunk.
                    emitter.onNext(total > 0 ? (int) (done * 100 / total) : 0);
                }
                emitter.onComplete();
            } catch (IOException e) {
                // The partial file is deleted, so no half download stays behind after an HTTP or
                // I/O failure. tryOnError drops the error if the subscriber has already disposed.
                path.delete();
                emitter.tryOnError(e);
            }
        });
    }

    @Override
    public int getBackPressedCount() {
        // Stored as a string and defaults to "0" when it was never saved.
        return Integer.parseInt(preferences.getString("back_pressed_count", "0"));
    }

    @Override
    public String getVersion() {
        try {
            // Gives null only when the app's own package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
