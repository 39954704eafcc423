/*
 * Gson model for a share configuration. shareType picks the sharing mode, and the nested ShareInfo
 * carries the icon, texts, link and banned-dialog strings that the share presenter reads.
 */
package com.zenmerex.moxie.share.bean

import com.google.gson.annotations.SerializedName

class ShareConfigInfo(
	@SerializedName("share_info")
	var shareInfo: ShareInfo,
	@SerializedName("share_type")
	var shareType: String
) {

	class ShareInfo(
		@SerializedName("icon")
		var icon: String,
		@SerializedName("default_text")
		var defaultText: String,
		@SerializedName("web_url")
		var webUrl: String,
		@SerializedName("banned_message")
		var bannedMessage: String,
		@SerializedName("banned_title")
		var bannedTitle: String,
		@SerializedName("title")
		var title: String,
		@SerializedName("code")
		var code: String,
		@SerializedName("share_text")
		var shareText: String,
		@SerializedName("desc")
		var desc: String,
		@SerializedName("content")
		var content: String
	)
}
