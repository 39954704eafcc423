/*
 * Acts as a PullScaleLayout.Listener that keeps the CardPreviewFragment it is given; this class
 * itself declares no listener methods.
 */
package app.cardpreview.callback;

import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment;
import com.zenmerex.moxie.home.cardpreview.view.PullScaleLayout;

/**
 * Preview Scale Listener
 *
 */

public final class CardPreviewScaleListener implements PullScaleLayout.Listener {

    private final CardPreviewFragment cardPreviewFragment;

    public CardPreviewScaleListener(CardPreviewFragment fragment) {
        this.cardPreviewFragment = fragment;
    }
}
