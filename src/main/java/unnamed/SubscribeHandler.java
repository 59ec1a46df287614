/*
 * An RxJava on-subscribe consumer that shows the listener's dialog as soon as a download
 * subscription starts, before any progress arrives. It does not keep the Disposable.
 */
package unnamed;

import com.drarora.nopalic.data.helpers.DialogHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SubscribeHandler implements Consumer<Disposable> {

    public DialogHelper.OnDialogDownloadListener listener;

    public SubscribeHandler(DialogHelper.OnDialogDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Disposable disposable) {
        listener.showDialog();
    }
}
