/*
 * Pairs a SwitchView reference with the SwitchView.Callback type, defining no callback methods.
 */
package app.fusion.render;

import com.zenmerex.moxie.fusion.widget.SwitchView;

public class SwitchViewWrapper implements SwitchView.Callback {

    public final SwitchView switchView;

    public SwitchViewWrapper(SwitchView file) {
        this.switchView = file;
    }

}
