/*
 * Routes clicks from the home clip list's rows to the owning fragment or to other screens.
 * onBindMany picks, by view-holder type, which child views take part, and onClick branches first
 * on the row's model type, then on the holder type, then on which of those views was tapped. The
 * branches hand the card back to the fragment, start another activity, or pass a goto string to
 * GotoHandler, and several record a Statistics event first. Beyond the fragment reference, the
 * hook holds no state.
 */
package app.clip.home.ui

import android.Manifest
import android.text.TextUtils
import android.view.View
import app.fusion.clip.Statistics
import app.home.ui.NetworkCardModel
import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.tellavo.permission.PermissionUtil
import com.google.gson.Gson
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.gallery.view.LocalMakeupActivity
import com.zenmerex.moxie.home.adapter.Card5ItemModel
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.adapter.HomeClipItemModel
import com.zenmerex.moxie.home.adapter.HomeImageHeaderItemModel
import com.zenmerex.moxie.home.adapter.HomeSearchHeaderItemModel
import com.zenmerex.moxie.home.adapter.TemplateCardItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewActivity
import com.zenmerex.moxie.home.view.BaseClipListFragment
import com.zenmerex.moxie.search.view.ImageSearchActivity
import com.zenmerex.moxie.usercenter.view.UserCenterActivity
import com.zenmerex.pep.R

