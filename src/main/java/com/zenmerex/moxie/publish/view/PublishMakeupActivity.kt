/*
 * Builds a post from a locally stored beauty target. It reads the target id passed by either start
 * method and feeds the title and content fields into debounced subjects. A horizontal list shows
 * an add tile first, then one tile per picked photo, and results from the photo and label pickers
 * update that list. The photos list and the adapter models stay aligned, with photo k at adapter
 * index k+1, and each add or reorder re-caches the description images. When showCard receives the
 * published card, the screen opens the success page, drops the local target and posts a publish
 * event.
 */
package com.zenmerex.moxie.publish.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LinearItemDecoration
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.LoadingDialog
import com.zenmerex.moxie.R
import app.clip.event.ClipPublishedEvent
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.view.EditorItem
import com.zenmerex.moxie.gallery.view.PublishDescImgPickerActivity
import com.zenmerex.moxie.home.bean.Card
import app.publish.adapter.AddItemModel
import app.publish.adapter.DescItemModel
import com.zenmerex.moxie.publish.bean.Label
import app.publish.view.MakeupView
import com.zenmerex.moxie.publish.model.PublishMakeupAddItemHolder
import com.zenmerex.moxie.publish.model.PublishMakeupDescItemHolder
import com.zenmerex.moxie.publish.model.PublishMakeupMajorItemHolder
import com.zenmerex.moxie.publish.presenter.BeautyTargetPublisherV2
import app.publish.ui.CacheDescImagesCoroutine
import app.publish.ui.LoadDraftCoroutine
import app.publish.ui.LoadingViewFactory
import app.publish.ui.MakeupAddItemHook
import app.publish.ui.MakeupDescItemHook
import app.publish.ui.MakeupMajorItemHook
import app.publish.ui.MakeupSubmitListener
import app.publish.ui.MakeupTagLoadListener
import app.publish.ui.MakeupTargetObserver
import app.publish.ui.MakeupTextObserver
import app.publish.ui.MakeupTextWatcher
import app.publish.ui.MakeupTitleWatcher
import app.publish.ui.preloadBeautyTags
import app.publish.ui.TargetPublisherFactory
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Collections
import java.util.concurrent.TimeUnit

class PublishMakeupActivity: MakeupView, BaseActivity() {

