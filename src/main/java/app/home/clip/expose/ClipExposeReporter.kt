/*
 * Sends exposure analytics for the list items that are completely visible in a RecyclerView. For a
 * LinearLayoutManager or a two-span StaggeredGridLayoutManager it works out a range of visible
 * positions, looks up each model through the SimpleCementAdapter, and takes an id, title and label
 * name from the known card model types. Depending on the model type and the trackMakeup flag, an
 * item goes out as a makeup event, through ClipAnalytics, or through Statistics.trackClipExpose,
 * and a new-soon header sends its own event. Any other layout manager, null included, reports
 * nothing.
 */
package app.home.clip.expose

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.core.ClipAnalytics
import app.fusion.clip.StatisticEvent
import app.fusion.clip.Statistics
import app.home.ui.NetworkCardModel
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.adapter.Card5ItemModel
import com.zenmerex.moxie.home.adapter.Card6ItemModel
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.adapter.HomeClipItemModel
import com.zenmerex.moxie.home.adapter.HomeNewSoonHeaderItemModel
import com.zenmerex.moxie.home.bean.Card

/**
 * Holds no state, so each call reports only from the layout manager and adapter passed in.
 */
object ClipExposeReporter {

    /**
     * Reports exposure for the items that are completely visible in the list.
     */
    fun reportExpose(manager: RecyclerView.LayoutManager?, adapter: SimpleCementAdapter, multiFuncPageTag: String?, desc: String = "", subSource: String? = "", source:String = "", index: Int? = null, trackMakeup: Boolean = false) {
        if (manager is LinearLayoutManager) {
            // Both values come from the current layout, so the range covers only items that are
            // fully on screen; a partly visible first or last item is not reported.
            val firstVisible = manager.findFirstCompletelyVisibleItemPosition()
            val lastVisible = manager.findLastCompletelyVisibleItemPosition()
            for (position in firstVisible..lastVisible) {
                // The position is checked against itemCount before getModel, so a layout position
                // past the end of the adapter's models is skipped instead of being looked up.
                if (position < adapter.itemCount) {
                    val model = adapter.getModel(position)
                    // itemId stays empty for a model that matches none of the types below, and
                    // that keeps it out of trackClipExpose.
                    var itemId = ""
                    var title: String? = null
                    var tag: String? = null
                    if (model is HomeClipItemModel) {
                        itemId = model.card.clipId
                        title = model.card.title
                        tag = model.card.label?.name
                    } else if (model is CardItemModel) {
                        itemId = model.card.clipId
                        title = model.card.title
                        tag = model.card.label?.name
                        // With trackMakeup set, a face-type card is reported only through the
                        // makeup event, with its list position as the index; the continue skips
                        // the general clip exposure and the header check below.
                        if (trackMakeup && model.card.type == Card.CARD_TYPE_FACE) {
                            Statistics.trackEvent("mkup_clip_expose",
                                mapOf("id" to (model.card.clipId ?: ""), "name" to (model.card.name ?: ""), "index" to  position.toString(), "tag_name" to (tag ?: ""), "source" to "maintab"))
                            continue
                        }
                    } else if (model is Card5ItemModel) {
                        // Card5 items are logged through ClipAnalytics with their position,
                        // template id and title, source and index, and the continue keeps them out
                        // of the general report.
                        ClipAnalytics.logEvent("clo_expose_3", model.card.clipId, model.card.name, position, model.card.label?.name,model.card.template?.templateId, model.card.template?.title, source,index)
                        continue
                    } else if (model is Card6ItemModel) {
                        itemId = model.card.clipId
                        title = model.card.title
                        tag = model.card.label?.name
                    } else if (model is NetworkCardModel) {
                        itemId = model.card.network.imageId
                        title = model.card.network.titleNew
                        tag = model.card.label?.name
                    }

                    // TextUtils.isEmpty treats null and empty the same way, so only items with a
                    // real id reach trackClipExpose; the network flag is passed as true only for a
                    // NetworkCardModel.
                    if (!TextUtils.isEmpty(itemId)) {
                        Statistics.trackClipExpose(Statistics.ClipInfo(itemId, title, multiFuncPageTag), "list", desc, model is NetworkCardModel, null, tag)
                    }

                    // This check runs whatever the id is, so a new-soon header that set no id
                    // still records its own expose event.
                    if (model is HomeNewSoonHeaderItemModel) {
                        Statistics.trackStatisticEvent(StatisticEvent("main_new_soon_expose", emptyMap(), false))
                    }
                }

            }

        } else if (manager is StaggeredGridLayoutManager) {
            // lowest first and highest last completely visible position over both spans
            val firstVisibles = manager.findFirstCompletelyVisibleItemPositions(null)
            // Example: start positions [4, 3] give firstVisible 3 and end positions [8, 9] give
            // lastVisible 9, so positions 3 to 9 are walked and items from both columns are
            // covered.
            var firstVisible = firstVisibles[0]
            if (firstVisibles[1] < firstVisible) {
                firstVisible = firstVisibles[1]
            }

            val lastVisibles = manager.findLastCompletelyVisibleItemPositions(null)
            var lastVisible = lastVisibles[0]
            if (lastVisibles[1] > lastVisible) {
                lastVisible = lastVisibles[1]
            }

            // firstVisible is -1 when either span has no completely visible item, and lastVisible
            // only when neither has one; in both cases the loop is skipped, so getModel is never
            // called with -1.
            if (firstVisible != -1 && lastVisible != -1) {
                for (position in firstVisible..lastVisible) {
                    if (position < adapter.itemCount) {
                        val model = adapter.getModel(position)
                        var itemId = ""
                        var title: String? = null
                        var tag: String? = null
                        if (model is HomeClipItemModel) {
                            itemId = model.card.clipId
                            title = model.card.title
                            tag = model.card.label?.name
                        } else if (model is CardItemModel) {
                            itemId = model.card.clipId
                            title = model.card.title
                            tag = model.card.label?.name
                            if (trackMakeup && model.card.type == Card.CARD_TYPE_FACE) {
                                Statistics.trackEvent("mkup_clip_expose",
                                    mapOf("id" to (model.card.clipId ?: ""), "name" to (model.card.title ?: ""), "index" to  position.toString(), "tag_name" to (tag ?: ""), "source" to "maintab"))
                                continue
                            }
                        } else if (model is Card6ItemModel) {
                            itemId = model.card.clipId
                            title = model.card.title
                            tag = model.card.label?.name
                        } else if (model is NetworkCardModel) {
                            // A null searchImgId becomes an empty id, so that network card gets no
                            // trackClipExpose call.
                            itemId = model.card.network.searchImgId ?: ""
                            title = model.card.network.titleNew
                            tag = model.card.label?.name
                        }

                        if (!TextUtils.isEmpty(itemId)) {
                            // Same filtering as in the linear branch: only a non-empty id is
                            // reported, and here subSource is passed along.
                            Statistics.trackClipExpose(Statistics.ClipInfo(itemId, title, multiFuncPageTag), "list", desc, model is NetworkCardModel, subSource, tag)
                        }

                        if (model is HomeNewSoonHeaderItemModel) {
                            Statistics.trackStatisticEvent(StatisticEvent("main_new_soon_expose", emptyMap(), false))
                        }
                    }
                }
            }
        }
    }
}
