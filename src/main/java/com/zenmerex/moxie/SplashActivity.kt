/*
 * Launch screen that checks the APK signing certificate and then either plays a splash video or
 * routes on at once. onCreate finishes at once when the certificate check fails. It skips the
 * video when AppState.splashFinished is set and goes to checkPermissionAndStart. That lets
 * PrivacyChecker show its flow first and calls routeToTargetScreen only when no flow is needed.
 * Routing then runs a signed goto action, finishes on a moxieapp link, or opens HomeActivityV3.
 * idleHandlerAdded keeps SplashIdleHandler from being added more than once per activity instance.
 */
package com.zenmerex.moxie

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.TextureView
import androidx.appcompat.app.AppCompatActivity
import app.core.AppInitializer
import app.core.AppState
import app.core.preload
import app.core.SplashBridgeImpl
import app.core.SplashCallbackAdapter
import app.core.SplashIdleHandler
import app.config.AppConfig
import app.download.ResourceDownloader
import player.PlayerConfig
import app.login.PrivacyChecker
import ui.panorama.ImageScaler
import ui.panorama.ScalableType
import app.device.AppStorage
import app.storage.lifecycle.LifecycleTracker
import app.security.verifySecretSign
import com.galravan.mdlog.MDLog
import com.galravan.photon.push.PhotonPushManager
import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.util.RSA
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.home.view.HomeActivityV3
import com.zenmerex.moxie.player.MoxieSimplePlayer
import com.zenmerex.pep.R
import coroutine.launchCoroutine
import kotlinx.coroutines.GlobalScope
import java.net.URLDecoder

class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts preload on GlobalScope without waiting for it and always returns false.
         */
        @JvmStatic
        fun launchDefaultCoroutine(): Boolean {
            GlobalScope.launchCoroutine(block = { preload() })
            return false
        }
    }

    private var idleHandlerAdded = false
    /**
     * Created with the activity and handed to PrivacyChecker as the callback for its privacy flow.
     */
    private val permissionListener = SplashBridgeImpl(this)

    fun checkPermissionAndStart() {
        val needGuide =
            PrivacyChecker.showPrivacyIfNeeded(this, permissionListener)
        // When the privacy flow is shown, routing stops here and the activity stays open.
        if (needGuide) {
            return
        }

        routeToTargetScreen()
    }

    fun routeToTargetScreen() {
        AppConfig.fetchConfig()

        if (!idleHandlerAdded) {
            Looper.myQueue().addIdleHandler(SplashIdleHandler.INSTANCE)
            idleHandlerAdded = true
        }

        intent?.let { intent ->
            try {
                // Exceptions from push click logging are swallowed so that routing continues.
                PhotonPushManager.getInstance().logPushClick(intent)
            } catch (e: Exception) {
            }
        }

        // Any Throwable while reading the extras yields Unit, which fails the String check below
        // and sends the intent down the normal path.
        val gotoAction: Any? = try {
            intent?.extras?.getString("goto")
        } catch (e: Throwable) {
            Unit
        }
        val sign: Any? = try {
            intent?.extras?.getString("gotoSign")
        } catch (e: Throwable) {
            Unit
        }

        if (gotoAction is String && !TextUtils.isEmpty(gotoAction)) {
            var verified = false
            // The signature is checked over the raw encoded string, while the URL-decoded form is
            // the one that gets executed.
            val decodedAction = URLDecoder.decode(gotoAction)
            val signText = sign as String?
            // the goto action is only executed when its RSA signature matches
            if (!TextUtils.isEmpty(gotoAction) && !TextUtils.isEmpty(signText)) {
                try {
                    val pubKey =
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCj0zMI71yX9fneTMBoeNYxfbZKqo4esEto9xgTjgUOmgCT20SkvnMgGaMwSbyodXpPUwqu4SyjOho8k8JLrORcTLfir1BmliG6szqfMExJxDQSz/pGxN2cRGDWQQLhlZTS77yS6EtPh2gLbbLqetV3IDxKMvCOBpdhv8aTYnjB/QIDAQAB"
                    verified = RSA.verifySign(gotoAction, signText, pubKey, "utf-8")
                } catch (e: Exception) {
                    MDLog.printErrStackTrace("MOXIE", e)
                }
            }
            // verified stays false when gotoSign is empty or verification throws; the activity
            // finishes either way, so an unsigned goto opens nothing.
            if (verified) {
                GotoHandler.executeGoto(this, decodedAction)
            }
            finish()
            return
        }

        val data = intent.data
        // String?.equals gives false for a null scheme; a moxieapp link finishes here only when
        // the tracker already has a current activity.
        if (data?.scheme.equals("moxieapp") && LifecycleTracker.getCurrentActivity() != null) {
            finish()
            return
        }

        ResourceDownloader.manager.startProcessing()
        startActivity(Intent(this, HomeActivityV3::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing package record yields null, which fails the check below and finishes the
        // activity.
        val packageInfo =
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        // the app only starts when the APK carries the expected signing certificate
        val sign: Boolean = if (packageInfo != null) {
            // Debug and release builds are compared against different expected values.
            if (AppStorage.debug) {
                verifySecretSign(packageInfo.signatures, "8670551c3df003e2a5c87a665b700e71")
            } else {
                verifySecretSign(packageInfo.signatures, "17bf3a805c26221aa4cd4e67b7febdbb")
            }
        } else {
            false
        }

        if (!sign) {
            finish()
            return
        }

        // When the app is already initialized, the idle handler is added here rather than during
        // routing.
        if (!idleHandlerAdded && AppInitializer.isInitialized()) {
            if (!idleHandlerAdded) {
                Looper.myQueue().addIdleHandler(SplashIdleHandler.INSTANCE)
                idleHandlerAdded = true
            }
        }
        // If the splash has already been shown in this process, the layout and the video are both
        // skipped.
        if (AppState.splashFinished) {
            checkPermissionAndStart()
            return
        }
        setContentView(R.layout.activity_splash)
        val screenSize = Size(UIUtil.getScreenWidth(), UIUtil.getScreenHeight())

        //获取适配视频宽高的矩阵
        val videoSize = Size(720, 1280)
        val matrix = ImageScaler(screenSize, videoSize).computeMatrix(ScalableType.CENTER_TOP_CROP)

        // A null matrix leaves the TextureView's default transform in place.
        if (matrix != null) {
            findViewById<TextureView>(R.id.videoTexture).setTransform(matrix)
        }

        // The texture is attached before open, and the player is bound to this activity's
        // lifecycle.
        findViewById<TextureView>(R.id.videoTexture)?.let { texture ->
            val config = PlayerConfig(true, false)
            val callback = SplashCallbackAdapter(this)
            MoxieSimplePlayer(this, config, callback).apply {
                onSourceChanged("Splash")
                attachLifecycle(this@SplashActivity.lifecycle)
                attachTextureView(texture)
                open("asset:///splash.mp4")
            }
        }

    }
}