    companion object {
        /**
         * Both start variants put the id under the same "local_clip_id" key that initView and
         * showCard read back.
         */
        fun start(activity: Activity, requestCode: Int, localTargetId: String) {
            val intent = Intent(activity, PublishMakeupActivity::class.java)
            intent.putExtra("local_clip_id", localTargetId)
            activity.startActivityForResult(intent, requestCode)
        }
        fun start(fragment: Fragment, requestCode: Int, localTargetId: String) {
            val context = fragment.requireContext()
            val intent = Intent(context, PublishMakeupActivity::class.java)
            intent.putExtra("local_clip_id", localTargetId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Stays null when the intent carries no id, and loadLocalTarget then does nothing.
     */
    var targetInfo: LocalBeautyFaceManager.LocalTargetInfo? = null
    /**
     * Subscribed in initView through a 1000 ms debounce, so an observer gets only the value that
     * stands after a second with no new emission: "a", "ab", "abc" typed quickly deliver only
     * "abc".
     */
    val titleSubject: BehaviorSubject<String> = BehaviorSubject.create()
    val contentSubject: BehaviorSubject<String> = BehaviorSubject.create()
    /**
     * Built on first read by TargetPublisherFactory from this activity, so the factory runs only
     * if something reads publisher.
     */
    internal val publisher: BeautyTargetPublisherV2 by lazy {
        TargetPublisherFactory(this).invoke()
    }
    /**
     * Picked photos in display order. photos[k] is shown by the adapter model at index k+1 because
     * index 0 holds the add tile from init, and both onMove and the 154 result rely on this
     * offset.
     */
    var photos: ArrayList<Photo> = arrayListOf()
    fun createEditorItems(): ArrayList<EditorItem> = arrayListOf()
    var selectedTags: ArrayList<Label> = arrayListOf()
    var labels: ArrayList<Label> = arrayListOf()
    var adapter: FilterCementAdapter = FilterCementAdapter()

    /**
     * Runs during construction, before initView, so the add tile is the first model.
     */
    init {
        adapter.addModel(AddItemModel())
    }

    var disposable: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Created on first access; onDestroy dismisses it, which builds the dialog even if it was
     * never shown.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingViewFactory(this).invoke()
    }

    /**
     * Drag-to-reorder rules for the tile list: only description photo tiles can be dragged, in any
     * direction, and swiping is off because the swipe flags are 0.
     */
    private val itemTouchCallback = object : ItemTouchHelper.Callback() {

        override fun getMovementFlags(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int {
            if (!isDescItemAt(vh.adapterPosition)) {
                return 0
            }
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        }

        // Rejects a move from or onto a non-description tile, so the add tile at index 0 can be
        // neither dragged nor displaced.
        override fun onMove(recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            if (!isDescItemAt(target.adapterPosition)) {
                return false
            }
            if (!isDescItemAt(viewHolder.adapterPosition)) {
                return false
            }
            val i = viewHolder.adapterPosition
            val j = target.adapterPosition
            // Adapter indices are one past photo indices, so dragging the tile at 2 onto 3 swaps
            // photos[1] and photos[2] here, then adapter models 2 and 3 below.
            Collections.swap(photos, i - 1, j - 1)
            // Re-runs the description image caching after the photo order changed.
            loadLocalTarget()
            // The model swap and notifyItemMoved happen only when the positions differ; returning
            // true tells ItemTouchHelper the move was taken.
            if (i != j) {
                val range = 0..adapter.itemCount
                if (i in range && j in range) {
                    Collections.swap(adapter.models, i, j)
                    adapter.notifyItemMoved(i, j)
                }
            }
            return true
        }

        override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
        }
    }

    override fun getLayoutRes() = com.zenmerex.pep.R.layout.activity_publish_makeup

    /**
     * Called through MakeupView: true shows the lazily built dialog and false dismisses it.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }
    }

    override fun showError() {
    }

    /**
     * targetInfo is resolved and checked first, so an invalid target finishes the screen before
     * any listener, subscription or draft load is set up.
     */
    override fun initView() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(BackClickListener())
        targetInfo = intent.getStringExtra("local_clip_id")?.let {
            LocalBeautyFaceManager.getLocalTargetInfo(it)
        }
        // Finishes only for a non-null target that reports itself invalid; a missing id leaves
        // targetInfo null and the screen still opens.
        if (targetInfo?.isValid() == false) {
            finish()
            return
        }
        // Tag preloading and draft loading run in lifecycleScope, so they are cancelled when the
        // activity is destroyed.
        lifecycleScope.launch { preloadBeautyTags(this@PublishMakeupActivity) }
        findViewById<EditText>(R.id.etTitle)?.apply {
            addTextChangedListener(MakeupTitleWatcher(this@PublishMakeupActivity, this))
        }
        // The title's editor action moves focus to the content field and consumes the action by
        // returning true.
        findViewById<EditText>(R.id.etTitle)?.apply {
            setOnEditorActionListener { _, _, _ ->
                findViewById<EditText>(R.id.etTitle).clearFocus()
                findViewById<EditText>(R.id.etContent).requestFocus()
                true
            }
        }
        findViewById<EditText>(R.id.etContent).apply {
            addTextChangedListener(MakeupTextWatcher(this@PublishMakeupActivity, this))
        }
        // Each stream waits for 1000 ms of quiet before its observer receives the latest text.
        titleSubject.debounce(1000, TimeUnit.MILLISECONDS).subscribe(MakeupTextObserver(this))
        contentSubject.debounce(1000, TimeUnit.MILLISECONDS).subscribe(MakeupTargetObserver(this))
        lifecycleScope.launch { LoadDraftCoroutine(this@PublishMakeupActivity).run() }
        findViewById<LinearLayout>(R.id.vgLabel).setOnClickListener(MakeupTagLoadListener(this))
        findViewById<TextView>(R.id.btnPublishNow).setOnClickListener(MakeupSubmitListener(this))

        //添加 拖动排序功能
        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.rvPublishItems))
        // Tiles scroll horizontally, with 4 dp converted to pixels as the gap between them.
        findViewById<RecyclerView>(R.id.rvPublishItems).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val decoration = LinearItemDecoration(UIUtil.dip2px(4f), LinearItemDecoration.HORIZONTAL)
        findViewById<RecyclerView>(R.id.rvPublishItems).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rvPublishItems).adapter = adapter
        // Each hook binds handling to one holder type: add tile, description tile and major tile.
        // The line below turns off change animations, and its cast throws unless the list's
        // animator is a SimpleItemAnimator.
        adapter.addEventHook(MakeupAddItemHook(this, PublishMakeupAddItemHolder::class.java))
        ((findViewById<RecyclerView>(R.id.rvPublishItems).itemAnimator) as (SimpleItemAnimator)).supportsChangeAnimations = false
        adapter.addEventHook(MakeupDescItemHook(this, PublishMakeupDescItemHolder::class.java))
        adapter.addEventHook(MakeupMajorItemHook(this, PublishMakeupMajorItemHolder::class.java))
    }

    /**
     * Ignores any result that is not RESULT_OK. Result 154 is read as picked photos and 153 as
     * selected labels.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            154 -> {
                data?.let {
                    val images: List<Photo> = PublishDescImgPickerActivity.getPickedPhotos(data)
                    val addList = arrayListOf<Photo>()
                    // Photos already in the list are skipped, so picking an existing photo again
                    // adds no second tile.
                    images.forEach { photo ->
                        if (!photos.contains(photo)) {
                            addList.add(photo)
                        }
                    }
                    photos.addAll(addList)
                    // New tiles are appended in the same order as the photos, which keeps the
                    // index-plus-one pairing. Each tile shows cropPath when present, otherwise
                    // path.
                    adapter.addModels(addList.map { DescItemModel().apply { imageUrl = it.cropPath ?: it.path } })
                    loadLocalTarget()
                }
            }
            153 -> {
                // A null data resets labels to empty, which then clears the label text.
                labels = if (data != null) FlowTagSelectActivity.getResultLabels(data) else arrayListOf()
                val labelBuilder = StringBuilder()
                // Names are joined with "/" and no trailing separator: labels A, B, C give
                // "A/B/C", and a single label gives just its name.
                labels.forEachIndexed { index, label ->
                    labelBuilder.append(label.name)
                    if (index < labels.size - 1) {
                        labelBuilder.append("/")
                    }
                }
                val visualLabels = labelBuilder.toString()
                findViewById<TextView>(R.id.tvLabels)?.apply {
                    text = visualLabels
                }
            }
        }
    }

    /**
     * Does nothing when there is no target or no local id; otherwise the desc images are cached in
     * a coroutine on Dispatchers.IO.
     */
    fun loadLocalTarget() {
        targetInfo?.localTargetId?.let {
            lifecycleScope.launch(context = Dispatchers.IO) { CacheDescImagesCoroutine(this@PublishMakeupActivity, it).run() }
        }
    }

    /**
     * Disposes the shared CompositeDisposable, skipping it when it is already disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * True only for a DescItemModel at that index. Indices outside 0..itemCount and the add tile
     * give false, which keeps the add tile in place during drags.
     */
    fun isDescItemAt(index: Int): Boolean {
        if (index !in 0..adapter.itemCount) {
            return false
        }
        val model = adapter.getModel(index)
        return model is DescItemModel
    }

    /**
     * Opens the success page with the card's preview, then, if a local id was passed, removes that
     * local target and posts ClipPublishedEvent. PublishMakeupPreviewActivity closes its matching
     * screen on that event, and finish ends this one last.
     */
    override fun showCard(card: Card) {
        PublishSuccessActivity.start(this, card.previewImgUrl)
        intent.getStringExtra("local_clip_id")?.let {
            LocalBeautyFaceManager.removeWithLocalTargetId(it)
            EventBus.getDefault().post(ClipPublishedEvent(it, card))
        }
        finish()
    }

    /**
     * Sends the back view's click through onBackPressed.
     */
    inner class BackClickListener: View.OnClickListener {

        override fun onClick(v: View?) {
            onBackPressed()
        }
    }
}
