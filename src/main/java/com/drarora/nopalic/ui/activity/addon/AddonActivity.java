/*
 * Shows one addon passed in the launching Intent, with its preview pages and one install button
 * for each non-empty download URL. A button tap stores the URL and the install flag in pendingUrl
 * and installAfterDownload. downloadAddon then checks the purchase and whether Minecraft is
 * installed before handing the URL to the presenter. The presenter reports back through a download
 * listener that drives a non-cancelable progress dialog and, on completion, installs the file or
 * closes the screen. When storage permission is not yet granted, onRequestPermissionsResult
 * resumes the same pending download.
 */
package com.drarora.nopalic.ui.activity.addon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.drarora.nopalic.R;
import com.drarora.nopalic.app.AppProvider;
import com.drarora.nopalic.data.billing.BillingManager;
import com.drarora.nopalic.data.helpers.DialogHelper;
import com.drarora.nopalic.data.helpers.MinecraftHelper;
import com.drarora.nopalic.data.model.Addon;
import com.drarora.nopalic.ui.activity.billing.BillingActivity;
import com.drarora.nopalic.ui.adapter.preview.PreviewAdapter;
import com.drarora.nopalic.utils.ViewUtils;
import com.github.lzyzsd.circleprogress.CircleProgress;

import java.io.File;
import java.util.Objects;

/**
 * Activity for addon preview, install and download functions
 * For details look {@link AddonContract.View}
 */
public class AddonActivity extends AppCompatActivity implements AddonContract.View {

    public AddonContract.Presenter presenter;
    public String pendingUrl;
    public boolean installAfterDownload;
    public BillingManager billingManager;

    public ConstraintLayout parentLayout;
    public Dialog downloadDialog;
    public CircleProgress progressBar;
    public TextView dialogInfoText;
    public Addon addon;
    public ImageView errorIcon;

    public static final String KEY_ADDON_CACHE_PATH = "ib_key_intent_addon_cache_path";
    public static final int REQUEST_CODE = 10;
    public static final int RESULT_CODE = 7;

    /**
     * Starts this screen with the addon under the "ib_key_addon_intent" extra and with
     * REQUEST_CODE, so the parent receives the result in its onActivityResult.
     */
    public static void startForResult(Activity parent, Addon addon) {
        Intent intent = new Intent(parent, AddonActivity.class);
        intent.putExtra("ib_key_addon_intent", addon);
        parent.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addon);

        final Toolbar toolbar = findViewById(R.id.activity_addon_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        parentLayout = findViewById(R.id.activity_addon_layout_parent);

        TextView title = findViewById(R.id.activity_map_title);
        TextView description = findViewById(R.id.activity_map_description);

        Button behaviorButton = findViewById(R.id.activity_addon_btn_install_behavior);
        Button resourceButton = findViewById(R.id.activity_addon_btn_install_resources);

        // The key must match the one written in startForResult.
        addon = getIntent().getParcelableExtra("ib_key_addon_intent");

        if (addon != null) {
            title.setText(addon.getTitle());
            description.setText(addon.getDescription());
        }

        // Both buttons set installAfterDownload to true, so a finished download is installed
        // rather than closing the screen. The URL is kept in pendingUrl so the permission callback
        // can retry it, and without permission no download starts here.
        behaviorButton.setOnClickListener(v -> {
            installAfterDownload = true;
            pendingUrl = addon.getBehaviorUrl();
            if (AppProvider.isStoragePermissionGranted(this)) {
                downloadAddon(pendingUrl, installAfterDownload);
            }
        });
        resourceButton.setOnClickListener(v -> {
            installAfterDownload = true;
            pendingUrl = addon.getResourceUrl();
            if (AppProvider.isStoragePermissionGranted(this)) {
                downloadAddon(pendingUrl, installAfterDownload);
            }
        });
        // A button is hidden when its URL is null or empty, so only parts that can be downloaded
        // can be tapped.
        if (addon.getResourceUrl() == null || addon.getResourceUrl().isEmpty()) {
            resourceButton.setVisibility(View.GONE);
        } else {
            resourceButton.setVisibility(View.VISIBLE);
        }
        if (addon.getBehaviorUrl() == null || addon.getBehaviorUrl().isEmpty()) {
            behaviorButton.setVisibility(View.GONE);
        } else {
            behaviorButton.setVisibility(View.VISIBLE);
        }

        if (addon != null) {
            ViewPager viewPager = findViewById(R.id.activity_addon_view_pager);
            viewPager.setAdapter(new PreviewAdapter(this, addon.getPreview()));
        }

        // The same BillingManager is shared with the presenter, which destroys it in its
        // onDestroy.
        billingManager = new BillingManager(this);
        presenter = new AddonPresenter(this, AppProvider.getRepository(this), billingManager);
        presenter.init();
    }

