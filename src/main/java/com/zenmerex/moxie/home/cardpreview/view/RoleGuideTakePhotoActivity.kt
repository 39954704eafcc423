package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import app.cardpreview.callback.LogExceptionHandler
import app.cardpreview.callback.RoleCreateSubscriber
import app.cardpreview.callback.RoleProfileSubscriber
import app.cardpreview.callback.RoleResultSubscriber
import app.cardpreview.callback.RoleTakePhotoActivityListener
import app.cardpreview.callback.extractVideoFrames
import app.cardpreview.callback.submitRolePhoto
import app.editor.template.ReusableResDownloader
import app.home.api.HomeApi
import app.net.ApiClient
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.StatusBarUtil
import com.tellavo.permission.PermissionUtil
import com.tellavo.zao.recorder.role.TakePhotoFragment
import com.zenmerex.moxie.home.cardpreview.bean.RoleResult
import com.zenmerex.pep.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Takes the user's photo for a role: the photo is uploaded, a role preview task is created from it
 * and polled, and the finished video's frames open the role preview screen (request code 145).
 * Skipping the photo saves a role profile from the chosen hair, face and body alone.
 */
class RoleGuideTakePhotoActivity : BaseActivity() {

    lateinit var takePhotoFragment: TakePhotoFragment

    var isUploading = false
        private set

    private var guid: String = ""
    private var featureId: String = ""

    private val disposables = CompositeDisposable()

    override fun getLayoutRes(): Int {
        return R.layout.activity_role_guide_take_photo
    }

    override fun initView() {
        StatusBarUtil.setStatusBarTransparent(window)
        takePhotoFragment = TakePhotoFragment()
        takePhotoFragment.setFragmentListener(RoleTakePhotoActivityListener(this))
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, takePhotoFragment)
            .commitAllowingStateLoss()
    }

    fun getGuidOf(): String = guid

    fun getFeatureIdOf(): String = featureId

    fun setUploadingOf(uploading: Boolean) {
        isUploading = uploading
    }

    /**
     * The photo is uploaded on its own; the face rect the fragment reports is kept as the feature
     * id the role preview screen saves the profile with.
     */
    fun uploadPhoto(photoPath: String, faceData: String) {
        setUploadingOf(true)
        takePhotoFragment.showRecorderLoading()
        featureId = faceData
        val file = File(photoPath)
        val picPart = MultipartBody.Part.createFormData("pic", file.name, RequestBody.create(MultipartBody.FORM, file))
        disposables.add(
            ApiClient.create(HomeApi::class.java).uploadUserImages(picPart, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess && it.data != null) {
                        guid = it.data.guid
                        createRoleTask()
                    } else {
                        it.message?.let { message -> showToast(message) }
                        onRoleTaskFailed()
                    }
                }, {
                    it.printStackTrace()
                    onRoleTaskFailed()
                })
        )
    }

    private fun createRoleTask() {
        disposables.add(
            ApiClient.create(HomeApi::class.java).createRoleTask(guid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RoleCreateSubscriber(this))
        )
    }

    fun queryTaskStatus(taskId: String) {
        disposables.add(
            ApiClient.create(HomeApi::class.java).getRoleResult(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RoleResultSubscriber(this, taskId))
        )
    }

    /**
     * A task still making or queued is polled again a second later; a finished one has its video
     * downloaded and its frames handed to the preview screen.
     */
    fun dispatchRoleResult(taskId: String, result: RoleResult) {
        when (result.status) {
            RoleResult.STATUS_MAKING, RoleResult.STATUS_MAKE_QUEUE -> lifecycleScope.launch {
                delay(1000)
                queryTaskStatus(taskId)
            }
            RoleResult.STATUS_MAKE_SUCC -> disposables.add(
                ReusableResDownloader.fetchFile(result.url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ file ->
                        lifecycleScope.launch(LogExceptionHandler(CoroutineExceptionHandler)) {
                            submitRolePhoto(file, this@RoleGuideTakePhotoActivity, result)
                        }
                    }, {
                        it.printStackTrace()
                        onRoleTaskFailed()
                    })
            )
            else -> {
                showToast("任务处理失败")
                onRoleTaskFailed()
            }
        }
    }

    private fun onRoleTaskFailed() {
        hideTakePhotoLoading()
        setUploadingOf(false)
    }

    fun hideTakePhotoLoading() {
        takePhotoFragment.hideRecorderLoading()
    }

    /**
     * Skips the photo: the role profile is saved from the hair, body and face chosen before.
     */
    fun submitRoleTask() {
        disposables.add(
            ApiClient.create(HomeApi::class.java).saveRoleProfile(gender, roleName, roleType, roleDescription)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RoleProfileSubscriber(this))
        )
    }

    fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The profile saved on the preview screen goes straight back to this screen's caller.
        if (requestCode == 145 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object {
        var roleName: String = ""
        var roleDescription: String = ""
        var roleType: String = ""
        var gender: Int = 0

        fun launch(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, RoleGuideTakePhotoActivity::class.java), requestCode)
        }

        /**
         * The screen opens only once the camera permission is granted.
         */
        fun requestCameraAndStart(activity: Activity, requestCode: Int) {
            val permission = PermissionUtil.Permission(
                "android.permission.CAMERA",
                activity.getString(R.string.android_permission_camera_des),
                activity.getString(R.string.android_permission_camera_explanation)
            )
            PermissionUtil.getInstance().requestPermission(activity, permission) { allPermissionGranted, _ ->
                if (allPermissionGranted) {
                    launch(activity, requestCode)
                }
            }
        }

        suspend fun extractBitmaps(file: File): ArrayList<Bitmap> = withContext(Dispatchers.IO) {
            file.extractVideoFrames()
        }
    }
}
