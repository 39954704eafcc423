/*
 * Hosts the camera screen behind a three-tab bar. Hair and makeup both show one
 * MainTakePhotoFragment with a different capture image, while clothes shows a ClothesFragment, and
 * selectTab swaps them with a hide/add/show transaction. A photo arrives in one of two ways: a
 * camera result comes back through the fragment callback into handlePickedImage, and a gallery
 * pick comes back through onActivityResult. Each starts a coroutine on the lifecycle scope and
 * keeps its Job in uploadJob, so onCancelUploading can stop it. Before an upload the tab bar is
 * hidden and the camera fragment is paused or set to loading, and cancelling reverses both.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.coroutineScope

import app.download.ResourceDownloader
import app.fusion.clip.Statistics
import app.fusion.ui.PhotoResizeCoroutine
import app.fusion.ui.TakePhotoClickListener
import app.fusion.ui.MakeupTabClickListener
import app.fusion.ui.ClothesTabClickListener
import app.fusion.ui.MainActivityExceptionHandler
import app.fusion.ui.TakePhotoPowderRoomLauncher
import app.fusion.ui.importGalleryImage
import kotlinx.coroutines.withContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import com.galravan.mdlog.MDLog
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.LoadingDialog
import com.tellavo.zao.recorder.view.MainTakePhotoFragment
import com.zenmerex.moxie.R as MoxieR
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.usercenter.view.SettingActivity
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineExceptionHandler

class MainTakePhotoActivity : BaseActivity() , MainTakePhotoFragment.AttachedCallback {

    /**
     * Set by selectTab, which initView calls. Reading it earlier throws
     * UninitializedPropertyAccessException, so showTabLayout and hideTabLayout need initView to
     * have run, and the lifecycle and camera callbacks test isInitialized first.
     */
    lateinit var currentFragment: BaseFragment

    /**
     * Read from the "init_options" extra and stays null without it; only the first entry's title
     * is used, as a statistics attribute.
     */
    internal var clipTargets: ArrayList<ClipTarget>? = null

    /**
     * Holds the latest upload coroutine from the gallery or camera path; a new launch replaces the
     * reference without cancelling the old job.
     */
    var uploadJob: Job? = null

    /**
     * -1 matches no tab, so the first selectTab(TAB_HAIR) passes the same-tab guard.
     */
    @JvmField
    var currentTab = -1

    /**
     * Shared by the hair and makeup tabs; it is first created when initView selects the hair tab.
     */
    val takePhotoFragment by lazy {
        MainTakePhotoFragment()
    }

    val clothesFragment by lazy {
        ClothesFragment()
    }

    val loadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Placed in the context of both upload launches, so an exception escaping those coroutines
     * reaches it.
     */
    private val exceptionHandler = MainActivityExceptionHandler(CoroutineExceptionHandler.Key, this)

    @JvmField
    val disposables = CompositeDisposable()

    override fun getLayoutRes() = R.layout.activity_main_take_photo

    /**
     * Reverses hideTabLayout: clears the camera fragment's recorder loading state when that
     * fragment is current, then shows the bar.
     */
    fun showTabLayout() {
        if (currentFragment is MainTakePhotoFragment) {
            takePhotoFragment.hideRecorderLoading()
        }
        findViewById<LinearLayout>(MoxieR.id.tabLayout).visibility = View.VISIBLE

    }

    /**
     * Called before an upload starts; only the camera fragment has a recorder loading state to
     * show.
     */
    fun hideTabLayout() {
        if (currentFragment is MainTakePhotoFragment) {
            takePhotoFragment.showRecorderLoading()
        }
        findViewById<LinearLayout>(MoxieR.id.tabLayout).visibility = View.GONE
    }

    override fun initEvent() {
        findViewById<FrameLayout>(MoxieR.id.hairTabLayout).setOnClickListener(TakePhotoClickListener(this))
        findViewById<FrameLayout>(MoxieR.id.makeupTabLayout).setOnClickListener(MakeupTabClickListener(this))
        findViewById<FrameLayout>(MoxieR.id.clothesTabLayout).setOnClickListener(ClothesTabClickListener(this))
    }

    override fun initView() {
        intent?.also {
            clipTargets = it.getParcelableArrayListExtra("init_options")
        }

        selectTab(TAB_HAIR)
        // Returning false removes the idle handler after one run, so the filter downloads start
        // once, when the main thread first goes idle after setup.
        Looper.myQueue().addIdleHandler {
            ResourceDownloader.startDownloads("res_cate_filter")
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick with a result Intent is handled; a cancelled pick, or one with no
        // data Uri, changes nothing.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK &&
                data != null) {
            data.data?.let {
                // The bar is hidden and the camera paused before the import starts;
                // onCancelUploading undoes both.
                hideTabLayout()
                takePhotoFragment.onHide()
                uploadJob = lifecycle.coroutineScope.launch(exceptionHandler,
                        block = { importGalleryImage(it) })
            }
        }
    }

    /**
     * Delegates to the dispatcher so registered callbacks run, then passes zero resource ids to
     * turn off the exit animation.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(0, 0)
    }

    /**
     * The tab ids are the values stored in currentTab; GALLERY_REQUEST_CODE links openGallery to
     * onActivityResult.
     */
    companion object {
        private const val TAB_HAIR = 1
        private const val TAB_MAKEUP = 2
        private const val TAB_CLOTHES = 3
        private const val GALLERY_REQUEST_CODE = 11
    }

    /**
     * Pairs a decoded bitmap with the Uri it came from; loadBitmap returns it.
     */
    data class CheckBitmap(val bitmap: Bitmap, val localUri: Uri)

    override fun onCancelUploading() {
        uploadJob?.let {
            // The job is only cancelled while not completed; the tab bar and camera are restored
            // either way.
            if (!it.isCompleted) {
                it.cancel()
            }
        }

        showTabLayout()
        takePhotoFragment.onShow()
    }

    /**
     * Pending main-thread tasks tagged "hideRecorderLoading" are cancelled before the base class
     * tears down.
     */
    override fun onDestroy() {
        loadingDialog.dismiss()
        // Skips dispose when already disposed.
        if(!disposables.isDisposed) {
            disposables.dispose()
        }
        MomoMainThreadExecutor.cancelAllRunnables("hideRecorderLoading")
        super.onDestroy()
    }

    /**
     * The current fragment gets onHide here and onShow in onResume; the guard covers a pause
     * before any tab is selected.
     */
    override fun onPause() {
        super.onPause()
        if (this::currentFragment.isInitialized) {
            updateFragmentVisibility(currentFragment, false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (this::currentFragment.isInitialized) {
            updateFragmentVisibility(currentFragment, true)
        }
    }

    override fun onSettingClick() {
        SettingActivity.start(this)
    }

    override fun onStartTakePhoto() {
    }

    /**
     * With a null or empty clipTargets the event is sent with no attributes, and a null title
     * becomes an empty string.
     */
    override fun onTakePhotoClicked() {
        val attr = HashMap<String, String>()
        clipTargets?.let {
            if(it.isNotEmpty()) {
                attr["cilp_name"] = it[0].title ?: ""
            }
        }
        Statistics.trackEvent("camera_capture_click", attr)
    }

    override fun onTakePhotoResult(resultPath: String?) {
        resultPath?.let {
            MDLog.i("MainTakePhotoActivity", "onTakePhotoResult:$resultPath")
            if(this::currentFragment.isInitialized) {
                hideTabLayout()
                handlePickedImage(
                    Uri.fromFile(File(it)),
                    ImagePickType.TYPE_CAMERA,
                    false
                )
            }
        }
    }

    /**
     * The result returns to onActivityResult under GALLERY_REQUEST_CODE.
     */
    override fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, GALLERY_REQUEST_CODE)
    }

    /**
     * For example, going from hair (1) to makeup (2) changes the capture image and face tip and
     * highlights the makeup label. Both tabs map to takePhotoFragment, though, so the fragment
     * check below returns before any transaction. An id outside 1..3 still becomes currentTab,
     * leaves every label unselected and swaps no fragment.
     */
    fun selectTab(tabId: Int) {
        if (tabId == currentTab) {
            return
        }

        currentTab = tabId

        // All labels are reset first, so only the chosen one stays highlighted.
        findViewById<TextView>(MoxieR.id.hairTv).setTextColor(resources.getColor(R.color.main_take_photo_act_tab_tv_unsel))
        findViewById<TextView>(MoxieR.id.makeupTv).setTextColor(resources.getColor(R.color.main_take_photo_act_tab_tv_unsel))
        findViewById<TextView>(MoxieR.id.clothesTv).setTextColor(resources.getColor(R.color.main_take_photo_act_tab_tv_unsel))

        findViewById<TextView>(MoxieR.id.hairTv).setCompoundDrawables(null, null, null, null)
        findViewById<TextView>(MoxieR.id.makeupTv).setCompoundDrawables(null, null, null, null)
        findViewById<TextView>(MoxieR.id.clothesTv).setCompoundDrawables(null, null, null, null)

        // setCompoundDrawables uses the bounds as given, so the dot needs its 4dp square set
        // before it is placed under a label.
        val dot = resources.getDrawable(R.drawable.bg_main_take_photo_tab_dot)
        dot.setBounds(0, 0, UIUtil.dip2px(4f), UIUtil.dip2px(4f))

        when (currentTab) {
            TAB_HAIR -> {
                takePhotoFragment.updateTakePhotoImg(R.drawable.r_bg_take_photo)
                takePhotoFragment.showFaceTip(true)
                findViewById<TextView>(MoxieR.id.hairTv).setTextColor(resources.getColor(R.color.main_take_photo_act_tab_tv_sel))
                findViewById<TextView>(MoxieR.id.hairTv).setCompoundDrawables(null, null, null, dot)
                findViewById<TextView>(MoxieR.id.hairTv).compoundDrawablePadding = UIUtil.dip2px(4f)
            }

            TAB_MAKEUP -> {
                takePhotoFragment.updateTakePhotoImg(R.drawable.r_bg_take_photo_makeup)
                takePhotoFragment.showFaceTip(false)
                findViewById<TextView>(MoxieR.id.makeupTv).setTextColor(resources.getColor(R.color.main_take_photo_act_tab_tv_sel))
                findViewById<TextView>(MoxieR.id.makeupTv).setCompoundDrawables(null, null, null, dot)
                findViewById<TextView>(MoxieR.id.makeupTv).compoundDrawablePadding = UIUtil.dip2px(4f)
            }

            // The camera fragment's image and face tip are left alone because that fragment is
            // hidden below.
            TAB_CLOTHES -> {
                findViewById<TextView>(MoxieR.id.clothesTv).setTextColor(resources.getColor(R.color.main_take_photo_act_tab_tv_sel))
                findViewById<TextView>(MoxieR.id.clothesTv).setCompoundDrawables(null, null, null, dot)
                findViewById<TextView>(MoxieR.id.clothesTv).compoundDrawablePadding = UIUtil.dip2px(4f)
            }
        }



        val fragment = when (tabId) {
            TAB_HAIR -> {
                takePhotoFragment
            }
            TAB_MAKEUP -> {
                takePhotoFragment
            }
            TAB_CLOTHES -> {
                clothesFragment
            }
            else -> {
                null
            }
        }

        fragment?.let {
            if (this::currentFragment.isInitialized && (it == currentFragment)) {
                // 已经是当前需要选择的 fragment 了
                return
            }

            // The outgoing fragment is hidden and told onHide; the incoming one is added if it is
            // new, then shown and told onShow.
            val transaction = supportFragmentManager.beginTransaction()
            if (this::currentFragment.isInitialized) {
                transaction.hide(currentFragment)
                updateFragmentVisibility(currentFragment, false)
            }
            if (!it.isAdded) {
                transaction.add(R.id.container, it)
            }
            // The switch still runs after the activity state is saved, but the change can be lost
            // on restore.
            transaction.show(it).commitAllowingStateLoss()
            currentFragment = it
            updateFragmentVisibility(currentFragment, true)
        }
    }

    /**
     * Only the two known fragment types react; any other BaseFragment is left untouched.
     */
    private fun updateFragmentVisibility(fragment: BaseFragment, visible: Boolean) {
        if (fragment is MainTakePhotoFragment) {
            if (visible) {
                fragment.onShow()
            } else {
                fragment.onHide()
            }
        } else if (fragment is ClothesFragment) {
            if (visible) {
                fragment.onShow()
            } else {
                fragment.onHide()
            }
        }
    }

    internal fun handlePickedImage(localUri: Uri, fromCamera: ImagePickType, isPictureBuddhaUri: Boolean) {
        // Cleared first; a launch below is kept so onCancelUploading can stop it.
        uploadJob = null

        // Hair and makeup share the camera, so a pick on either opens the powder room; the clothes
        // tab hides the camera.
        when (currentTab) {
            // On the clothes tab nothing is launched and uploadJob stays null.
            TAB_HAIR, TAB_MAKEUP -> {
                uploadJob = lifecycle.coroutineScope.launch(exceptionHandler,
                        block = { TakePhotoPowderRoomLauncher(this@MainTakePhotoActivity, localUri, fromCamera, isPictureBuddhaUri).launch() })
            }
        }
    }

    /**
     * Resizing runs on Dispatchers.IO.
     */
    suspend fun loadBitmap(uri: Uri): CheckBitmap {
        // The caller suspends until PhotoResizeCoroutine yields the CheckBitmap, and cancelling
        // the caller also cancels the IO work.
        return withContext(Dispatchers.IO, PhotoResizeCoroutine(uri, this))
    }
}
