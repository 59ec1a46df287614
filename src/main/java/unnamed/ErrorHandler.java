/*
 * An RxJava error consumer that turns any failure into the listener's onError, without passing on
 * the throwable.
 */
package unnamed;

import com.drarora.nopalic.data.helpers.DialogHelper;

import io.reactivex.functions.Consumer;

public class ErrorHandler implements Consumer<Throwable> {

    public DialogHelper.OnDialogDownloadListener listener;

    public ErrorHandler(DialogHelper.OnDialogDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Throwable throwable) {
        listener.onError();
    }
}
