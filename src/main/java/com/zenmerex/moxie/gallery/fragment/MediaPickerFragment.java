/*
 * Shows device media in a grid where the user can pick and preview items, and lets them switch
 * between album directories in a drop-down popup. onAttach keeps the host context as the target
 * for each listener interface it implements, and onCreate reads PickerParams and an optional
 * starting directory from the arguments. onCreateView builds the directory popup, and initView
 * sizes and wires the grid adapter, which calls back into this fragment; the fragment passes those
 * events on to the host. Media loading starts from onResume, and only once READ_EXTERNAL_STORAGE
 * is granted, through a PhotoLoaderPresenter. currentDirId, presenterStarted and the popup's
 * selection fields are shared state that keep the grid, popup and host in step.
 */
package com.zenmerex.moxie.gallery.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.AppStorage;
import app.gallery.adapter.DirectoryItemModel;
import app.gallery.data.PhotoDirectory;
import app.gallery.filter.IncapableChecker;
import app.gallery.fragment.CameraClickListener;
import app.gallery.fragment.FragmentClickListener;
import app.gallery.fragment.GridSpanSizeLookup;
import app.gallery.fragment.SystemGalleryPickContract;
import app.gallery.fragment.PhotoItemDecoration;
import app.gallery.fragment.PhotoListObserver;
import app.gallery.fragment.PickerParamsCreator;
import app.gallery.fragment.ReenterSharedElementCallback;
import app.gallery.fragment.SharedElementTransitionListener;
import app.gallery.toolbar.DirectoryKeyListener;
import app.gallery.toolbar.DirectoryPopupWindow;
import gallery.view.GalleryActions;
import gallery.view.LoadingAware;
import gallery.view.MediaView;

import com.tellavo.framework.base.BaseFragment;
import com.tellavo.framework.util.UIUtil;
import com.tellavo.permission.PermissionUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.framework.cement.CementModel;
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter;
import com.zenmerex.moxie.gallery.contract.PhotoLoaderContract;
import com.zenmerex.moxie.gallery.model.MediaItem;
import com.zenmerex.moxie.gallery.model.RecentItems;
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenter;
import com.zenmerex.moxie.gallery.view.GalleryPreviewActivity;
import com.zenmerex.pep.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 该View提供对媒体文件的选中、预览等功能，同时抽象了媒体文件获取的实现
 */
