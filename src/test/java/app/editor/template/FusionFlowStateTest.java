/*
 * Checks FusionFlowState's two range predicates: which states belong to the dress action process
 * and which to its server-making part.
 */
package app.editor.template;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dress action part of a fusion flow, told by the states' codes. */
@RunWith(RobolectricTestRunner.class)
public class FusionFlowStateTest {

    @Test
    public void dressActionStepsAreTheCodesFromLocalActionToVideoResult() {
        // The local action and the video result handling both fall inside the dress action
        // process.
        assertTrue(FusionFlowState.FLOW_DRESS_LOCAL_ACTION.isInDressActionProcess());
        assertTrue(FusionFlowState.FLOW_HANDLE_VIDEO_RESULT.isInDressActionProcess());
        // The cloth download and makeup task states fall outside it.
        assertFalse(FusionFlowState.FLOW_DOWNLOAD_CLOTH_SUCCESS.isInDressActionProcess());
        assertFalse(FusionFlowState.FLOW_CREATE_MAKEUP_TASK.isInDressActionProcess());
        // The server part leaves out the local action.
        assertFalse(FusionFlowState.FLOW_DRESS_LOCAL_ACTION.isInDressActionServerMakingProcess());
        // The dress action task check belongs to the server-making part.
        assertTrue(FusionFlowState.FLOW_CHECK_DRESS_ACTION_TASK.isInDressActionServerMakingProcess());
    }
}
