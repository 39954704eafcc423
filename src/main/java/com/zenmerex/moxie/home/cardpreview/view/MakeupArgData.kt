/*
 * Carries one makeup card between screens as raw JSON plus a type code, a source string and a page
 * source, and parses the card only when a property first needs it. dataType 1 yields a Card and
 * any other value yields a NetworkCard. The derived properties then read the matching fields from
 * whichever type was parsed. Parceling writes only the four raw fields, so a rebuilt instance
 * parses the JSON again.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.os.Parcel
import android.os.Parcelable
import app.cardpreview.callback.MakeupArgDataCreator
import app.fusion.clip.Statistics
import com.google.gson.Gson
import com.zenmerex.moxie.home.bean.BaseMakeupCard
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.Label
import com.zenmerex.moxie.home.bean.NetworkCard

class MakeupArgData : Parcelable {
    var dataJson: String
    var dataType: Int
    var source: String
    var from: Statistics.PageSource

    /**
     * Holds the card after the first parse. Setting dataJson or dataType later does not reset it.
     */
    private var cachedMakeupCard: BaseMakeupCard? = null

    /**
     * A Card gives its clipId and a NetworkCard gives its network imageId. Parsing only produces
     * those two types, so the empty string covers only other subclasses.
     */
    val clipId: String
        get() {
            val baseMakeupCard = makeupCard
            if (baseMakeupCard is Card) {
                return baseMakeupCard.clipId
            } else if (baseMakeupCard is NetworkCard) {
                return baseMakeupCard.network.imageId
            }
            return ""
        }

    // parsed lazily from dataJson: type 1 is a Card, anything else a NetworkCard
    val makeupCard: BaseMakeupCard
        get() {
            if (cachedMakeupCard == null) {
                cachedMakeupCard = if (dataType == 1) {
                    Gson().fromJson(
                        dataJson,
                        Card::class.java
                    )
                } else {
                    Gson().fromJson(
                        dataJson,
                        NetworkCard::class.java
                    )
                }
            }
            return cachedMakeupCard!!
        }

    val label: Label?
        get() {
            val baseMakeupCard = makeupCard
            if (baseMakeupCard is Card) {
                return baseMakeupCard.label
            } else if (baseMakeupCard is NetworkCard) {
                return baseMakeupCard.network.label
            }
            return null
        }

    /**
     * Anything that is not a NetworkCard, Card included, uses previewImgUrl from the base type.
     */
    val preImgUrl: String?
        get() = when (val baseMakeupCard = makeupCard) {
            is NetworkCard -> {
                baseMakeupCard.network.imageURL
            }
            else -> {
                baseMakeupCard.previewImgUrl
            }
        }

    /**
     * For a NetworkCard this is its searchProvider, and for a Card it is displayUrl.
     */
    val sourceUrl: String?
        get() = when (val baseMakeupCard = makeupCard) {
            is NetworkCard -> {
                baseMakeupCard.network.searchProvider
            }
            is Card -> {
                baseMakeupCard.displayUrl
            }
            else -> {
                null
            }
        }

    val title: String?
        get() = when (val baseMakeupCard = makeupCard) {
            is Card -> {
                baseMakeupCard.title
            }
            is NetworkCard -> {
                baseMakeupCard.network.title
            }
            else -> {
                null
            }
        }

    // the keyword a web image was searched with; local cards have none
    val searchKeyword: String?
        get() = (makeupCard as? NetworkCard)?.network?.keyword

    /**
     * isFromNet and isNotFromNet are not plain opposites: a card of another subclass would make
     * both false.
     */
    val isFromNet: Boolean
        get() = makeupCard is NetworkCard

    val isNotFromNet: Boolean
        get() = makeupCard is Card

    constructor(
        dataJson: String,
        dataType: Int = 1,
        source: String,
        from: Statistics.PageSource
    ) {
        this.dataJson = dataJson
        this.dataType = dataType
        this.source = source
        this.from = from
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MakeupArgData> =
            MakeupArgDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes dataJson, dataType, source and the name of from in this order, which a reader of the
     * parcel must follow. The cached card is not written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(dataJson)
        out.writeInt(dataType)
        out.writeString(source)
        out.writeString(from.name)
    }

}
