/*
 * Feeds throwables to MakeFailedMsg.Companion.fromThrowable and checks the code, title and panel
 * action it derives. A server ApiException carrying a makeError wins even when wrapped. Otherwise
 * network and timeout causes map to fixed codes, and any other failure falls back to 160000 with
 * the root cause's message.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;

import app.api.ApiException;
import app.api.DialogConfig;
import app.api.action.ErrorInfo;
import app.api.action.PanelAction;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The failure message a fusion shows: the cause found in the chain picks the code and the text. */
@RunWith(RobolectricTestRunner.class)
public class MakeFailedMsgTest {

    @Test
    public void serverMakeErrorWinsOverNetworkCauses() {
        ErrorInfo info = new ErrorInfo();
        info.code = 40021;
        info.title = "Face not found";
        // Action 3 is read back as PanelAction.VERIFY_IMAGE.
        info.action = 3;
        DialogConfig ecmd = new DialogConfig();
        ecmd.makeError = info;
        // The ApiException sits one level down as a cause, so the lookup has to walk the cause
        // chain rather than inspect only the outer exception.
        Throwable wrapped = new RuntimeException(new ApiException(400, "bad", ecmd));

        MakeFailedMsg msg = MakeFailedMsg.Companion.fromThrowable(wrapped);

        assertEquals(40021, msg.getCode());
        assertEquals("Face not found", msg.getTitle());
        assertEquals(PanelAction.VERIFY_IMAGE, msg.getErrorAction());
    }

    @Test
    public void networkAndTimeoutCausesGetTheirCodes() {
        MakeFailedMsg noHost = MakeFailedMsg.Companion.fromThrowable(
                new RuntimeException(new UnknownHostException("x")));
        assertEquals(160001, noHost.getCode());
        assertEquals(PanelAction.CLOSE_PANEL, noHost.getErrorAction());

        // A bare TimeoutException with no cause still maps to its own code, 160004, and to the
        // task_timeout string as title.
        MakeFailedMsg timeout = MakeFailedMsg.Companion.fromThrowable(new TimeoutException());
        assertEquals(160004, timeout.getCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.zenmerex.pep.R.string.task_timeout),
                timeout.getTitle());

        MakeFailedMsg plain = MakeFailedMsg.Companion.fromThrowable(
                new RuntimeException("outer", new IllegalStateException("root")));
        // The title is "root" and not "outer": the message comes from the innermost cause.
        assertEquals(160000, plain.getCode());
        assertEquals("root", plain.getTitle());
    }
}
