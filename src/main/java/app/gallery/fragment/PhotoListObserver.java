/*
 * Rx observer for the directory lists loaded by the picker fragment. Its subscription is added to
 * the fragment's disposables container. Each emitted list goes to the directory popup and then, if
 * set, to the picker callback. Errors are only logged under the Gallery tag, and completion does
 * nothing.
 */
package app.gallery.fragment;

import com.galravan.mdlog.MDLog;
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PhotoListObserver implements Observer {
    public final MediaPickerFragment fragment;

    public PhotoListObserver(MediaPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        fragment.disposables.add(d);
    }

    @Override
    public void onError(Throwable throwable) {
        MDLog.printErrStackTrace("Gallery", throwable);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object o) {
        // The emitted value is cast to List without checks; any other type throws
        // ClassCastException here.
        List photos = (List) o;
        fragment.dirPopup.setDirectories(photos);
        if (fragment.pickerCallback != null) {
            fragment.pickerCallback.onDirectoriesLoaded(photos);
        }
    }
}
