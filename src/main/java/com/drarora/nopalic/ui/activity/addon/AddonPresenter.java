/*
 * Handles downloads for the addon screen: it checks connectivity, derives a cache file name from
 * the URL, and either reuses an existing file or streams progress from the repository to the
 * listener. Subscriptions are collected so that onDestroy can cancel them along with the billing
 * manager.
 */
package com.drarora.nopalic.ui.activity.addon;

import com.drarora.nopalic.data.billing.BillingManager;
import com.drarora.nopalic.data.helpers.DialogHelper;
import com.drarora.nopalic.data.helpers.MinecraftHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import unnamed.FileNameBuilder;
import unnamed.ErrorHandler;
import unnamed.SubscribeHandler;

/**
 * Presenter for addon activity.
 * For details look {@link AddonContract.Presenter}
 */
public class AddonPresenter implements AddonContract.Presenter {

    public AddonContract.View view;
    public AddonContract.Repository repository;
    public BillingManager billingManager;
    public CompositeDisposable disposables = new CompositeDisposable();

    public AddonPresenter(AddonContract.View view, AddonContract.Repository repository, BillingManager billingManager) {
        this.view = view;
        this.repository = repository;
        this.billingManager = billingManager;
    }

    @Override
    public void init() {

    }

    @Override
    public void download(String url, boolean autoInstall, DialogHelper.OnDialogDownloadListener listener) {
        if (repository.isNetworkDisconnected()) {
            view.errorConnection();
        } else {
            // The name joins the "Addon" prefix, url.hashCode() and the termination that
            // MinecraftHelper derives from the URL, inside a folder chosen by autoInstall, so the
            // same URL targets the same file each time.
            File path = new File(
                    repository.getDownloadFolder(autoInstall),
                    FileNameBuilder.newBuilder("Addon")
                            .append(url.hashCode())
                            .append(MinecraftHelper.getTerminationFile(url))
                            .toString());
            // An existing file completes at once without subscribing, so neither the subscribe
            // handler nor any progress callback runs.
            if (path.exists()) {
                listener.onComplete(path);
            } else {
                // The download work runs on the io scheduler, while progress, errors and
                // completion reach the listener on the main thread.
                Disposable disposable = repository.download(url, path)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new SubscribeHandler(listener))
                        .subscribe(listener::onProgress, new ErrorHandler(listener), () -> listener.onComplete(path));
                disposables.add(disposable);
            }
        }
    }

    @Override
    public void onDestroy() {
        // After dispose, the CompositeDisposable also disposes anything that is added to it later.
        disposables.dispose();
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {

    }
}
