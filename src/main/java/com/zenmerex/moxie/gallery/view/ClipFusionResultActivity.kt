/*
 * Shows the stored fusion results of one clip as a three-column image grid. initView sets up the
 * grid and the adapter. It then loads results for the clip id and type from the launch intent on
 * the IO scheduler and hands them, on the main thread, to ClipResultObserver together with the
 * adapter. Tapping a cell passes that result's path to a PhotoPathResultHandler built with this
 * activity.
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.gen.FusionResult
import app.cache.store.FusionResultHelper
import app.gallery.ui.ClipResultObserver
import app.gallery.ui.PhotoPathResultHandler
import app.glide.ImageLoader
import com.tellavo.framework.base.BaseToolbarActivity
import com.zenmerex.moxie.gallery.fragment.GridSpacingItemDecoration
import com.zenmerex.pep.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ClipFusionResultActivity : BaseToolbarActivity() {

    companion object {
        /**
         * initView reads clip_type back with 3 as the default.
         */
        fun start(launcher: Activity, requestCode: Int, clipId: String, clipType: Int) {
            val intent = Intent(launcher, ClipFusionResultActivity::class.java)
            intent.putExtra("clip_id", clipId)
            intent.putExtra("clip_type", clipType)
            launcher.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Created on first use, which happens on the IO scheduler inside the load in initView.
     */
    private val processorLazy by lazy {
        FusionResultHelper()
    }
    /**
     * Disposed in onDestroy; the isDisposed check there avoids disposing twice.
     */
    val subscription = CompositeDisposable()

    override fun getLayoutRes(): Int {
        return R.layout.activity_clip_fusion_result
    }

    override fun initView() {
        initToolbar()
        setTitle(getString(R.string.gallery_default_title))
        findViewById<RecyclerView>(com.zenmerex.moxie.R.id.rvResult).layoutManager =
            GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        // The decoration's column count, 3, matches the GridLayoutManager span count so the
        // spacing lines up with the columns.
        findViewById<RecyclerView>(com.zenmerex.moxie.R.id.rvResult).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                resources.getDimensionPixelSize(R.dimen.gallery_item_divider_width),
                false
            )
        )
        val adapter = ClipFusionResultAdapter(PhotoPathResultHandler(this))
        findViewById<RecyclerView>(com.zenmerex.moxie.R.id.rvResult).adapter = adapter
        intent?.apply {
            val clipId = getStringExtra("clip_id")
            // The type falls back to 3 when the extra is missing. clipId has no fallback, and the
            // !! inside the emitter fails the stream with an error if clip_id was not supplied.
            val clipType = getIntExtra("clip_type", 3)
            // Emits a single list through onNext. The query runs on the IO scheduler and the
            // observer receives the list on the main thread.
            Observable.create<List<FusionResult>> {
                it.onNext(processorLazy.findResultsByClip(clipType, clipId!!))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClipResultObserver(this@ClipFusionResultActivity, adapter))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!subscription.isDisposed) {
            subscription.dispose()
        }
    }

    class ClipFusionResultAdapter(private val itemListener: (path: String) -> Unit) :
        RecyclerView.Adapter<ViewHolder>() {

        private val data = ArrayList<FusionResult>()

        /**
         * Replaces the whole list and redraws every cell; an empty update clears the grid.
         */
        fun setItems(update: List<FusionResult>) {
            data.clear()
            data.addAll(update)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_photo_picker, parent, false)
            )
        }

        /**
         * The check overlay from the shared photo picker item layout is hidden, because cells here
         * have no selection state.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.checkView.visibility = View.GONE
            val path = data[position].resultPath
            ImageLoader(path).into(holder.imageView)
            // The listener looks up data[position] at click time, using the position captured at
            // bind. It therefore gives the path at that index in the list as it stands when
            // clicked.
            holder.itemView.setOnClickListener { itemListener.invoke(data[position].resultPath) }
        }


    }

    /**
     * Holds the image view and check overlay view, looked up once for each inflated
     * listitem_photo_picker cell.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        val checkView: View = itemView.findViewById(R.id.fl_check)
    }
}
