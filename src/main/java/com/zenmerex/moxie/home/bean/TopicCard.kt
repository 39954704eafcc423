package com.zenmerex.moxie.home.bean

import com.google.gson.annotations.SerializedName

/**
 * 话题Card
 */
class TopicCard(@SerializedName("goto") val goto:String):BaseMakeupCard() {
}
