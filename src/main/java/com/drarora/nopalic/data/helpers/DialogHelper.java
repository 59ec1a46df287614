/*
 * Callbacks a download reports to: dialog shown, progress percent, finished file and error.
 */
package com.drarora.nopalic.data.helpers;

import java.io.File;

public class DialogHelper {

    public interface OnDialogDownloadListener {
        void showDialog();
        void onComplete(File file);
        void onError();
        void onProgress(int progress);
    }
}
