/*
 * Defines the presenter, repository and view roles for the addon screen. The activity calls the
 * presenter, which reads and downloads through the repository and reports back through the view.
 */
package com.drarora.nopalic.ui.activity.addon;

import com.drarora.nopalic.data.helpers.DialogHelper;

import io.reactivex.Observable;

import java.io.File;

/**
 * Contract for {@link AddonActivity}
 */
public interface AddonContract {

    interface Presenter {
        void init();
        void download(String url, boolean autoInstall, DialogHelper.OnDialogDownloadListener listener);
        void onDestroy();
        void onBackPressed();
    }

    interface Repository {
        void saveToPreferences(String tag, Object obj);
        File getDownloadFolder(boolean autoInstall);
        boolean isNetworkDisconnected();
        /**
         * Emits integer progress values while url is downloaded into path.
         */
        Observable<Integer> download(String url, File path);
        int getBackPressedCount();
        String getVersion();
    }

    public interface View {
        void openBillingActivity();
        void setDialogInfo(String info);
        void errorConnection();
    }
}