class ClipListClickHook(val fragment: BaseClipListFragment, viewHolderClass: Class<CementViewHolder>)
    : OnMClickEventHook<CementViewHolder>(viewHolderClass, 1000) {
    /**
     * onClick's when-branches compare the tapped view against the same holder fields listed here,
     * so both places must change together when a holder gains a clickable view.
     */
    override fun onBindMany(viewHolder: CementViewHolder): MutableList<View> {
        val list = ArrayList<View?>()
        when (viewHolder) {
            is CardItemModel.ViewHolder -> {
                list.addAll(arrayOf(viewHolder.itemView, viewHolder.avatarLayout, viewHolder.makeupTestView, viewHolder.labelView))
            }
            is TemplateCardItemModel.ViewHolder -> {
                list.addAll(arrayOf(viewHolder.itemView, viewHolder.labelView))
            }
            is HomeImageHeaderItemModel.ViewHolder -> {
                list.addAll(arrayOf(viewHolder.itemView, viewHolder.rankView, viewHolder.selectView))
            }
            is HomeSearchHeaderItemModel.ViewHolder -> {
                list.addAll(arrayOf(viewHolder.itemView, viewHolder.searchSelectLayout))
            }
            is Card5ItemModel.ViewHolder -> {
                // Only the label is listed for Card5ItemModel rows, which matches the single
                // labelView branch in onClick.
                list.addAll(arrayOf(viewHolder.labelView))
            }
            else -> {
                // Any other holder type lists just its root view; onClick acts on it only if its
                // model matches a branch there, as HomeClipItemModel does.
                list.add(viewHolder.itemView)
            }
        }

        return list as MutableList<View>
    }

    /**
     * A model type with no branch here, or a holder of a type the branch does not expect, leads to
     * no action.
     */
    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        if (rawModel is CardItemModel) {
            if (viewHolder is CardItemModel.ViewHolder) {
                when (view) {
                    viewHolder.itemView -> {
                        fragment.onCardSelected(rawModel.card)
                    }
                    viewHolder.makeupTestView -> {
                        fragment.onCardPreviewClick(rawModel.card)
                    }
                    viewHolder.labelView -> {
                        fragment.onCardTagClick(rawModel.card)
                    }
                    viewHolder.avatarLayout -> {
                        // The card's user is dereferenced with !!, and its userId opens that
                        // user's center page.
                        UserCenterActivity.start(fragment.requireActivity(), rawModel.card.user!!.userId)
                    }
                }
            }
        } else if (rawModel is HomeClipItemModel) {
            // Any listed view of a HomeClipItemModel row selects the card and passes coverView and
            // the "bigCard" tag.
            fragment.onCardSelected(rawModel.card, rawModel.coverView, "bigCard")
        } else if (rawModel is HomeImageHeaderItemModel) {
            if (viewHolder is HomeImageHeaderItemModel.ViewHolder) {
                when (view) {
                    viewHolder.itemView -> {
                        // goto 打点
                        Statistics.trackMainSelectMakeupEntrance(Statistics.EntryPoint.HOME, Statistics.MaterialOrigin.NETWORK)
                        // currentItem is dereferenced with !!, so the header must have a current
                        // entry when clicked.
                        val item = rawModel.currentItem!!
                        var gotoStr = item.gotoStr
                        // A non-empty goto string gets search_type appended, with & or ? chosen by
                        // whether it already has a query: with searchType 2, "page" becomes
                        // "page?search_type=2" and "page?a=1" becomes "page?a=1&search_type=2". A
                        // null or empty goto string is passed on unchanged.
                        if (!TextUtils.isEmpty(item.gotoStr)) {
                            gotoStr = if (item.gotoStr!!.contains("?")) {
                                item.gotoStr + "&search_type=" + item.searchType
                            } else {
                                item.gotoStr + "?search_type=" + item.searchType
                            }
                        }
                        GotoHandler.executeGoto(fragment.requireContext(), gotoStr)
                    }
                    viewHolder.rankView -> {
                        // 进入搜索
                        // 点击搜索入口
                        Statistics.trackMainSelectMakeupEntrance(Statistics.EntryPoint.HOME, Statistics.MaterialOrigin.NETWORK)
                        ImageSearchActivity.start(fragment.requireContext(), "", "goto")
                    }
                    viewHolder.selectView -> {
                        // 使用本地妆容
                        // 点击自选相册
                        Statistics.trackMainSelectMakeupEntrance(Statistics.EntryPoint.HOME, Statistics.MaterialOrigin.LOCAL)
                        val disclaimerInfo =
                            fragment.getString(R.string.android_permission_gallery_storage_explanation)
                        // The local gallery opens only when the permission callback reports
                        // granted; a refusal, including a permanent one, starts nothing.
                        PermissionUtil.getInstance().requestPermission(fragment.requireContext(), PermissionUtil.Permission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                fragment.getString(R.string.android_permission_storage_des), disclaimerInfo)) { granted, foreverDenied ->
                            if (granted) {
                                // The context is read again inside the callback and null-checked,
                                // so a fragment detached while the prompt was showing starts no
                                // activity.
                                fragment.context?.run {
                                    this@ClipListClickHook.fragment.startActivity(LocalMakeupActivity.createIntent(this, false))
                                }
                            }
                        }
                    }
                }
            }
        } else if (rawModel is TemplateCardItemModel) {
            if (viewHolder is TemplateCardItemModel.ViewHolder) {
                when (view) {
                    viewHolder.labelView -> {
                        // source stays an empty string when params is null or its source is null
                        // or empty, so the statistics call always gets a non-null value.
                        var source = ""
                        fragment.params?.run {
                            if (!this.source.isNullOrEmpty()) {
                                source = this.source!!
                            }
                        }
                        rawModel.cardInfo.run {
                            // The label, its id and its name are each dereferenced with !!, so a
                            // label row needs all three.
                            Statistics.trackClipLabelClick("${this.type}", this.label!!.id!!, this.label!!.name!!, source)
                        }
                        GotoHandler.executeGoto(fragment.requireContext(), rawModel.cardInfo.label?.goto)
                    }
                    else -> {
                        // Any other listed view turns the template into a target list tied to
                        // clipFromPath and opens the fusion gallery with it.
                        val targetList = rawModel.cardInfo.template.convertToTargetList(fragment.clipFromPath)
                        FusionGalleryActivity.launch(fragment.requireActivity(), 1, 1, null, targetList, false, true)
                    }
                }
            }
        } else if (rawModel is NetworkCardModel) {
            // This branch handles NetworkCardModel rows only when their holder is a
            // CardItemModel.ViewHolder; with any other holder the click does nothing.
            if (viewHolder is CardItemModel.ViewHolder) {
                when (view) {
                    viewHolder.labelView -> {
                        var source = ""
                        fragment.params?.run {
                            if (!this.source.isNullOrEmpty()) {
                                source = this.source!!
                            }
                        }
                        rawModel.card.label!!.run {
                            Statistics.trackClipLabelClick("${rawModel.card.type}", this.id!!, this.name!!, source)
                        }
                        GotoHandler.executeGoto(fragment.requireContext(), rawModel.card.label?.goto)
                    }
                    else -> {
                        // Typing the card as Any lets the is-checks below test it against both
                        // Card and NetworkCard.
                        val makeupCard: Any = rawModel.card
                        var cardJson = ""
                        // The payload depends on the card's runtime class: a Card sends its JSON
                        // with type 1, a NetworkCard sends its JSON with type 2, and any other
                        // class sends an empty string with type 1.
                        if (makeupCard is Card) {
                            cardJson = Gson().toJson(makeupCard)
                        }
                        // network cards are type 2, everything else type 1
                        val cardType = if (makeupCard is NetworkCard) {
                            cardJson = Gson().toJson(makeupCard)
                            2
                        } else {
                            1
                        }
                        // params is dereferenced with !! here, so a preview click needs params to
                        // be set.
                        MakeupPreviewActivity.start(fragment.requireContext(), MakeupArgData(cardJson, cardType, fragment.params!!.source, fragment.clipFromPath))
                    }
                }
            }
        } else if (rawModel is HomeSearchHeaderItemModel) {
            if (viewHolder is HomeSearchHeaderItemModel.ViewHolder) {
                when (view) {
                    viewHolder.searchSelectLayout -> {
                        fragment.startImageSearch()
                    }
                    else -> {
                        // Any other listed view toggles the header: a hidden header is shown and a
                        // visible one is hidden, and only the hiding path records the entrance
                        // statistic.
                        if (rawModel.hidden) {
                            fragment.showSearchHeader()
                        } else {
                            Statistics.trackMainSelectMakeupEntrance(Statistics.EntryPoint.HOME, Statistics.MaterialOrigin.NETWORK)
                            fragment.hideSearchHeader()
                        }
                    }
                }
            }
        } else if (rawModel is Card5ItemModel) {
            if (viewHolder is Card5ItemModel.ViewHolder) {
                when (view) {
                    viewHolder.labelView -> {
                        fragment.onCardTagClick(rawModel.card)
                    }
                }
            }
        }
    }

}
