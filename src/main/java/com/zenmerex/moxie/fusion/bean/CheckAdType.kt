package com.zenmerex.moxie.fusion.bean

/**
 * Values of the server's ad_type field, compared in CheckADResult.showRewardAd.
 */
const val AD_TYPE_NONE = 1//无广告
const val AD_TYPE_REWARD = 2//激励广告
