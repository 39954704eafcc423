/*
 * An RxJava consumer that casts each emitted value to an AdResult and passes it, with the fragment
 * captured at construction, to OverflowAdClickListener.onAdSubscribed.
 */
package app.fusion.ui;

import com.zenmerex.moxie.fusion.view.FusionCountOverflowFragment;

import io.reactivex.functions.Consumer;

public final class FusionCountOverflowConsumer implements Consumer {
    private final FusionCountOverflowFragment fragment;

    public FusionCountOverflowConsumer(FusionCountOverflowFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Consume the given value.
     *
     * @param t the value
     */
    @Override
    public final void accept(Object t) {
        OverflowAdClickListener.onAdSubscribed(this.fragment, (app.ad.fallback.AdResult) t);
    }
}
