/*
 * Shows a local image and, once the user confirms, turns it into a makeup target and passes it on.
 * onViewCreated reads the arguments set by newInstance and chooses between the single extract
 * button and the gallery and camera pair. It then wires click handlers that first request a
 * permission. A granted permission calls startExtract, which shows the loading dialog while the
 * activity-scoped view model extracts. handleTargetInfo then converts the result on the IO
 * dispatcher and either opens the camera or gallery screen or returns the target to the calling
 * activity.
 */
package com.zenmerex.moxie.search.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.ext.isValidFile
import com.tellavo.permission.PermissionUtil
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.fusion.view.TakePhotoActivity
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.search.presenter.ExtractMakeupViewModel
import com.zenmerex.moxie.widget.MoxieLoading
import app.fusion.clip.Statistics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExtractMakeupFragment : BaseFragment() {
    /**
     * The view model lives in the host activity's store, so it is shared with anything else in
     * that activity that asks for ExtractMakeupViewModel, and it outlives this fragment's view.
     */
    private val viewModel by createViewModelLazy(
        ExtractMakeupViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory },
    )

    /**
     * Built on first use, so onDestroyView creates it just to dismiss it if startExtract never
     * ran.
     */
    private val loadingDialog by lazy {
        MoxieLoading(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps the loading dialog from staying on screen after the view is gone,
        // for example while an extraction is still running.
        loadingDialog.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing source becomes an empty string, which is later passed to
        // Statistics.MakeupMaterialSource.fromString.
        val source = arguments?.getString(ARG_SOURCE) ?: ""
        //如果是从美妆编辑进来，更换按钮文案样式
        if (arguments?.getBoolean(ARG_FROM_EDITOR) == true) {
            requireView().findViewById<LinearLayout>(R.id.vgActionBtnLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvExtract).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.vgActionBtnLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvExtract).visibility = View.GONE
        }
        // Every click handler below is installed only when ARG_LOCAL_IMG is present and
        // isValidFile accepts it; otherwise the image stays empty and the buttons do nothing.
        arguments?.getString(ARG_LOCAL_IMG)?.let { localImg ->
            if (localImg.isValidFile()) {
                // Memory and disk caching are both skipped, so the file is decoded fresh on each
                // load.
                Glide.with(view.context)
                    .load(localImg)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(requireView().findViewById<ImageView>(R.id.ivMakeup))
                // Extraction from this button needs WRITE_EXTERNAL_STORAGE; on a denial, including
                // alwaysDenied, nothing happens. It passes useCamera false, which leads to the
                // gallery branch in handleTargetInfo when not opened from the editor.
                requireView().findViewById<TextView>(R.id.tvExtract).setOnClickListener(object : MClickListener() {
                    override fun onSingleClick(view: View) {
                        activity?.let {
                            PermissionUtil.getInstance().requestPermission(
                                it,
                                PermissionUtil.Permission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    getString(com.zenmerex.pep.R.string.android_permission_storage_des),
                                    getString(com.zenmerex.pep.R.string.android_permission_gallery_storage_explanation)
                                ),
                                object : PermissionUtil.ResultCallback {
                                    override fun onResult(granted: Boolean, alwaysDenied: Boolean) {
                                        if (granted) {
                                            startExtract(localImg, source, false)
                                        }
                                    }
                                })
                        }
                    }

                })
                requireView().findViewById<TextView>(R.id.tvTryWithGallery).setOnClickListener(object : MClickListener() {
                    override fun onSingleClick(view: View) {
                        // performClick runs tvExtract's listener even while tvExtract is GONE, so
                        // the gallery button shares the same storage request and the same
                        // startExtract(localImg, source, false) call.
                        requireView().findViewById<TextView>(R.id.tvExtract).performClick()
                    }
                })
                // Same flow as the extract button, but it requests CAMERA and passes useCamera
                // true.
                requireView().findViewById<TextView>(R.id.tvTryWithCamera).setOnClickListener(object : MClickListener() {
                    override fun onSingleClick(view: View) {
                        activity?.let {
                            PermissionUtil.getInstance().requestPermission(
                                it,
                                PermissionUtil.Permission(
                                    Manifest.permission.CAMERA,
                                    getString(com.zenmerex.pep.R.string.android_permission_camera_des),
                                    getString(com.zenmerex.pep.R.string.android_permission_camera_explanation)
                                ),
                                object : PermissionUtil.ResultCallback {
                                    override fun onResult(granted: Boolean, alwaysDenied: Boolean) {
                                        if (granted) {
                                            startExtract(localImg, source, true)
                                        }
                                    }
                                })
                        }
                    }
                })
            }
        }
    }


    companion object {
        private const val ARG_SOURCE = "arg_source"
        const val ARG_FROM_EDITOR = "arg_from_editor"
        const val ARG_LOCAL_IMG = "arg_local_img"
        const val ARG_CLIP_FROM_PATH = "arg_clip_from_path"

        /**
         * Packs all four values into the argument bundle that onViewCreated and handleTargetInfo
         * read back; clipFromPath goes in as a Serializable.
         */
        fun newInstance(
            localImgPath: String,
            source: String,
            fromEditor: Boolean,
            clipFromPath: Statistics.PageSource,
        ): ExtractMakeupFragment {
            val fragment = ExtractMakeupFragment()
            val args = Bundle()
            args.putString(ARG_LOCAL_IMG, localImgPath)
            args.putString(ARG_SOURCE, source)
            args.putBoolean(ARG_FROM_EDITOR, fromEditor)
            args.putSerializable(ARG_CLIP_FROM_PATH, clipFromPath)
            fragment.arguments = args
            return fragment

        }
    }

    /**
     * lifecycleScope.launch runs on the main thread, so showing and dismissing the dialog around
     * the suspending extract call is done there. A null result only closes the dialog.
     */
    private fun startExtract(path: String, source: String, useCamera: Boolean) {
        lifecycleScope.launch {
            loadingDialog.show()
            val extract = viewModel.extract(path, Statistics.MakeupMaterialSource.fromString(source))
            loadingDialog.dismiss()
            extract?.run {
                handleTargetInfo(this, useCamera)
            }
        }
    }

    private suspend fun handleTargetInfo(localTargetInfo: LocalBeautyFaceManager.LocalTargetInfo, useCamera: Boolean) {
        // PageSource is stored as a Serializable, so it needs a cast when read back. The safe cast
        // yields null rather than throwing on a mismatch.
        val clipFrom = arguments?.getSerializable(ARG_CLIP_FROM_PATH) as? Statistics.PageSource
        // convertToTarget runs on the IO dispatcher so it stays off the main thread. A missing or
        // wrong-typed clip-from argument falls back to Statistics.PageSource.OTHER.
        val target = withContext(Dispatchers.IO) {
            // The !! throws if convertToTarget returns null, which ends this coroutine without
            // navigating.
            localTargetInfo.convertToTarget(clipFrom ?: Statistics.PageSource.OTHER)!!
        }
        // Same flag onViewCreated used to pick the button layout, so the button shown matches the
        // branch taken here.
        val fromEditor = arguments?.getBoolean(ARG_FROM_EDITOR) ?: false
        activity?.run {
            if (!fromEditor) {
                if (useCamera) {
                    // The camera screen receives the target wrapped in MakeupClip, with the other
                    // two clip fields null.
                    TakePhotoActivity.start(this, 154, MakeupInitParams(MakeupClip(target, null, null)), null)
                } else {
                    // The gallery screen receives the target's clipType and a one-element list
                    // holding the target.
                    FusionGalleryActivity.launch(requireActivity(), 156, target.clipType, null, arrayListOf(target), false, true, false)
                }
            } else {
                // When opened from the editor, the target is handed back under "result_extract"
                // with RESULT_OK and the host activity finishes, so the caller reads it from its
                // activity result.
                val intent = Intent()
                intent.putExtra("result_extract", target)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun getLayout(): Int = com.zenmerex.pep.R.layout.page_preview_makeup

    /**
     * Left empty; all view setup happens in onViewCreated.
     */
    override fun initView(contentView: View) {
    }
}
