/*
 * Screen endpoint whose frames can be vetoed. With no VarRecoderProcessListener set it draws every
 * frame; with one set, it draws only when varRecoder() returns true.
 */
package com.talvetra.moment.gpufilter;

import com.talvetra.moment.renderline.baserenderline.ListenerHelper;

public class CodecTerminalEndpoint extends TerminalEndpoint {

    public ListenerHelper.VarRecoderProcessListener varRecoderProcessLister = null;

    @Override
    public void drawFrame() {
        if (varRecoderProcessLister == null || varRecoderProcessLister.varRecoder())
            super.drawFrame();
    }

    public void setVarRecoderProcessLister(ListenerHelper.VarRecoderProcessListener varRecoderProcessLister) {
        this.varRecoderProcessLister = varRecoderProcessLister;
    }

}
