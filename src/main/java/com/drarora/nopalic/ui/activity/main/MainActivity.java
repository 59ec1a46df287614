/*
 * The launcher screen. A ListView built in code is the whole content view. The catalogue is
 * fetched on an I/O thread and delivered on the main thread, and tapping a row opens that add-on's
 * detail activity for a result.
 */
package com.drarora.nopalic.ui.activity.main;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarora.nopalic.R;
import com.drarora.nopalic.data.model.Addon;
import com.drarora.nopalic.data.network.request.NetworkService;
import com.drarora.nopalic.ui.activity.addon.AddonActivity;
import com.drarora.nopalic.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp.launch finds the list because it is the only child of the content frame.
        listView = new ListView(this);
        setContentView(listView);
        // On failure nothing is set on the list, so it stays empty behind the connection snackbar.
        new NetworkService().requestAddons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAddons, error -> ViewUtils.showSnackBar(this, listView,
                        getString(R.string.text_internet_connection_error)));
    }

    public void showAddons(List<Addon> addons) {
        // Each row shows Addon.toString, the title.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, addons));
        // Uses the same list the adapter shows, so a tapped position maps to its add-on.
        listView.setOnItemClickListener((parent, view, position, id) -> AddonActivity.startForResult(this, addons.get(position)));
    }
}
