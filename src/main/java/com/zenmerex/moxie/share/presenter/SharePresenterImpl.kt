/*
 * Drives the share panel by requesting share data through ShareApi and handing each result to a
 * subscriber bound to the ShareView. shareToPlatform then sends the chosen share way to
 * ShareHelper, branching on the way first and on shareType second. WeChat link shares go through
 * loadThumbnail, which emits one bitmap to a callback that finishes the share.
 */
package com.zenmerex.moxie.share.presenter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.Lifecycle

import app.device.AppStorage
import app.share.ShareApi
import app.share.ShareHelper
import app.share.ShareWay
import app.share.callback.AlterInfoSubscriber
import app.share.callback.BitmapSubscriber
import app.share.callback.ConfigInfoSubscriber
import app.share.callback.SaveBitmapCallback
import app.share.callback.ShareBitmapCallback
import app.share.view.ShareView

import com.bumptech.glide.Glide
import com.galravan.mdlog.MDLog
import app.net.ApiClient
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import com.zenmerex.moxie.share.contract.ShareContract
import com.zenmerex.pep.R

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class SharePresenterImpl(val view: ShareView, lifecycle: Lifecycle) :
	BasePresenter(lifecycle), ShareContract.Presenter {


	/**
	 * Calls the alert info endpoint and passes the result to AlterInfoSubscriber along with the
	 * source label and the view.
	 */
	fun fetchShareConfig(source: String, params: Map<String, String>) {
		subscribe(ApiClient.create(ShareApi::class.java).fetchShareAlertInfo(params), AlterInfoSubscriber(this, source, view))
	}

	/**
	 * Calls the share config endpoint; ConfigInfoSubscriber also receives the request params.
	 */
	fun fetchShareAlter(source: String, params: Map<String, String>) {
		subscribe(ApiClient.create(ShareApi::class.java).fetchShareConfig(params), ConfigInfoSubscriber(params, this, source, view))
	}

	/**
	 * The config and tracking params are always stored first. An unknown share way, or a WeChat
	 * shareType other than text, link or manual, then does nothing more.
	 */
	fun shareToPlatform(info: ShareConfigInfo, shareWay: String) {
		ShareHelper.handleShareConfig(info)
		// The cast throws if getExtraParams returns a map that is not a HashMap; a null result
		// stays null.
		ShareHelper.trackParams = view.getExtraParams() as HashMap<String, Any?>?
		when (shareWay) {
			ShareWay.SHARE_WAY_WEIXIN.desc -> {
				when (info.shareType) {
					"text" -> {
						ShareHelper.shareTextToWeChat(info, true)
					}
					"link" -> {
						// Link shares need a thumbnail first. WeChat uses ShareBitmapCallback and
						// WeChat friend uses SaveBitmapCallback, and each receives the bitmap once
						// it has loaded.
						loadThumbnail(info, ShareBitmapCallback(info, this))
					}
					"manual" -> {
						// Manual mode copies the share text with an empty toast message, then lets
						// the view show the banned title and message.
						ShareHelper.copyToClipboard(info.shareInfo.shareText, "")
						view.showShareUrl(shareWay, info.shareInfo.bannedTitle, info.shareInfo.bannedMessage)
					}
				}
			}
			ShareWay.SHARE_WAY_WEIXIN_FRIEND.desc -> {
				when (info.shareType) {
					"text" -> {
						ShareHelper.shareTextToWeChat(info, false)
					}
					"link" -> {
						loadThumbnail(info, SaveBitmapCallback(info, this))
					}
					"manual" -> {
						ShareHelper.copyToClipboard(info.shareInfo.shareText, "")
						view.showShareUrl(shareWay, info.shareInfo.bannedTitle, info.shareInfo.bannedMessage)
					}
				}
			}
			ShareWay.SHARE_WAY_QQ.desc -> {
				when (info.shareType) {
					"manual" -> {
						ShareHelper.copyToClipboard(info.shareInfo.shareText, "")
						view.showShareUrl(shareWay, info.shareInfo.bannedTitle, info.shareInfo.bannedMessage)
					}
					else -> {
						// QQ sharing needs a live Activity; if the context is not an Activity, or
						// it is finishing, nothing is shared.
						if (view.getContext() is Activity) {
							if (!(view.getContext() as Activity).isFinishing) {
								ShareHelper.shareToQq(view.getContext() as Activity, info, true)
							}
						}
					}
				}
			}
			ShareWay.SHARE_WAY_QZONE.desc -> {
				when (info.shareType) {
					"manual" -> {
						ShareHelper.copyToClipboard(info.shareInfo.shareText, "")
						view.showShareUrl(shareWay, info.shareInfo.bannedTitle, info.shareInfo.bannedMessage)
					}
					else -> {
						if (view.getContext() is Activity) {
							if (!(view.getContext() as Activity).isFinishing) {
								ShareHelper.shareToQq(view.getContext() as Activity, info, false)
							}
						}
					}
				}
			}
			ShareWay.SHARE_WAY_COPY_LINK.desc -> {
				// Copying completes the share at once, so success is reported and the panel is
				// dismissed right here, unlike the other ways.
				ShareHelper.copyToClipboard(info.shareInfo.webUrl, AppStorage.application.getString(R.string.share_copy_toaster))
				ShareHelper.reportShareSuccess(shareWay)
				view.dismiss()
			}
			ShareWay.SHARE_WAY_COPY_CODE.desc -> {
				ShareHelper.copyToClipboard(info.shareInfo.shareText, AppStorage.application.getString(R.string.share_copy_toaster))
				ShareHelper.reportShareSuccess(shareWay)
				view.dismiss()
			}
		}
	}

	// Loads the share icon as a 120x120 bitmap, falling back to the launcher icon.
	fun loadThumbnail(config: ShareConfigInfo, listener: ThumbnailListener) {
		subscribe(
			Flowable.create<Bitmap>({
				// Glide's get() blocks, so this must run off the main thread, and it throws if
				// view.getContext() is null.
				val bitmap = Glide.with(view.getContext()!!)
					.asBitmap()
					.load(config.shareInfo.icon)
					.submit(120, 120)
					.get()
				bitmap?.let {
					MDLog.d("sharePresenter", "缩略图下载完成 ${it.width}:${it.height}", null)
				}
				// If Glide yields null, the launcher icon decoded from resources is emitted
				// instead, as the single value sent to BitmapSubscriber.
				it.onNext((bitmap ?: BitmapFactory.decodeResource(
					AppStorage.application.resources,
					R.mipmap.ic_launcher
				))!!)
			}, BackpressureStrategy.LATEST),
			BitmapSubscriber(listener, view)
		)
	}

	/**
	 * Receives the loaded thumbnail; shareToPlatform passes ShareBitmapCallback or
	 * SaveBitmapCallback here.
	 */
	interface ThumbnailListener {
		fun onBitmapReady(bitmap: Bitmap)
	}
}