    /**
     * The checks run in order. Without a purchase the billing screen opens whatever autoInstall
     * is. With a purchase and autoInstall true, a missing Minecraft app gives a snack bar. Only
     * otherwise does the presenter download.
     */
    public final void downloadAddon(String url, boolean autoInstall) {
        if (!billingManager.isPurchased()) {
            openBillingActivity();
        } else if (autoInstall && !AppProvider.isAppInstalled(this, "com.mojang.minecraftpe")) {
            ViewUtils.showSnackBar(this, parentLayout, getResources().getString(R.string.text_app_is_not_found));
        } else {
            presenter.download(url, autoInstall, new DialogHelper.OnDialogDownloadListener() {

                @Override
                public void showDialog() {
                    // Creates a fresh dialog for each download and keeps its views in fields, so
                    // onError, onProgress and setDialogInfo can update them later.
                    downloadDialog = new Dialog(AddonActivity.this);
                    downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    downloadDialog.setContentView(R.layout.dialog_download);
                    dialogInfoText = downloadDialog.findViewById(R.id.dialog_text_info_process);
                    errorIcon = downloadDialog.findViewById(R.id.dialog_download_ic_error);
                    errorIcon.setVisibility(View.GONE);
                    progressBar = downloadDialog.findViewById(R.id.dialog_circle_progress);
                    progressBar.setVisibility(View.VISIBLE);
                    Objects.requireNonNull(downloadDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The dialog cannot be dismissed while the download runs; onError makes it
                    // cancelable again.
                    downloadDialog.setCancelable(false);
                    downloadDialog.show();
                }

                @Override
                public void onComplete(File file) {
                    // The presenter calls onComplete directly when the file already exists,
                    // without creating a new dialog, so downloadDialog may be null here.
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // Reads the field rather than the autoInstall argument; the buttons set the
                    // field to true and pass that same value as the argument.
                    if (installAfterDownload) {
                        MinecraftHelper.installAddon(AddonActivity.this, file);
                    } else {
                        onBackPressed();
                    }
                }

                @Override
                public void onError() {
                    // Does nothing when no dialog was created; otherwise it swaps the progress
                    // ring for the error icon and lets the user close the dialog.
                    if (downloadDialog != null) {
                        dialogInfoText.setText(getResources().getString(R.string.text_download_error));
                        progressBar.setVisibility(View.GONE);
                        errorIcon.setVisibility(View.VISIBLE);
                        downloadDialog.setCancelable(true);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes the stored download only when the first two permission results are both granted;
        // requestCode is not checked.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (!pendingUrl.isEmpty()) {
                downloadAddon(pendingUrl, installAfterDownload);
            }
        }
    }

    @Override
    public void setDialogInfo(String info) {
        // Before showDialog runs there is no text view, so the info is dropped.
        if (dialogInfoText != null) {
            dialogInfoText.setText(info);
        }
    }

    @Override
    public void errorConnection() {
        ViewUtils.showSnackBar(this, parentLayout, getResources().getString(R.string.text_internet_connection_error));
    }

    @Override
    public void openBillingActivity() {
        BillingActivity.startForResult(this, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 304 returns 321, the same code is passed on
        // as this screen's result.
        if (requestCode == 304 && resultCode == 321) {
            setResult(321);
        }
    }

    @Override
    public void onDestroy() {
        // Through the presenter, disposes running download subscriptions and destroys the billing
        // manager.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onSupportNavigateUp and onComplete also route through here, so the up arrow and a
        // finished download that is not installed both close the screen the same way.
        presenter.onBackPressed();
    }
}
