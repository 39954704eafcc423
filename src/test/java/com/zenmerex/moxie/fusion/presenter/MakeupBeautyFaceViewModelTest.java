/*
 * Checks how MakeupBeautyFaceViewModel records liquify strokes. Adding a stroke updates the
 * stroke-list LiveData and marks the liquify action as modified. The view model's command manager
 * can undo and redo that addition, and resetAll empties the list and clears the mark. Each test
 * builds the view model on an empty SavedStateHandle.
 */
package com.zenmerex.moxie.fusion.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;
import app.fusion.task.EditorAction;
import com.mm.mediasdk.bean.LiquefactionData;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Liquify strokes in the beauty panel go through the undo history. */
@RunWith(RobolectricTestRunner.class)
public class MakeupBeautyFaceViewModelTest {

    @Test
    public void aStrokeIsUndoneAndRedoneAndLiquifyStaysMarkedModified() {
        MakeupBeautyFaceViewModel vm = new MakeupBeautyFaceViewModel(new SavedStateHandle());
        // The stroke's numbers are arbitrary inputs; the test only checks whether this stroke is
        // in the list.
        LiquefactionData stroke = new LiquefactionData(new double[9], 1f, 2f, 3f, 4f, 10f, 0.5f, true);

        vm.addLiquefactionData(stroke);
        assertEquals(List.of(stroke), vm.getLiquefactionDataLiveData().getValue());
        assertTrue(vm.getModifyStatusLiveData(EditorAction.ADJUST_LIQUEFACTION).getValue());

        // Undo takes back the stroke added last. The Status it returns reports that a redo is now
        // possible.
        ProcessCommandManager.Status undone = vm.getCommandManager().undo();
        assertEquals(List.of(), vm.getLiquefactionDataLiveData().getValue());
        assertTrue(undone.getCanRedo());
        // once set, liquify stays modified when its strokes are taken back
        assertTrue(vm.getModifyStatusLiveData(EditorAction.ADJUST_LIQUEFACTION).getValue());

        // Redo puts the same stroke back, so the list again holds just that one stroke.
        vm.getCommandManager().redo();
        assertEquals(List.of(stroke), vm.getLiquefactionDataLiveData().getValue());
    }

    @Test
    public void resetAllClearsTheLiquifyMark() {
        MakeupBeautyFaceViewModel vm = new MakeupBeautyFaceViewModel(new SavedStateHandle());
        vm.addLiquefactionData(new LiquefactionData(new double[9], 1f, 2f, 3f, 4f, 10f, 0.5f, true));

        // Unlike undo, resetAll also sets the liquify modified flag back to false while it empties
        // the list.
        vm.resetAll();
        assertEquals(List.of(), vm.getLiquefactionDataLiveData().getValue());
        assertFalse(vm.getModifyStatusLiveData(EditorAction.ADJUST_LIQUEFACTION).getValue());
    }
}
