/*
 * Shows one makeup in a preview screen, with an image header above a two-column staggered grid of
 * similar makeups that the presenter loads. initView reads the argument bundle into arg and
 * source, and initData then builds the header from arg and starts loading. The three try buttons
 * go through tryMakeup, which turns the card into a ClipTarget. For a local Card this happens at
 * once; for a NetworkCard it happens after a download off the main thread. returnResult then
 * either hands the target back to the calling activity or opens the gallery screen. The fragment
 * also registers with ClipNotifier in initEvent and unregisters in onDestroy, so that like changes
 * can reach the header.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.cardpreview.callback.MakeupItemClickHook
import app.cardpreview.callback.MakeupMoreClickListener
import app.clip.ClipListener
import app.clip.ClipNotifier
import app.comment.contract.CommentListView
import app.fusion.clip.Statistics
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.view.LoadingDialog
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.R
import com.zenmerex.moxie.clip.presenter.RemoveClipPresenter
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.MakeupPreviewContract
import com.zenmerex.moxie.home.cardpreview.adapter.CardCommonTitleHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.MakeupPreImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.presenter.MakeupPreviewPresenter
import com.zenmerex.moxie.search.presenter.ExtractMakeupViewModel
import com.zenmerex.pep.R as PepR

class MakeupPreviewFragment : BaseExposeListFragment<MakeupPreviewContract.Presenter>(), CommentListView, ClipListener {

    /**
     * Filled from KEY_ARG_DATA in initView. When isFromNet is true, makeupCard is expected to be a
     * NetworkCard; otherwise it is expected to be a Card. The hard casts in initData depend on
     * that pairing.
     */
    lateinit var arg: MakeupArgData
    /**
     * Only the value "edit" makes returnResult send the target back through setResult. Any other
     * value, including the default "goto", opens the gallery screen instead.
     */
    var source: String = "goto"

    private lateinit var layoutManager: StaggeredGridLayoutManager
    private lateinit var makeupPreImgHeaderItemModel: MakeupPreImgHeaderItemModel
    private var titleHeaderAdded = false

    private val disposables = CompositeDisposable()
    /**
     * Created lazily, so the presenter is built on first access rather than at construction.
     */
    val removeClipPresenter by lazy { RemoveClipPresenter(this, lifecycle) }
    val extractMakeupViewModel by viewModels<ExtractMakeupViewModel>()

    // set by MakeupMoreClickListener each time the more button is tapped
    lateinit var btmListDialog: BtmListDialog

    val loadingDialog by lazy {
        LoadingDialog(requireContext())
    }

    /**
     * Callbacks from the header model, used here only for tracking: a failed image load is
     * reported with its URL, or an empty string when the URL is null.
     */
    private val preImgListener = object : MakeupPreImgHeaderItemModel.MakeupPreImgListener {
        override fun onMakeupImgRenderFailed(url: String?) {
            Statistics.trackExposeError(
                Statistics.ExtraParam("pageName", "clip"),
                Statistics.ExtraParam("errorInfo", "picture404"),
                Statistics.ExtraParam("url", url ?: "")
            )
        }

        override fun onMakeupPreImgClick(data: MakeupArgData) {
            val makeupCard = data.makeupCard
            // Network cards are tracked with their network image id and title. Every other case is
            // tracked with data.clipId and the title from arg.
            if (data.isFromNet && makeupCard is NetworkCard) {
                Statistics.trackClipClick(Statistics.ClipInfo(makeupCard.network.imageId, makeupCard.network.title, Statistics.ClipInfo.CLIP_TYPE_NETWORK), data.source, data.from.desc, data.isFromNet, data.searchKeyword)
            } else {
                Statistics.trackClipClick(Statistics.ClipInfo(data.clipId, arg.title, Statistics.ClipInfo.CLIP_TYPE_NET), data.source, data.from.desc, data.isFromNet, data.searchKeyword)
            }
        }
    }

    override fun initData() {
        makeupPreImgHeaderItemModel = MakeupPreImgHeaderItemModel(requireContext(), arg, preImgListener)
        getAdapter().addHeader(makeupPreImgHeaderItemModel)

        getPresenter().load()
        getPresenter().refresh()
        // These casts throw ClassCastException if makeupCard does not match isFromNet. The keyword
        // line below uses a safe cast instead, so it yields null for local cards.
        val imgId = if (arg.isFromNet) (arg.makeupCard as NetworkCard).network.imageId else (arg.makeupCard as Card).clipId
        val clipTitle = if (arg.isFromNet) (arg.makeupCard as NetworkCard).network.title else (arg.makeupCard as Card).title
        val keyword = (arg.makeupCard as? NetworkCard)?.network?.keyword
        Statistics.trackClipView(
            arg.source,
            Statistics.ClipInfo(imgId, clipTitle, "1"),
            arg.from.desc,
            arg.isFromNet,
            keyword,
            arg.label?.name
        )
    }

    private fun initEvent() {
        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener {
            activity?.finish()
        }

        // The listener receives this fragment and is what assigns btmListDialog.
        requireView().findViewById<ImageView>(R.id.moreImg).setOnClickListener(MakeupMoreClickListener(this))

        ClipNotifier.addListener(this)

        requireView().findViewById<TextView>(R.id.tvTryWithCamera).setOnClickListener {
            trackTryMakeupClick(Statistics.SOURCE_TAKE_PHOTO)
            // The camera and gallery buttons differ only in the tracking source they report. Both
            // pass false for exposeFailed, while the extract button below uses the default value,
            // true.
            tryMakeup(false)
        }

        requireView().findViewById<TextView>(R.id.tvTryWithGallery).setOnClickListener {
            trackTryMakeupClick(Statistics.SOURCE_PIC)
            tryMakeup(false)
        }

        requireView().findViewById<TextView>(R.id.tvExtractMakeup).setOnClickListener {
            trackTryMakeupClick(Statistics.TryMakeupSource.SOURCE_EDIT)
            tryMakeup()
        }
    }

    override fun getLayout(): Int {
        return PepR.layout.activity_makeup_preview
    }

    override fun initView(contentView: View) {
        val bundle = arguments
        if (bundle != null) {
            // A bundle that exists but lacks KEY_ARG_DATA fails here through the !! operator. If
            // there is no bundle at all, arg stays uninitialised and the first later read of it
            // throws.
            arg = bundle.getParcelable<Parcelable>(KEY_ARG_DATA)!! as MakeupArgData
            source = bundle.getString(KEY_ARG_SOURCE) ?: "goto"
        }

        super.initView(contentView)
        // The column count comes from getColsNum, which returns 2.
        layoutManager = StaggeredGridLayoutManager(getColsNum(), StaggeredGridLayoutManager.VERTICAL)
        getRecyclerView()!!.layoutManager = layoutManager
    }

    override fun initPresenter(): MakeupPreviewPresenter {
        // The presenter is keyed by the clip id and by the optional label id, which is null when
        // there is no label.
        return MakeupPreviewPresenter(arg.clipId, arg.label?.id, lifecycle, this)
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        // a tapped similar makeup opens its own preview
        adapter.addEventHook(MakeupItemClickHook(this, CementViewHolder::class.java))
    }

    override fun onGetList(dataList: List<CementModel<*>>, isRefresh: Boolean, hasMore: Boolean) {
        // The "similar makeup" title header is added once, on the first refresh that returns items. Later
        // pages and empty results never add it again.
        if (dataList.isNotEmpty() && isRefresh && !titleHeaderAdded) {
            titleHeaderAdded = true
            getAdapter().addHeader(CardCommonTitleHeaderItemModel(requireContext(), "相似妆容"))
        }
        getAdapter().addDataList(dataList, hasMore)
        getRecyclerView()!!.setLoadMoreComplete()
    }

    /**
     * Both header types span the whole row of the two-column grid. Every similar-makeup item takes
     * a single column.
     */
    override fun isFulRow(model: CementModel<*>): Boolean {
        return model is MakeupPreImgHeaderItemModel || model is CardCommonTitleHeaderItemModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The extract group is shown and the action button row is hidden before initEvent looks up
        // and wires the buttons.
        requireView().findViewById<FrameLayout>(R.id.vgExtractMakeup).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.vgActionBtnLayout).visibility = View.GONE
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        ClipNotifier.removeListener(this)
        // Only a CompositeDisposable that has not yet been disposed is disposed here, so repeated
        // calls do nothing.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun onClipChanged(clipId: String, like: Boolean) {
        val makeupCard = arg.makeupCard
        // Like changes only touch local Card data. Only a change to this clip updates this header.
        if (clipId == arg.clipId && arg.isNotFromNet && makeupCard is Card) {
            makeupCard.isLike = like
            makeupPreImgHeaderItemModel.playLikeAnimation(like)
        }
    }

    private fun tryMakeup(exposeFailed: Boolean = true) {
        // If the header image never loaded, a toast is shown and nothing is converted or tracked.
        if (!makeupPreImgHeaderItemModel.imageLoaded) {
            showToast(getString(PepR.string.image_search_image_load_failed))
            return
        }
        val makeupCard = arg.makeupCard
        // The local branch runs synchronously on the calling thread. A non-Card value here is
        // silently ignored.
        if (arg.isNotFromNet) {
            if (makeupCard is Card) {
                Statistics.trackTryMakeup(Statistics.ClipInfo(makeupCard.clipId, makeupCard.title, "1"), "clip")
                returnResult(makeupCard.convertToTarget(arg.from), makeupCard.hairStyle, makeupCard.hair, exposeFailed)
            }
        } else if (makeupCard is NetworkCard) {
            Statistics.trackTryMakeup(Statistics.ClipInfo(makeupCard.network.imageId, makeupCard.network.title, "1"), "network")
            // Converting a network card may need I/O, so it runs off the main thread
            val viewModel = extractMakeupViewModel
            // The job is tied to lifecycleScope, so it is cancelled when the fragment's lifecycle
            // is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                // A web image becomes a target only after it is downloaded and its face saved; it
                // carries no hair style or colour.
                val target = try {
                    // If downloadTarget returns null, target is null and the result step below
                    // does nothing; no message is shown to the user.
                    viewModel.downloadTarget(makeupCard.network.imageURL, makeupCard.network)?.convertToTarget(arg.from)
                } catch (e: Exception) {
                    // The exception is handled on the main thread, and null is returned as the
                    // target, so no result is sent.
                    withContext(Dispatchers.Main) { BaseSubscriber.SimpleResultHandler.handleException(e) }
                    null
                }
                // returnResult touches the activity and may start another activity, so it runs
                // back on the main thread.
                withContext(Dispatchers.Main) {
                    if (target != null) returnResult(target, null, null, exposeFailed)
                }
            }
        }
    }

    private fun trackTryMakeupClick(tryType: String) {
        val makeupCard = arg.makeupCard
        val keyword = if (makeupCard is NetworkCard) makeupCard.network.keyword else null
        val title = when (makeupCard) {
            is NetworkCard -> makeupCard.network.title
            is Card -> makeupCard.title
            else -> null
        }
        Statistics.trackTryMakeupClick(keyword, tryType, Statistics.ClipInfo(arg.clipId, title, "1"))
    }

    private fun returnResult(target: ClipTarget, style: HairStyle?, color: HairColor?, exposeFailed: Boolean) {
        Intent().putExtra("result_extract", target)
        // In edit mode the target goes back in the "result_extract" extra with RESULT_OK, and this
        // screen finishes. If the fragment is detached, nothing happens.
        if (source == "edit") {
            val result = Intent()
            result.putExtra("result_extract", target)
            activity?.let {
                it.setResult(Activity.RESULT_OK, result)
                it.finish()
            }
        } else if (activity != null) {
            startActivity(SelectMakeupUserImgGalleryActivity.createIntent(requireContext(),
                    MakeupInitParams(MakeupClip(target, style, color))))
        }
    }

    override fun getLastItemId(): String {
        return ""
    }

    override fun getColsNum(): Int {
        return 2
    }

    override fun showClipState(isPublic: Boolean, clipId: String, type: Int, isDelete: Boolean) {
        // All three conditions must hold before the screen closes. For example, a report with
        // isPublic true, type 1 and clipId equal to arg.clipId shows the delete toast and
        // finishes. Any other type, or any other clip id, is ignored.
        if (isPublic && type == 1) {
            if (clipId == arg.clipId) {
                Toaster.show(PepR.string.common_delete_success)
                activity?.finish()
            }
        }
    }

    companion object {
        /**
         * These are the argument keys that initView reads. KEY_ARG_DATA must hold a MakeupArgData.
         */
        const val KEY_ARG_DATA = "key_arg_data"
        const val KEY_ARG_SOURCE = "key_arg_source"
    }
}
