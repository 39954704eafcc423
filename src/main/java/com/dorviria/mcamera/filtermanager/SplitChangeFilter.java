/*
 * Builds a group filter graph in which two swappable filters both receive the input frame and feed
 * slots 0 and 1 of a private two-input mix filter. The mix filter's output goes to the group
 * itself as its terminal. changeFilter rewires the two inputs and returns filters that are no
 * longer used. stash and unStash use the same rewiring to swap the pair for two pass-through
 * filters and back. Mix, orientation, angle and centre are volatile fields that can be written
 * from any thread and are sent as uniforms on each draw. The swapping methods lock the group and
 * the mix filter so that two swaps do not interleave.
 */
package com.dorviria.mcamera.filtermanager;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

/**
 * Switches between two preset filters with a moving split line. Every frame goes to both filters;
 * the split shows the first filter on one side of the line and the second on the other. The mix is
 * the place of the line: horizontally the first filter covers x below the mix, vertically it covers
 * y from the mix on, so a mix of 0 shows only the second filter horizontally and only the first
 * vertically (callers hand the pair over in the matching order). The line can be turned by an angle
 * around a centre point.
 */
public class SplitChangeFilter extends GroupFilter {

    private final SplitMixFilter mixFilter = new SplitMixFilter();
    private BasicFilter firstFilter;
    private BasicFilter secondFilter;
    private BasicFilter stashedFirst;
    private BasicFilter stashedSecond;

    public SplitChangeFilter(BasicFilter first, BasicFilter second) {
        // The mix filter targets the group and is registered as its terminal, which is the group's
        // route to its own targets.
        mixFilter.addTarget(this);
        registerTerminalFilter(mixFilter);
        // There is no current pair yet, so changeFilter detaches nothing and returns an empty list
        // here.
        changeFilter(first, second);
    }

    /**
     * Puts the pair in place and returns the filters it replaced that are no longer used, for the
     * caller to destroy on the GL thread.
     */
    public synchronized List<BasicFilter> changeFilter(BasicFilter first, BasicFilter second) {
        BasicFilter oldFirst = firstFilter;
        BasicFilter oldSecond = secondFilter;
        detach(oldFirst);
        detach(oldSecond);
        firstFilter = first;
        secondFilter = second;
        // Clearing texturesReceived under the mix filter's lock discards textures the old pair
        // already delivered, so a mix that waits for both inputs does not combine an old texture
        // with a new one.
        synchronized (mixFilter) {
            mixFilter.clearRegisteredFilterLocations();
            mixFilter.texturesReceived.clear();
            // The slot numbers match the shader: slot 0 becomes texture 0, the first filter's
            // output, and slot 1 the second's.
            attach(first, 0);
            attach(second, 1);
        }
        // An old filter is released only if it is not in the new pair and not listed yet. Passing
        // a filter back in, or putting one filter in both slots, never releases it while it is
        // still in use. For example, old (A,B) and new (B,C) release only A.
        List<BasicFilter> released = new ArrayList<>();
        addReleased(released, oldFirst);
        addReleased(released, oldSecond);
        return released;
    }

    private void addReleased(List<BasicFilter> released, BasicFilter old) {
        if (old != null && old != firstFilter && old != secondFilter && !released.contains(old)) {
            released.add(old);
        }
    }

    private void detach(BasicFilter filter) {
        if (filter == null) {
            return;
        }
        // Cuts the old filter off from the mix and removes it from both the group's initial list
        // and its filter list.
        filter.removeTarget(mixFilter);
        removeInitialFilter(filter);
        removeFilter(filter);
    }

    private void attach(BasicFilter filter, int location) {
        filter.addTarget(mixFilter);
        mixFilter.registerFilterLocation(filter, location);
        registerInitialFilter(filter);
    }

    public void changeMix(float mix) {
        // Takes effect on the next draw. The line sits at this texture coordinate, so without a
        // turn a value below 0 or above 1 shows one filter everywhere.
        mixFilter.mix = mix;
    }

    /**
     * Turns the split line by the angle (degrees) around the centre (texture coordinates, 0..1).
     */
    public void changeAngleAndCenter(float angle, PointF center) {
        // Stored in radians for the shader's cos and sin; 90 becomes about 1.5708. A null centre
        // keeps the previous one, which starts at 0.5,0.5.
        mixFilter.angle = (float) Math.toRadians(angle);
        if (center != null) {
            mixFilter.centerX = center.x;
            mixFilter.centerY = center.y;
        }
    }

    public void setVSplit(boolean vSplit) {
        mixFilter.vSplit = vSplit;
    }

    /**
     * Sets the pair aside and shows the frame unfiltered (two pass-through filters) until
     * {@link #unStash()}. A pair stashed before and never taken back is released.
     */
    public synchronized List<BasicFilter> stash() {
        // Any pair left from an earlier stash is released first, and then the current pair is set
        // aside.
        List<BasicFilter> released = new ArrayList<>();
        addStashedTo(released);
        stashedFirst = firstFilter;
        stashedSecond = secondFilter;
        // The pair this replaces is the one just set aside, so changeFilter's released list is
        // dropped; those filters must stay alive for unStash.
        changeFilter(new NormalFilter(), new NormalFilter());
        return released;
    }