public class MediaPickerFragment extends BaseFragment implements MediaView,
        AlbumMediaAdapter.ItemClickListener, AlbumMediaAdapter.SelectionListener, AlbumMediaAdapter.CaptureClickListener,
        AlbumMediaAdapter.AdditionalActionListener, AlbumMediaAdapter.PlaceholderClickListener, DirectoryPopupWindow.DirectorySelectedListener, PopupWindow.OnDismissListener {

    /**
     * Inflated from params.noPermissionLayoutRes in onCreateView; stays null when that resource is
     * 0 or less, and then every visibility toggle skips it.
     */
    @Nullable
    public View noPermissionView;

    /**
     * Kept across view recreation, so onCreateView inflates the layout only the first time and
     * reuses this view afterwards.
     */
    public View rootView;

    public RecyclerView recyclerView;

    /**
     * Created in loadMediaIfPermitted; null until storage permission has been granted once, so
     * updateCurrentDir and selectDirectory must not run before that.
     */
    public PhotoLoaderContract.Presenter presenter;
    public AlbumMediaAdapter mediaAdapter;


    public PickerCallback pickerCallback;

    public DirectoryPopupWindow dirPopup;

    public PickerParams params;
    /**
     * Key of the directory on show; "ALL" is the default and means no specific directory, so no
     * directory is selected when loading starts.
     */
    public String currentDirId = "ALL";

    /**
     * Picker configuration passed in the arguments under "arg_params"; fields are public and
     * copied one by one by newBuilder and Builder.build.
     */
    public static class PickerParams implements Parcelable {

        /**
         * Reads fields in exactly the order writeToParcel writes them; booleans travel as a byte
         * where any non-zero value is true. Adding a field means changing both methods in step.
         */
        public PickerParams(Parcel in) {
            mode = in.readInt();
            spanCount = in.readInt();
            selectionLimit = in.readInt();
            edgePadding = in.readInt();
            itemSpacing = in.readInt();
            topSpacing = in.readInt();
            multiSelect = in.readByte() != 0;
            maxSelectable = in.readInt();
            showCamera = in.readByte() != 0;
            selectedPaths = in.createStringArrayList();
            recentItems = in.readParcelable(RecentItems.class.getClassLoader());
            defaultDirId = in.readString();
            noPermissionLayoutRes = in.readInt();
            thumbnailRatio = in.readFloat();
        }

        public static final Parcelable.Creator<PickerParams> CREATOR = new PickerParamsCreator();

        public int mode;
        public int spanCount;
        public int selectionLimit;
        @Px
        public int edgePadding;
        @Px
        public int itemSpacing;
        @Px
        public int topSpacing;
        public boolean multiSelect;
        public int maxSelectable;
        public boolean showCamera;

        public ArrayList<String> selectedPaths;
        public RecentItems recentItems;
        public String defaultDirId;
        @LayoutRes
        public int noPermissionLayoutRes;
        public float thumbnailRatio;

        public PickerParams() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mode);
            dest.writeInt(spanCount);
            dest.writeInt(selectionLimit);
            dest.writeInt(edgePadding);
            dest.writeInt(itemSpacing);
            dest.writeInt(topSpacing);
            dest.writeByte((byte) (multiSelect ? 1 : 0));
            dest.writeInt(maxSelectable);
            dest.writeByte((byte) (showCamera ? 1 : 0));
            dest.writeStringList(selectedPaths);
            dest.writeParcelable(recentItems, flags);
            dest.writeString(defaultDirId);
            dest.writeInt(noPermissionLayoutRes);
            dest.writeFloat(thumbnailRatio);
        }

        /**
         * Copies every field into a Builder so a caller can change one value and rebuild;
         * selectedPaths and recentItems are copied by reference, so the new params share those
         * objects.
         */
        private Builder newBuilder() {
            Builder builder = new Builder();
            builder.mode = mode;
            builder.spanCount = spanCount;
            builder.selectionLimit = selectionLimit;
            builder.edgePadding = edgePadding;
            builder.itemSpacing = itemSpacing;
            builder.topSpacing = topSpacing;
            builder.multiSelect = multiSelect;
            builder.maxSelectable = maxSelectable;
            builder.showCamera = showCamera;
            builder.selectedPaths = selectedPaths;
            builder.recentItems = recentItems;
            builder.defaultDirId = defaultDirId;
            builder.noPermissionLayoutRes = noPermissionLayoutRes;
            builder.thumbnailRatio = thumbnailRatio;
            return builder;
        }

        /**
         * Defaults: mode 1, four columns, selection limit 1, no edge or top spacing, camera shown,
         * maxSelectable -1, and spacing taken from a dimension resource.
         */
        public static final class Builder {

            /**
             * Read from the application resources each time a Builder is created, so
             * AppStorage.application must already be set.
             */
            public int defaultItemSpacing = AppStorage.application.getResources().getDimensionPixelSize(R.dimen.gallery_item_divider_width);

            public int mode = 1;
            public int spanCount = 4;
            public int selectionLimit = 1;
            public int edgePadding = 0;
            public int itemSpacing = defaultItemSpacing;
            public int topSpacing = 0;

            public int maxSelectable = -1;
            public boolean showCamera = true;
            public boolean multiSelect;

            public ArrayList<String> selectedPaths;
            public RecentItems recentItems;

            public String defaultDirId;
            public int noPermissionLayoutRes;
            public float thumbnailRatio;

            public PickerParams build() {
                PickerParams params = new PickerParams();
                params.maxSelectable = maxSelectable;
                params.showCamera = showCamera;
                params.spanCount = spanCount;
                params.edgePadding = edgePadding;
                params.recentItems = recentItems;
                params.mode = mode;
                params.selectionLimit = selectionLimit;
                params.multiSelect = multiSelect;
                params.selectedPaths = selectedPaths;
                params.itemSpacing = itemSpacing;
                params.topSpacing = topSpacing;
                params.defaultDirId = defaultDirId;
                params.noPermissionLayoutRes = noPermissionLayoutRes;
                params.thumbnailRatio = thumbnailRatio;
                return params;
            }
        }
    }

    /**
     * Each of these listeners is set in onAttach only when the host context implements that
     * interface and is null otherwise; the forwarding methods below do nothing when theirs is
     * null.
     */
    public AlbumMediaAdapter.UriSelectionListener cameraResultListener;
    public AlbumMediaAdapter.SelectionListener mediaListListener;
    public AlbumMediaAdapter.ItemClickListener itemClickListener;
    public AlbumMediaAdapter.CaptureClickListener actionListener;
    public AlbumMediaAdapter.AdditionalActionListener itemLabelProvider;
    public AlbumMediaAdapter.PlaceholderClickListener resetListener;
    public LoadingAware galleryStateListener;

    /**
     * Handed to the presenter when it is created, so it must be set (by onAttach) before loading
     * starts to take effect.
     */
    public GalleryActions hostCallback = null;

    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayout() {
        return R.layout.fragment_photo_picker;
    }

    /**
     * Builds a package: URI from the app's own package name so the system opens this app's details
     * page.
     */
    public final void openAppSettings() {
        // 跳转到应用设置界面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", AppStorage.application.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The presenterStarted guard makes sure only one presenter is ever created. Without permission
     * it only shows the no-permission view; onResume calls it again, so coming back after granting
     * permission starts loading.
     */
    public void loadMediaIfPermitted() {
        if (presenterStarted) {
            return;
        }
        boolean hasPermission = PermissionUtil.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            setNoPermissionVisible(false);
            presenterStarted = true;
            presenter = new PhotoLoaderPresenter(MediaPickerFragment.this, getLifecycle(), params.mode, hostCallback);
            // A starting directory from the arguments is marked in the popup and loaded here;
            // selectDirectory also reports the change through updateCurrentDir.
            if (!TextUtils.equals(currentDirId, "ALL")) {
                selectDirectory(currentDirId);
            }
            // Tells the host the current title, falling back to the "all images" string when the
            // presenter has no current directory yet.
            if(pickerCallback != null) {
                PhotoDirectory dir = presenter.getCurrentDirectory();
                String title = dir != null ? dir.name : getString(R.string.android_gallery_all_image);
                pickerCallback.onDirectoryChanged(currentDirId, title);
            }
            // Directory lists arrive on the main thread because PhotoListObserver touches views.
            presenter.getDirectoriesObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new PhotoListObserver(this));
        } else {
            setNoPermissionVisible(true);
        }
    }

    public boolean presenterStarted = false;

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. A null uri, such as from a cancelled pick, is ignored.
     */
    public ActivityResultLauncher<Void> pickerLauncher = registerForActivityResult(new SystemGalleryPickContract(this), (uri) -> {
        if (cameraResultListener != null && uri != null) {
            cameraResultListener.onUriSelected(uri);
        }
    });


    /**
     * Does nothing without storage permission; otherwise it shows the popup and brings its
     * highlighted row in line with currentDirId.
     */
    public void showDirectoryPopup() {
        boolean hasPermission = PermissionUtil.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasPermission) {
            return;
        }

        // 首次显示时创建半透明遮罩层
        if (dirPopup.overlayRoot == null) {
            dirPopup.overlayView = LayoutInflater.from(dirPopup.context).inflate(R.layout.pop_album_directory_mask, null);
            dirPopup.overlayRoot = dirPopup.overlayView.findViewById(R.id.mask);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            dirPopup.overlayRoot.setBackgroundColor(0x66000000);
            dirPopup.overlayRoot.setFitsSystemWindows(false);
            dirPopup.overlayRoot.setOnKeyListener(new DirectoryKeyListener(dirPopup));
            dirPopup.windowManager.addView(dirPopup.overlayView, layoutParams);
        }

        // Anchored at the dirAnchor view, offset by the anchor's own measured width on x.
        View anchor = dirPopup.anchorView;
        PopupWindowCompat.showAsDropDown(dirPopup, anchor, anchor.getMeasuredWidth(), 0, Gravity.CENTER);

        // selectedName holds the key of the highlighted row, not a display name; when it already
        // matches currentDirId the rows are correct and nothing is refreshed.
        String last = dirPopup.selectedName;
        String current = currentDirId;
        if (TextUtils.equals(last, current)) {
            return;
        }

        // A single pass clears the old row and marks the new one. For example, with selectedName
        // "ALL" and currentDirId "123", the ALL row is deselected and row 123 selected, and both
        // are refreshed. A key not found leaves its index at -1, and that row is not refreshed.
        int prevIndex = -1;
        int newIndex = -1;
        List<CementModel<?>> models = dirPopup.adapter.getModels();
        for (int index = 0, indexTop = models.size(); index < indexTop; index++) {
            CementModel<?> model = models.get(index);
            if (!(model instanceof DirectoryItemModel)) {
                continue;
            }
            DirectoryItemModel item = (DirectoryItemModel) model;
            String key = item.directory.key;
            if (TextUtils.equals(key, last)) {
                prevIndex = index;
                item.selected = false;
            }
            if (TextUtils.equals(key, current)) {
                newIndex = index;
                item.selected = true;
            }
        }

        if (prevIndex != -1) {
            dirPopup.adapter.notifyItemChanged(prevIndex);
        }
        if (newIndex != -1) {
            dirPopup.adapter.notifyItemChanged(newIndex);
        }
        // Saved so the next show can skip the loop when the directory has not changed.
        dirPopup.selectedName = current;
    }

    /**
     * Implemented by the host context (picked up in onAttach) to follow directory changes, receive
     * loaded directories and popup dismissal, supply selection filters and react to the settings
     * button.
     */
    public interface PickerCallback {

        void onDirectoryChanged(String key, @Nullable String name);
        void onDirectoriesLoaded(List<PhotoDirectory> directories);
        void onDismissed();

        @Nullable
        List<IncapableChecker> getFilters();

        void onOpenSettings();
    }

    @Override
    public void clear() {
        if (itemLabelProvider != null) {
            itemLabelProvider.clear();
        }
    }

    /**
     * Needs presenter to be non-null; the name comes from the presenter's current directory, or an
     * empty string when it has none, and goes to the host with the key.
     */
    public final void updateCurrentDir(String key) {
        PhotoDirectory dir = presenter.getCurrentDirectory();
        String name = dir == null ? "" : dir.name;
        currentDirId = key;
        if (pickerCallback != null) {
            pickerCallback.onDirectoryChanged(key, name);
        }
    }

    @Override
    public void initView(@NonNull View view) {
        // initView can run with params unset, so it falls back to default params here as well as
        // in onCreate.
        if (params == null) {
            params = new PickerParams.Builder().build();
        }

        recyclerView = view.findViewById(R.id.recyclerview);
        // 根据屏幕宽度和列数计算出itemSize
        int itemSize = (UIUtil.getScreenWidth() - params.itemSpacing * (params.spanCount - 1) - params.edgePadding * 2) / params.spanCount;
        // 使用AlbumMediaAdapter加载展示媒体文件
        mediaAdapter = new AlbumMediaAdapter(getLifecycle(), recyclerView, itemSize, params.spanCount, params.edgePadding);

        ArrayList<String> selectedPaths = params.selectedPaths;
        mediaAdapter.setSelectedKeys(selectedPaths);
        mediaAdapter.setCaptureLayoutRes(params.maxSelectable);
        RecentItems recentItems = params.recentItems;
        if (recentItems != null) {
            mediaAdapter.setAdditionalItems(recentItems.getItems(), recentItems.getTitle(), recentItems.getCouldClear(), params.thumbnailRatio);
        }
        mediaAdapter.setSectionTitle(params.defaultDirId);
        mediaAdapter.setMaxSelectCount(params.selectionLimit);
        // Filters come from the host, so pickerCallback must already be set by onAttach; with no
        // host callback null is passed.
        List<IncapableChecker> interceptors = pickerCallback == null ? null : pickerCallback.getFilters();
        mediaAdapter.addInterceptors(interceptors);

        // The fragment registers itself for every adapter event and passes each one on to the
        // matching host listener.
        mediaAdapter.setSelectionListener(this);
        mediaAdapter.setItemClickListener(this);
        mediaAdapter.setCaptureListener(this);
        mediaAdapter.setAdditionalListener(this);
        mediaAdapter.setPlaceholderListener(this);
        mediaAdapter.setFooterVisible(params.multiSelect);
        mediaAdapter.setItemSpacing(params.itemSpacing);
        mediaAdapter.setCornerRadius(params.topSpacing);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), params.spanCount);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
        int itemPadding = params.edgePadding;
        // Only the left and right padding change to edgePadding; top and bottom keep the layout
        // values. Turning off clipToPadding lets items scroll through that padding.
        recyclerView.setPadding(itemPadding, recyclerView.getPaddingTop(), itemPadding, recyclerView.getPaddingBottom());
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.addItemDecoration(new PhotoItemDecoration(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mediaAdapter);
    }

    /**
     * Needs dirPopup and presenter to be non-null. It marks only the row whose key matches and
     * refreshes (with payload 0) just the rows whose flag changed, then loads the directory and
     * tells the host.
     */
    public void selectDirectory(String key) {

        final DirectoryPopupWindow popup = dirPopup;

        List<CementModel<?>> models = popup.adapter.getModels();
        for (int index = 0, indexTop = models.size(); index < indexTop; index++) {
            CementModel<?> model = models.get(index);
            if (!(model instanceof DirectoryItemModel)) {
                continue;
            }
            DirectoryItemModel item = (DirectoryItemModel) model;
            boolean rightKey = TextUtils.equals(key, item.directory.key);
            if (rightKey) {
                // Left at its previous value when no row matches the key. selectedName is not
                // touched here, so showDirectoryPopup re-syncs the highlight the next time it
                // opens.
                popup.selectedIndex = index;
            }
            if (rightKey != item.selected) {
                item.selected = rightKey;
                popup.adapter.notifyItemChanged(index, 0);
            }
        }
        presenter.loadDirectories(key);
        updateCurrentDir(key);
    }

    /**
     * Any listener the context does not implement stays null, which turns the matching forwarding
     * off.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AlbumMediaAdapter.UriSelectionListener) {
            cameraResultListener = (AlbumMediaAdapter.UriSelectionListener) context;
        }
        if (context instanceof AlbumMediaAdapter.SelectionListener) {
            mediaListListener = (AlbumMediaAdapter.SelectionListener) context;
        }
        if (context instanceof AlbumMediaAdapter.ItemClickListener) {
            itemClickListener = (AlbumMediaAdapter.ItemClickListener) context;
        }
        if (context instanceof AlbumMediaAdapter.CaptureClickListener) {
            actionListener = (AlbumMediaAdapter.CaptureClickListener) context;
        }
        if (context instanceof AlbumMediaAdapter.AdditionalActionListener) {
            itemLabelProvider = (AlbumMediaAdapter.AdditionalActionListener) context;
        }
        if (context instanceof AlbumMediaAdapter.PlaceholderClickListener) {
            resetListener = (AlbumMediaAdapter.PlaceholderClickListener) context;
        }
        if (context instanceof PickerCallback) {
            pickerCallback = (PickerCallback) context;
        }
        if (context instanceof LoadingAware) {
            galleryStateListener = (LoadingAware) context;
        }
        if (context instanceof GalleryActions) {
            hostCallback = (GalleryActions) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing parcelable leaves params null until the default below; an empty or missing
            // directory id keeps "ALL".
            params = args.getParcelable("arg_params");
            String dirId = args.getString("arg_default_dir_id");
            if (!TextUtils.isEmpty(dirId)) {
                currentDirId = dirId;
            }
        }

        if (params == null) {
            params = new PickerParams.Builder().build();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call makes a new popup, so a recreated view gets a fresh popup anchored to its own
        // dirAnchor, starting at "ALL".
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }

        View dirAnchor = rootView.findViewById(R.id.dirAnchor);
        dirPopup = new DirectoryPopupWindow(requireContext(), dirAnchor, "ALL");
        dirPopup.listener = this;
        dirPopup.setOnDismissListener(this);

        // The stub is inflated only once and only for a positive layout resource; the settings and
        // system-gallery buttons are optional in that layout and get handlers only if present.
        if (params.noPermissionLayoutRes > 0 && noPermissionView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.noPermissionLayoutStub);
            viewStub.setLayoutResource(params.noPermissionLayoutRes);
            noPermissionView = viewStub.inflate();
            View viewGotoSetting = noPermissionView.findViewById(R.id.vGotoSetting);
            View viewUseSystemGallery = noPermissionView.findViewById(R.id.vUseSystemGallery);
            if (viewGotoSetting != null) {
                viewGotoSetting.setOnClickListener(new FragmentClickListener(this));
            }
            if (viewUseSystemGallery != null) {
                viewUseSystemGallery.setOnClickListener(new CameraClickListener(this));
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whatever has been added to the container when the fragment is destroyed.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    // 相册目录选择框消失
    @Override
    public void onDismiss() {
        if (pickerCallback != null) {
            pickerCallback.onDismissed();
        }
    }

    /**
     * Before loading has started this retries the permission check and load; after that it only
     * toggles the no-permission view, since permission can change while the app is in the
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!presenterStarted) {
            loadMediaIfPermitted();
        } else {
            boolean hasPermission = PermissionUtil.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasPermission) {
                setNoPermissionVisible(false);
            } else {
                setNoPermissionVisible(true);
            }
        }
    }

    @Override
    public void onCaptureClick() {
        if (actionListener != null) {
            actionListener.onCaptureClick();
        }
    }

    @Override
    public void onPlaceholderClick() {
        if (resetListener != null) {
            resetListener.onPlaceholderClick();
        }
    }

    @Override
    public void onSelectionChanged(List<MediaItem> newSelection) {
        if (mediaListListener != null) {
            mediaListListener.onSelectionChanged(newSelection);
        }
    }

    /**
     * Showing hides nothing else, but hiding also closes the directory popup if it is open; that
     * needs dirPopup to be set already. The VdsAgent call repeats each visibility change to that
     * library.
     */
    public final void setNoPermissionVisible(boolean value) {
        if (value) {
            if (noPermissionView != null) {
                noPermissionView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noPermissionView, View.VISIBLE);
            }
        } else {
            if (noPermissionView != null) {
                noPermissionView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noPermissionView, View.GONE);
            }
            if (dirPopup.isShowing()) {
                dirPopup.dismiss();
            }
        }

    }

    /**
     * Does nothing before initView has created the adapter. Params are rebuilt so later reads see
     * the new recent items; null clears the extra section by passing null items, null title and
     * false.
     */
    public void setRecentItems(@Nullable RecentItems recentItems) {
        if (mediaAdapter == null) {
            return;
        }
        if (params == null) {
            return;
        }
        PickerParams.Builder builder = params.newBuilder();
        builder.recentItems = recentItems;
        params = builder.build();

        List<? extends MediaItem> additionalItems = recentItems == null ? null : recentItems.getItems();
        String additionalTitle = recentItems == null ? null : recentItems.getTitle();
        boolean couldClear = recentItems != null && recentItems.getCouldClear();
        mediaAdapter.setAdditionalItems(additionalItems, additionalTitle, couldClear, params.thumbnailRatio);
    }

    @Override
    public void setLoading(boolean value) {
        if (galleryStateListener != null) {
            galleryStateListener.setLoading(value);
        }
    }

    /**
     * Used when returning from the preview screen. parsePosition gives -1 when there is no
     * position, and then no transition is set up.
     */
    public void restorePreviewPosition(int resultCode, Intent data) {
        final int positionData = GalleryPreviewActivity.Companion.parsePosition(resultCode, data);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (positionData == -1) {
            return;
        }
        // The enter transition is postponed before scrolling, and started from a post on the list
        // so it runs after the item at that position has been laid out.
        activity.setExitSharedElementCallback(new ReenterSharedElementCallback(this, positionData));
        window.getSharedElementExitTransition().addListener(new SharedElementTransitionListener(this));
        activity.postponeEnterTransition();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(positionData);
            recyclerView.post(activity::startPostponedEnterTransition);
        }
    }

    /**
     * hasNext goes to the adapter so it knows more items may follow this list.
     */
    @Override
    public void showMediaItems(@NonNull List<? extends MediaItem> mediaItems, boolean hasNext) {
        // 设置mediaItems的数据以展示在媒体列表
        mediaAdapter.setMediaItems(mediaItems, hasNext);
    }

    @Override
    public void onItemClick(MediaItem item, View view, int adapterPosition, boolean onlyRefresh) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, view, adapterPosition, onlyRefresh);
        }
    }

    /**
     * Returns null when the host supplies no label provider.
     */
    @Override
    public String getActionLabel(MediaItem item) {
        if (itemLabelProvider != null) {
            return itemLabelProvider.getActionLabel(item);
        }
        return null;
    }

    /**
     * The popup always closes; picking a directory with no photos leaves currentDirId and the
     * loaded content unchanged. Row highlights are not touched here and are re-synced the next
     * time the popup is shown.
     */
    @Override
    public void onDirectorySelected(int index, PhotoDirectory directory) {
        dirPopup.dismiss();
        if (directory.photos == null || directory.photos.isEmpty()) {
            return;
        }
        presenter.loadDirectories(directory.key);
        updateCurrentDir(directory.key);
    }
}
