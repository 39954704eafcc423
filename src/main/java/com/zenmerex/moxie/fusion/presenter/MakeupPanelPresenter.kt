/*
 * Keeps the makeup panel's item lists in step with clip events from the default EventBus, which it
 * joins in onCreate and leaves in onDestroy. Each handler runs on the main thread and edits the
 * lists in place. A deletion drops targets from the current category, and a publish swaps a clip's
 * local entries for the published target. A like-status change adds or removes a face entry next
 * to the origin face, and a status change copies review fields onto matching targets in every
 * category.
 */
package com.zenmerex.moxie.fusion.presenter

import app.core.common.event.ClipLikeStatusEvent
import app.core.common.event.ClipPublishedEvent
import app.core.common.event.ClipStatusEvent
import app.core.common.event.DeleteClipEvent
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.fusion.bean.BeautyFaceTarget
import com.zenmerex.moxie.fusion.bean.BeautyItem
import com.zenmerex.moxie.fusion.bean.BeautyPanelTargetCategory
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.bean.OriginBeautyFace
import com.zenmerex.moxie.fusion.contract.MakeupPanelContract
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MakeupPanelPresenter protected constructor() : BasePresenter(null), MakeupPanelContract.Presenter {

    /**
     * Face entries that like-status events add and remove; new entries are placed right after
     * originFace.
     */
    private var faceItems = mutableListOf<BeautyItem>()

    private var beautyItems = mutableListOf<BeautyItem>()

    /**
     * When a clip is published, its matching BeautyTarget entries here are replaced in place,
     * keeping their positions.
     */
    private var pendingItems = mutableListOf<BeautyItem>()

    private var categories = mutableListOf<BeautyPanelTargetCategory>()

    /**
     * Stays unset until assigned; onDeleteClip checks isInitialized before using it.
     */
    private lateinit var currentCategory: BeautyPanelTargetCategory

    /**
     * When this is null, or absent from faceItems, new face entries go to index 0.
     */
    private var originFace: OriginBeautyFace? = null

    /**
     * Removes the category's BeautyTarget entries whose id matches, comparing localClipId when
     * isLocal and getClipId() otherwise, and returns them; removal goes through the iterator so
     * the list can shrink during the scan.
     */
    private fun removeTargetsByClipId(localClipId: String, isLocal: Boolean, category: BeautyPanelTargetCategory): List<BeautyTarget> {
        val removed = mutableListOf<BeautyTarget>()
        val items = category.items
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val model = iterator.next()
            if (model is BeautyTarget) {
                if (isLocal && model.localClipId == localClipId) {
                    removed.add(model)
                    iterator.remove()
                } else if (!isLocal && model.getClipId() == localClipId) {
                    removed.add(model)
                    iterator.remove()
                }
            }
        }
        return removed
    }

    override fun onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteClip(event: DeleteClipEvent) {
        val clipId = event.clipId
        val itemType = event.type
        val local = event.local
        // Only item types 1 and 3 hold makeup targets; other deletions are ignored.
        // Nothing is removed while currentCategory is unset.
        if ((itemType == 1 || itemType == 3) && ::currentCategory.isInitialized) {
            removeTargetsByClipId(clipId, local, currentCategory)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipPublishedSuccess(event: ClipPublishedEvent) {
        val localClipId = event.clipId
        val card = event.card
        // Without a card or its refId no target can be built, so nothing changes.
        if (card == null || card.refId == null) {
            return
        }
        val target = card.convertToTarget().convertToBeautyTarget()
        // A null local id skips both cleanups, and the target is only inserted.
        if (localClipId != null) {
            // Drops entries tied to the local clip before the published target is inserted below.
            val beautyIterator = beautyItems.listIterator()
            while (beautyIterator.hasNext()) {
                val model = beautyIterator.next()
                if (model is BeautyTarget && model.getLocalClipId() == localClipId) {
                    model.getSel()
                    beautyIterator.remove()
                }
            }
            val pendingIterator = pendingItems.listIterator()
            var modified = false
            while (pendingIterator.hasNext()) {
                val model = pendingIterator.next()
                if (model is BeautyTarget && model.getLocalClipId() == localClipId) {
                    model.getSel()
                    pendingIterator.set(target)
                    modified = true
                }
            }
            if (modified) {
            }
        }
        // insert before the first face item that is not the origin face
        val insertIndex = run {
            var i = 0
            val count = beautyItems.size
            // Example: for [A of another type, origin face, B of type 259] the scan skips A and
            // the origin face and returns 2, so the target lands before B; with no such item it is
            // appended.
            while (i < count) {
                val item = beautyItems[i]
                if (item.beautyType == 259 && item !is OriginBeautyFace) {
                    return@run i
                }
                i++
            }
            count
        }
        beautyItems.add(insertIndex, target)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipLikeStatusChanged(event: ClipLikeStatusEvent) {
        val itemType = event.type
        if (itemType != 1 && itemType != 3) {
            return
        }
        val clipId = event.clipId
        val title = event.title
        val file = event.coverPath
        val file2 = event.thumbPath
        val m = event.extra
        val isPublic = event.visible
        // Built from the event fields as the lookup key; indexOf and remove find entries through
        // BeautyFaceTarget equality.
        val target = BeautyFaceTarget(
                259, clipId, null, 1, title, file, file2, m, true
        )
        val index = faceItems.indexOf(target)
        if (isPublic && index < 0) {
            // Example: an origin face at index 2 puts the new entry at 3; with no origin face, -1
            // + 1 puts it first.
            val originIndex = originFace?.let { faceItems.indexOf(it) } ?: -1
            faceItems.add(originIndex + 1, target)
        }
        // A hidden clip removes only the first entry equal to the key.
        if (!isPublic && index >= 0) {
            val existing = faceItems[index]
            faceItems.remove(target)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipStatusChanged(event: ClipStatusEvent) {
        val clipId = event.clipId
        val status = event.status
        // Updates matching targets in place across all categories; list order and size never
        // change.
        for (category in categories) {
            var found = false
            val iterator = category.items.listIterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                if (model is BeautyTarget && model.getClipId() == clipId) {
                    model.clipStatus = status.clipStatus
                    model.statusDesc = status.statusDesc
                    model.rejectReason = status.failedReason
                    found = true
                }
            }
            if (found) {
            }
        }
    }
}
