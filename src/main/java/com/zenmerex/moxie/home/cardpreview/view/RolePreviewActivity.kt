/*
 * Lets a user pick gender, hair, face and body for a role, shows the prerendered frame that
 * matches that pick, then uploads that frame and saves the profile. A caller fills the shared
 * previewBitmaps list and the intent through start, or opens a demo through createDemoIntent.
 * initData then fetches the config, picks the defaults and matches a frame. The top list holds one
 * entry per category; clicking one fills the detail list with its options, and clicking an option
 * updates the cur fields and matches a frame again. Confirming compresses the matched frame to
 * PNG, uploads it, saves the profile with the returned guid and returns that profile as the
 * result.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import app.cardpreview.callback.RolePreviewTakePhotoListener
import com.galravan.radar.core.api.ApiRequests
import app.net.ApiClient
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.util.FrameAnimation
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.Gender
import app.home.api.HomeApi
import com.zenmerex.moxie.home.cardpreview.adapter.RolePreviewRoleItemModel
import com.zenmerex.moxie.home.cardpreview.bean.RoleConfig
import com.zenmerex.moxie.home.cardpreview.bean.RoleItem
import com.zenmerex.moxie.home.cardpreview.bean.RoleItemType
import com.zenmerex.moxie.home.cardpreview.bean.RoleResult
import com.zenmerex.moxie.home.cardpreview.bean.RoleResultVideoConfig
import com.zenmerex.pep.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_role_preview.*
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream

class RolePreviewActivity : BaseActivity() {

    /**
     * Current pick per category. initDefaultSelection sets them first, once the config arrives, so
     * reading them before that throws.
     */
    lateinit var curGender: RoleItem
    lateinit var curHair: RoleItem
    lateinit var curFace: RoleItem
    lateinit var curBody: RoleItem

    /**
     * Set only in the config callback. The lists stay empty until that callback, so no click
     * reaches the event hooks that read it before then.
     */
    lateinit var roleConfig: RoleConfig

    private lateinit var playLoading: FrameAnimation

    private lateinit var roleResult: RoleResult
    /**
     * Index into previewBitmaps of the frame matched by the current pick, or -1 when none matched;
     * uploadPreview refuses any index outside the list.
     */
    private var frameIndex: Int = -1

    private var demoMode = false

    private val disposables = CompositeDisposable()
    /**
     * Gender options shown in the detail list. initDefaultSelection fills it, and it stays empty
     * when the config gender is 0, so the gender category then shows no options.
     */
    private val selectedItems: ArrayList<RoleItem> = arrayListOf()

    private val listAdapter: FilterCementAdapter by lazy {
        FilterCementAdapter()
    }

    private val detailAdapter: FilterCementAdapter by lazy {
        FilterCementAdapter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_role_preview
    }

    override fun initData() {
        // Without the flag the activity runs in full mode and needs the role result extra; the !!
        // throws if it is absent.
        demoMode = intent.getBooleanExtra(KEY_DEMO_MODE, false)
        if (!demoMode) {
            roleResult = intent.getParcelableExtra(KEY_ROLE_PROFILE)!!
            roleActionLayout.visibility = View.VISIBLE
            takePhotoTv.visibility = View.GONE
        } else {
            roleActionLayout.visibility = View.GONE
            takePhotoTv.visibility = View.VISIBLE
        }
        // Defaults and the first frame match run only inside the callback, because roleConfig and
        // the cur fields are unset until the config arrives.
        val previewObs = ApiClient.create(HomeApi::class.java).getPreviewConfig()
        disposables.add(ApiRequests.send(previewObs) { data ->
            roleConfig = data.apply { updateRoleType() }
            initDefaultSelection()
            applyMatchingVideoConfig()
        })
    }

    /**
     * Finds the video config entry whose ids equal the current hair, face and body (and gender,
     * unless that is unknown) and shows its frame. For example, a match with frame 3 and five
     * bitmaps shows bitmaps[3]. With frame 7, frameIndex becomes 7 but the image stays the same,
     * and confirming later ends in showErrorAndFinish.
     */
    fun applyMatchingVideoConfig() {
        // The demo carries no role result, so it has no frame to match.
        if (demoMode) return
        val retValue: RoleResultVideoConfig?
        if (curGender.gender == Gender.UNKNOWN.code) {
            // firstOrNull yields null if no video config matches the current hair,
            // face and body; the gender is ignored when the config gender is unknown.
            retValue = roleResult.videoConfig.firstOrNull {
                it.hair == curHair.id && it.face == curFace.id && it.body == curBody.id
            }
        } else {
            retValue = roleResult.videoConfig.firstOrNull {
                it.gender == curGender.gender && it.hair == curHair.id && it.face == curFace.id && it.body == curBody.id
            }
        }
        if (retValue == null) {
            // Clearing the index makes a later confirm fail rather than upload a frame that
            // belongs to an earlier pick.
            frameIndex = -1
            return
        }
        frameIndex = retValue.frame
        previewBitmaps?.let { bitmaps ->
            if (retValue.frame < bitmaps.size && !bitmaps[retValue.frame].isRecycled) {
                // The listener removes itself on the first pre-draw and lets that draw go ahead.
                previewImg.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        previewImg.viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }
                })
                previewImg.setImageBitmap(bitmaps[retValue.frame])
            }
        }
    }

    override fun initEvent() {
        // Category list clicks swap the detail list to the options of the clicked category.
        listAdapter.addEventHook(object : OnClickEventHook<CementViewHolder>(CementViewHolder::class.java) {
            override fun onBind(viewHolder: CementViewHolder): View? {
                return viewHolder.itemView
            }

            override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
                if (rawModel !is RolePreviewRoleItemModel) {
                    return
                }
                // Show the options of the clicked category in the detail list
                val options = when (rawModel.roleItem.type) {
                    // Gender options come from selectedItems, not the config, so only the genders
                    // added in initDefaultSelection appear.
                    RoleItemType.GENDER -> selectedItems
                    RoleItemType.HAIR -> roleConfig.hairs
                    RoleItemType.FACE -> roleConfig.faces
                    RoleItemType.BODY -> roleConfig.bodies
                    else -> return
                }
                detailAdapter.updateDataList(options.map { RolePreviewRoleItemModel(it) })
            }
        })

        // Option clicks replace the matching cur field and then match a frame again.
        detailAdapter.addEventHook(object : OnClickEventHook<CementViewHolder>(CementViewHolder::class.java) {
            override fun onBind(viewHolder: CementViewHolder): View? {
                return viewHolder.itemView
            }

            override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
                if (rawModel !is RolePreviewRoleItemModel) {
                    return
                }
                val roleItem = rawModel.roleItem
                when (roleItem.type) {
                    RoleItemType.GENDER -> {
                        // A new gender resets hair, face and body to the first config item of that
                        // gender; first throws if the config has none for it.
                        curGender = roleItem
                        curHair = roleConfig.hairs.first {
                            it.gender == curGender.gender
                        }
                        curFace = roleConfig.faces.first {
                            it.gender == curGender.gender
                        }
                        curBody = roleConfig.bodies.first {
                            it.gender == curGender.gender
                        }
                    }
                    RoleItemType.HAIR -> curHair = roleItem
                    RoleItemType.FACE -> curFace = roleItem
                    RoleItemType.BODY -> curBody = roleItem
                    else -> return
                }
                roleItem.sel = true
                // Every pick change runs the match again, so outside demo mode frameIndex follows
                // the latest pick.
                applyMatchingVideoConfig()
            }
        })

        parentLayout.setOnClickListener {
        }

        closeImg.setOnClickListener {
            finish()
        }

        // Cancel sets RESULT_CANCELED explicitly; closeImg finishes without setting any result.
        cancelTv.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        confirmTv.setOnClickListener {
            uploadPreview()
        }

        // takePhotoTv is visible only in demo mode, set in initData.
        takePhotoTv.setOnClickListener(RolePreviewTakePhotoListener(this))
    }

    /**
     * Works in two steps: upload the matched frame as multipart, then save the profile with the
     * guid from the upload response. A null bitmap list, a frameIndex out of range or a recycled
     * bitmap ends the activity with an error instead.
     */
    private fun uploadPreview() {
        previewBitmaps?.let { bitmaps ->
            if (frameIndex < 0 || frameIndex >= bitmaps.size || bitmaps[frameIndex].isRecycled) {
                showErrorAndFinish()
                return
            }
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 100 has no effect.
            bitmaps[frameIndex].compress(Bitmap.CompressFormat.PNG, 100, stream)
            val imageBytes = stream.toByteArray()
            // The frame is sent as the "pic" form field with the fixed file name "tmp_name".
            val picPart = MultipartBody.Part.createFormData("pic", "tmp_name",
                RequestBody.create(MultipartBody.FORM, imageBytes, 0, imageBytes.size))
            // The loading animation runs from the start of the upload until the activity finishes
            // or the request fails.
            roleLoadingImg.visibility = View.VISIBLE
            playLoading.reset()
            playLoading.play(0)
            val multipart = MultipartBody.Part.createFormData("source", "preview_save")
            val uploadDisposable = ApiClient.create(HomeApi::class.java).uploadUserImages(multipart, picPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        val guid = it.data.guid
                        // featureId comes from start; the !! throws if the extra is missing.
                        val featureId = intent.getStringExtra(KEY_FEATURE_ID)
                        // The profile is saved with the gender code that curGender holds, or as
                        // male when the config offers no gender choice.
                        val saveObs = ApiClient.create(HomeApi::class.java).saveRoleProfileWithGuid(if (curGender.gender == Gender.UNKNOWN.code) Gender.MALE.code else curGender.gender,
                            guid, featureId!!, curHair.id, curBody.id, curFace.id)
                        // On save success the profile goes back under KEY_ROLE_RESULT, the key
                        // that parseRoleProfile reads.
                        disposables.add(ApiRequests.send(saveObs) { profile ->
                            setResult(Activity.RESULT_OK, Intent().putExtra(KEY_ROLE_RESULT, profile))
                            finish()
                        })
                    } else {
                        showToast(it.message)
                        showErrorAndFinish()
                    }
                }, {
                    // A request failure only stops the loading animation; the activity stays open.
                    it.printStackTrace()
                    roleLoadingImg.visibility = View.GONE
                    playLoading.release()
                })
            disposables.add(uploadDisposable)
        } ?: showErrorAndFinish()
    }

    /**
     * Maps roleConfig.gender to defaults. 0 uses an unknown gender and the first item of each
     * list. 1 and 2 offer only male or only female. 3 offers female then male, with female
     * preselected. The gendered cases take the first item whose gender matches and throw if none
     * does. Any other value sets nothing, so the sel writes below throw on the unset fields.
     */
    fun initDefaultSelection() {
        when (roleConfig.gender) {
            0 -> {
                curGender = RoleItem(Gender.UNKNOWN.code.toString(), RoleItemType.GENDER, Gender.UNKNOWN.code)
                curHair = roleConfig.hairs.first()
                curFace = roleConfig.faces.first()
                curBody = roleConfig.bodies.first()
            }
            1 -> {
                curGender = RoleItem(Gender.MALE.code.toString(), RoleItemType.GENDER, Gender.MALE.code)
                selectedItems.add(curGender)
                curHair = roleConfig.hairs.first {
                    it.gender == curGender.gender
                }
                curFace = roleConfig.faces.first {
                    it.gender == curGender.gender
                }
                curBody = roleConfig.bodies.first {
                    it.gender == curGender.gender
                }
            }
            2 -> {
                curGender = RoleItem(Gender.FEMALE.code.toString(), RoleItemType.GENDER, Gender.FEMALE.code)
                selectedItems.add(curGender)
                curHair = roleConfig.hairs.first {
                    it.gender == curGender.gender
                }
                curFace = roleConfig.faces.first {
                    it.gender == curGender.gender
                }
                curBody = roleConfig.bodies.first {
                    it.gender == curGender.gender
                }
            }
            3 -> {
                curGender = RoleItem(Gender.FEMALE.code.toString(), RoleItemType.GENDER, Gender.FEMALE.code)
                selectedItems.add(curGender)
                selectedItems.add(RoleItem(Gender.MALE.code.toString(), RoleItemType.GENDER, Gender.MALE.code))
                curHair = roleConfig.hairs.first {
                    it.gender == curGender.gender
                }
                curFace = roleConfig.faces.first {
                    it.gender == curGender.gender
                }
                curBody = roleConfig.bodies.first {
                    it.gender == curGender.gender
                }
            }
        }
        // The four defaults are flagged sel and firstItem before their models are built.
        curHair.sel = true
        curHair.firstItem = true
        curFace.sel = true
        curFace.firstItem = true
        curBody.sel = true
        curBody.firstItem = true
        curGender.sel = true
        curGender.firstItem = true
        // The category list gets one model per category, in the order hair, face, body, gender.
        // Each model wraps its cur item, so category clicks read the type from it.
        arrayListOf(curHair, curFace, curBody, curGender).map {
            RolePreviewRoleItemModel(it)
        }.apply {
            listAdapter.addModels(this)
        }
    }

    override fun initView() {
        intent.getBooleanExtra(KEY_START_FOR_ROLE, false)

        // Created only when not yet set, so a second initView call keeps the existing animation.
        if (!this::playLoading.isInitialized)
            playLoading = FrameAnimation(roleLoadingImg, resources.getDrawableArray(R.array.block_loading), 33, true)

        roleItemRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        roleItemRv.adapter = listAdapter

        roleItemDetailRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        roleItemDetailRv.adapter = detailAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive under request code 9527 are passed unchanged to this activity's
        // caller, and the activity ends.
        if (requestCode == 9527) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any pending config, upload or save call, so their callbacks do not run
        // on a destroyed activity.
        disposables.dispose()
        // This is the caller's list from start, not a copy, so its bitmaps are recycled for the
        // caller too; the field itself keeps the list.
        previewBitmaps?.let {
            for (bitmap in it) {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
        }
    }

    private fun showErrorAndFinish() {
        // Shows a fixed message, then ends with RESULT_CANCELED.
        showToast("\u53d1\u751f\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        private const val KEY_GUID = "key_guid"
        private const val KEY_FEATURE_ID = "key_featureid"
        private const val KEY_ROLE_PROFILE = "key_role_profile"
        private const val KEY_START_FOR_ROLE = "key_start_for_role"
        private const val KEY_DEMO_MODE = "key_demo_mode"
        private const val KEY_ROLE_RESULT = "key_role_result"

        /**
         * Bitmaps travel through this static field, not the intent. start sets it before launch,
         * and it stays set after the activity is destroyed.
         */
        @JvmField
        var previewBitmaps: List<Bitmap>? = null

        /**
         * Opens full mode for a result. roleResult supplies the video configs that the picks are
         * matched against.
         */
        fun start(
            context: Activity,
            guid: String, feautrueId: String,
            roleResult: RoleResult,
            requestCode: Int,
            previewBmps: List<Bitmap>
        ) {
            previewBitmaps = previewBmps
            val intent = Intent(context, RolePreviewActivity::class.java).apply {
                putExtra(KEY_GUID, guid)
                putExtra(KEY_FEATURE_ID, feautrueId)
                putExtra(KEY_ROLE_PROFILE, roleResult)
                putExtra(KEY_START_FOR_ROLE, true)
                putExtra(KEY_DEMO_MODE, false)
            }
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * The demo intent carries no role result, feature id or bitmaps; the caller launches it.
         */
        fun createDemoIntent(context: Context): Intent {
            return Intent(context, RolePreviewActivity::class.java).apply {
                putExtra(KEY_START_FOR_ROLE, true)
                putExtra(KEY_DEMO_MODE, true)
            }
        }

        /**
         * Returns null when data is null or carries no profile, as after a cancel.
         */
        fun parseRoleProfile(data: Intent?): ApiRoleProfile? {
            return data?.getParcelableExtra<ApiRoleProfile>(KEY_ROLE_RESULT)
        }
    }

}
