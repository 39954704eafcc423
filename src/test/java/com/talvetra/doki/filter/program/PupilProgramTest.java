package com.talvetra.doki.filter.program;

import static org.junit.Assert.assertTrue;

import com.talvetra.doki.DokiContextHolder;
import com.talvetra.doki.media.entity.FaceParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One eye's pupil colouring: it draws once it has a face, the colour lookup and the pupil mask. */
@RunWith(RobolectricTestRunner.class)
public class PupilProgramTest {

    @Test
    public void aFaceAndALookupMakeItDrawable() {
        // As the app's start does, before any filter runs.
        DokiContextHolder.sAppContext = RuntimeEnvironment.getApplication();
        PupilProgram program = new PupilProgram();
        program.setLookupPath("/makeup/pupil/lookup.png");
        program.setFaceParameter(new FaceParameter());
        assertTrue(program.isDrawable());
    }

    @Test
    public void aClosedEyeIsStillClosedWhenDrawn() {
        DokiContextHolder.sAppContext = RuntimeEnvironment.getApplication();
        PupilProgram program = new PupilProgram();
        program.setLookupPath("/makeup/pupil/lookup.png");
        program.setFaceParameter(new FaceParameter());
        program.setEyeClosed(true);
        program.drawFrame();
        assertTrue(program.getMEyeClosed());
    }
}
