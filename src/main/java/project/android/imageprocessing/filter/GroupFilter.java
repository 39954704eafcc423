/*
 * Routes textures for a set of member filters: a texture from outside goes to every initial
 * filter, and a texture from a terminal filter goes to the group's targets with the group as
 * source. Render buffer locks are multiplied to match the fan-out. The source's lock for this
 * group becomes one lock per receiver, and the group gives its own lock back once the receivers
 * have run. reInitialize, releaseFrameBuffer and destroy reach every registered member after the
 * group itself.
 */
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * A stage made of other filters. Textures from outside go to the initial filters; what the
 * terminal filters produce (they have this group as a target) goes to the group's targets. The
 * group itself draws nothing.
 */
public class GroupFilter extends BasicFilter {
    public List<BasicFilter> initialFilters = new ArrayList<>();
    public List<BasicFilter> terminalFilters = new ArrayList<>();
    /**
     * These are the members that reInitialize, releaseFrameBuffer and destroy reach; initial and
     * terminal filters are added here too.
     */
    public List<GLTextureOutputRenderer> filters = new ArrayList<>();

    public void registerFilter(GLTextureOutputRenderer filter) {
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void registerInitialFilter(BasicFilter filter) {
        // Repeats are ignored, and the filter also joins filters.
        if (!initialFilters.contains(filter)) {
            initialFilters.add(filter);
        }
        registerFilter(filter);
    }

    public void registerTerminalFilter(BasicFilter filter) {
        if (!terminalFilters.contains(filter)) {
            terminalFilters.add(filter);
        }
        registerFilter(filter);
    }

    public void removeFilter(GLTextureOutputRenderer filter) {
        // Removes the filter only from filters; the initial and terminal lists are changed
        // separately.
        filters.remove(filter);
    }

    public void removeInitialFilter(BasicFilter filter) {
        initialFilters.remove(filter);
    }

    public void removeTerminalFilter(BasicFilter filter) {
        terminalFilters.remove(filter);
    }

    public List<BasicFilter> getInitialFilters() {
        // Returns the live list, not a copy.
        return initialFilters;
    }

    public List<BasicFilter> getTerminalFilters() {
        return terminalFilters;
    }

    @Override
    public int getTextOutID() {
        // A generated GL texture name is never 0, so targets that get the group as source never
        // queue it for an unlock.
        return 0;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // A group with no filters (a template manager with no template) passes its input on as is.
        if (terminalFilters.contains(source) || initialFilters.isEmpty()) {
            // Covers the pass-through case too: with no initial filters, any source's texture goes
            // on, still marked as coming from the group.
            setWidth(source.getWidth());
            setHeight(source.getHeight());
            synchronized (getLockObject()) {
                for (GLTextureInputRenderer target : new ArrayList<>(targets)) {
                    if (target != null) {
                        target.newTextureReady(texture, this, newData);
                    }
                }
            }
            // The terminal took one lock for this group; its targets have all drawn by now.
            if (texture == source.getTextOutID()) {
                source.unlockRenderBuffer();
            }
        } else {
            // Copied so the member lists can change while the texture is handed out.
            List<BasicFilter> initials = new ArrayList<>(initialFilters);
            boolean ownsLock = texture == source.getTextOutID();
            if (ownsLock) {
                // One lock per initial filter; the one taken for this group is given back after.
                source.lockRenderBufferCountTimes(initials.size());
            }
            for (BasicFilter initialFilter : initials) {
                if (initialFilter != null) {
                    initialFilter.newTextureReady(texture, source, newData);
                }
            }
            // For example, with two initial filters, two locks are taken and each filter gives one
            // back after drawing; this call returns the third, the lock taken for the group.
            if (ownsLock) {
                source.unlockRenderBuffer();
            }
        }
    }

    @Override
    public void onDrawFrame() {
        // Drawing happens in the member filters.
    }

    @Override
    public void setRenderSize(int width, int height) {
        // Only terminal filters get the size, since they produce what leaves the group; inner
        // stages keep the size of their input.
        for (BasicFilter filter : terminalFilters) {
            filter.setRenderSize(width, height);
        }
    }

    @Override
    public void reInitialize() {
        // The group's own state comes first, then each member's, taken from a copy of the list.
        super.reInitialize();
        for (GLTextureOutputRenderer filter : new ArrayList<>(filters)) {
            filter.reInitialize();
        }
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        for (GLTextureOutputRenderer filter : new ArrayList<>(filters)) {
            filter.releaseFrameBuffer();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        for (GLTextureOutputRenderer filter : new ArrayList<>(filters)) {
            filter.destroy();
        }
    }
}
