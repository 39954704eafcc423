/*
 * Shows photo directories as a full-width, focusable popup list backed by a SimpleCementAdapter.
 * setDirectories turns the directories into models, flags the one whose key equals selectedName
 * and records its adapter index in selectedIndex. DirectoryItemClickListener later moves that
 * selection through the static accessors and notifies the public listener, which callers assign. A
 * window-manager overlay is tracked separately and removed on dismiss or on the back key.
 */
package app.gallery.toolbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.gallery.adapter.DirectoryItemModel;
import app.gallery.data.PhotoDirectory;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.SimpleCementAdapter;
import com.zenmerex.pep.R;

import java.util.ArrayList;
import java.util.List;

public class DirectoryPopupWindow extends PopupWindow {
    public Context context;
    public CementAdapter adapter;
    public interface DirectorySelectedListener {
        void onDirectorySelected(int index, PhotoDirectory directory);
    }
    /**
     * Assigned by callers; when it is null, selections still update the list but nobody is told.
     */
    public DirectorySelectedListener listener;
    public String selectedName;
    /**
     * Adapter position of the selected row, or -1 when none is selected. It is not the directory's
     * index in the source list.
     */
    public int selectedIndex = -1;
    public WindowManager windowManager;
    public View anchorView;
    public View overlayView;
    /**
     * Non-null only while an overlay is attached; both overlay fields are cleared together, so a
     * second removal skips the window manager.
     */
    public View overlayRoot;

    public DirectoryPopupWindow(Context context, View anchorView, String selectedName) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background, together with outside-touchable and focusable, lets touches outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.anchorView = anchorView;

        // Inflated with no parent, so the layout root's own layout_* attributes are not applied;
        // the popup's width and height come from the setters above.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_gallery_directory, null);
        setContentView(contentView);
        this.selectedName = selectedName;

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations stops the selection refresh, which uses notifyItemChanged,
        // from cross-fading the row.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleCementAdapter();
        adapter.setOnItemClickListener(new DirectoryItemClickListener(this));
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
    }

    public static CementAdapter getAdapter(DirectoryPopupWindow popup) {
        return popup.adapter;
    }

    public static DirectorySelectedListener getListener(DirectoryPopupWindow popup) {
        return popup.listener;
    }

    // Removes the overlay view from the window manager, if one was added.
    public static void removeOverlay(DirectoryPopupWindow popup) {
        if (popup.overlayRoot != null) {
            popup.windowManager.removeViewImmediate(popup.overlayView);
            popup.overlayView = null;
            popup.overlayRoot = null;
        }
    }

    /**
     * Returns the same value it stored, so the call can be used inline.
     */
    public static String setSelectedName(DirectoryPopupWindow popup, String selectedName) {
        popup.selectedName = selectedName;
        return selectedName;
    }

    /**
     * A null list is ignored and the current models stay shown.
     */
    public void setDirectories(List<PhotoDirectory> directories) {
        if (directories == null) {
            return;
        }
        List<CementModel<?>> models = new ArrayList<>(directories.size());
        int directorySize = directories.size();
        for (int i = 0; i < directorySize; i++) {
            PhotoDirectory directory = directories.get(i);
            // Null entries are skipped, but later models keep their source index i. With [a, null,
            // b], b's model gets position 2 but sits at adapter index 1.
            if (directory == null) {
                continue;
            }
            DirectoryItemModel model = new DirectoryItemModel(i, directory);
            model.selected = TextUtils.equals(selectedName, directory.key);
            if (model.selected) {
                // Set only on a match, so with no match the previous selectedIndex remains. If
                // several keys match, each is flagged, but the index ends on the last one.
                selectedIndex = models.size();
            }
            models.add(model);
        }
        adapter.replaceAllModels(models);
    }

    @Override
    public void dismiss() {
        // Removes the overlay before the popup window goes away, the same way removeOverlay does.
        if (overlayRoot != null) {
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
            overlayRoot = null;
        }
        super.dismiss();
    }
}