    /**
     * Puts the stashed pair back and releases the pass-through filters; with nothing stashed the
     * current pair stays and nothing is released.
     */
    public synchronized List<BasicFilter> unStash() {
        // Both halves must be stashed. A successful unStash empties the stash, so a second call
        // returns an empty list.
        if (stashedFirst == null || stashedSecond == null) {
            return new ArrayList<>();
        }
        // The released list holds the pass-through filters, since they are not part of the
        // restored pair.
        List<BasicFilter> released = changeFilter(stashedFirst, stashedSecond);
        stashedFirst = null;
        stashedSecond = null;
        return released;
    }

    private void addStashedTo(List<BasicFilter> released) {
        if (stashedFirst != null) {
            released.add(stashedFirst);
        }
        // Skips the second when both slots held the same filter, so it is not released twice.
        if (stashedSecond != null && stashedSecond != stashedFirst) {
            released.add(stashedSecond);
        }
        stashedFirst = null;
        stashedSecond = null;
    }

    /** Two inputs: slot 0 the first filter's output, slot 1 the second's. */
    private static class SplitMixFilter extends MultiInputFilter {
        private static final String UNIFORM_MIX = "mixValue";
        private static final String UNIFORM_VSPLIT = "vSplit";
        private static final String UNIFORM_ANGLE = "angle";
        private static final String UNIFORM_CENTER = "center";

        /**
         * Volatile because the setters write these from the caller's thread and passShaderValues
         * reads them on the GL thread.
         */
        volatile float mix;
        volatile boolean vSplit;
        volatile float angle;
        volatile float centerX = 0.5f;
        volatile float centerY = 0.5f;
        /**
         * Valid only after initShaderHandles has run for the current program; a location of -1,
         * for a uniform the shader lacks, is ignored by glUniform.
         */
        private int mixHandle;
        private int vSplitHandle;
        private int angleHandle;
        private int centerHandle;

        SplitMixFilter() {
            super(2);
        }

        @Override
        public void initShaderHandles() {
            super.initShaderHandles();
            mixHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_MIX);
            vSplitHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_VSPLIT);
            angleHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_ANGLE);
            centerHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER);
        }

        @Override
        public void passShaderValues() {
            // The split values are read once per draw, so a change between frames shows on the
            // next frame.
            super.passShaderValues();
            GLES20.glUniform1f(mixHandle, mix);
            GLES20.glUniform1f(vSplitHandle, vSplit ? 1.0f : 0.0f);
            GLES20.glUniform1f(angleHandle, angle);
            GLES20.glUniform2f(centerHandle, centerX, centerY);
        }

        @Override
        public String getFragmentShader() {
            // Turns the texture coordinate by the angle around the centre, then compares it with
            // the mix: vertically a pixel shows the first filter where the turned y is at least
            // the mix, horizontally where the turned x is below it. For example, with no turn, a
            // horizontal split and a mix of 0.3, x 0.2 shows the first filter and x 0.5 the
            // second. Both textures are sampled at the unturned coordinate, so only the line
            // turns, not the picture.
            return "precision mediump float;\n"
                    + "uniform sampler2D " + UNIFORM_TEXTUREBASE + "0;\n"
                    + "uniform sampler2D " + UNIFORM_TEXTUREBASE + "1;\n"
                    + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                    + "uniform float " + UNIFORM_MIX + ";\n"
                    + "uniform float " + UNIFORM_VSPLIT + ";\n"
                    + "uniform float " + UNIFORM_ANGLE + ";\n"
                    + "uniform vec2 " + UNIFORM_CENTER + ";\n"
                    + "void main() {\n"
                    + "  vec2 p = " + VARYING_TEXCOORD + " - " + UNIFORM_CENTER + ";\n"
                    + "  float c = cos(" + UNIFORM_ANGLE + ");\n"
                    + "  float s = sin(" + UNIFORM_ANGLE + ");\n"
                    + "  vec2 r = vec2(c * p.x + s * p.y, c * p.y - s * p.x) + " + UNIFORM_CENTER + ";\n"
                    + "  float onFirst = " + UNIFORM_VSPLIT + " > 0.5 ? step(" + UNIFORM_MIX + ", r.y) : 1.0 - step(" + UNIFORM_MIX + ", r.x);\n"
                    + "  vec4 first = texture2D(" + UNIFORM_TEXTUREBASE + "0, " + VARYING_TEXCOORD + ");\n"
                    + "  vec4 second = texture2D(" + UNIFORM_TEXTUREBASE + "1, " + VARYING_TEXCOORD + ");\n"
                    + "  gl_FragColor = mix(second, first, onFirst);\n"
                    + "}\n";
        }
    }
}
