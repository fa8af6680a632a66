/*
 * Fetches banner data from the user API, exposes it as three LiveData views, and builds, reloads
 * and tears down two ad banners for the home and my screens. requestBanner stores each non-null
 * response in one shared MutableLiveData, and the home banner, home popup and my banner views each
 * map out their part of it. Each ad slot holds at most one ad. The first load creates it with its
 * listener and later loads reuse it, until onAdClosed or releaseBanners destroys it.
 */
package app.banner

import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.beizi.fusion.BannerAd
import com.beizi.fusion.BannerAdListener
import api.tracker.event.TrackerReporter
import com.mivaza.app.base.KdaApplication
import app.data.remote.userApi
import com.mivaza.app.main.MainActivity
import app.net.sendRequest
import app.tracking.TrackEvent
import app.ui.feedback.DensityUtils
import kotlin.math.roundToInt

object BannerManager {

    /**
     * Id sent with the next banner request. Every response sets it back to 0, and only
     * resetBannerId raises it to 1.
     */
    var bannerId = 0
        private set

    /**
     * Single source for the three mapped views below, which emit nothing until requestBanner
     * stores a value.
     */
    private val bannerDataLazy = lazy {
        MutableLiveData<BannerEntity>()
    }

    private fun obtainBannerData(): MutableLiveData<BannerEntity> {
        return bannerDataLazy.value
    }

    private const val bannerIdPrefix = "home_banner_id_"

    /**
     * A non-null slot means the next load reuses that ad instead of building a new one.
     */
    private var homeBannerAd: BannerAd? = null
    private var myBannerAd: BannerAd? = null

    val homeBannerLiveData: LiveData<BannerItem> =
        Transformations.map(obtainBannerData()) { it.homeBanner }

    val homePopupLiveData: LiveData<HomePopup> =
        Transformations.map(obtainBannerData()) { it.homePopup }

    val myBannerLiveData: LiveData<BannerItem> =
        Transformations.map(obtainBannerData()) { it.myBanner }


    fun requestBanner() {
        // The id is zeroed even when the result is null, and a null result leaves the last stored
        // data in place.
        userApi.getBanner(bannerId).sendRequest({ result, _ ->
            bannerId = 0
            if (result != null) {
                // LiveData values may only be set on the main thread.
                obtainBannerData().value = result
            }
        })
    }

    /**
     * For example, an id of 5 gives home_banner_id_5.
     */
    fun bannerKey(currentId: Int) = "$bannerIdPrefix$currentId"


    /**
     * Reuses the existing home ad while one is held, so each call reloads the same instance into
     * the given container instead of creating a new ad object; releaseBanners drops it with its
     * screen.
     */
    fun loadHomeBanner(context: Context, adContainer: FrameLayout) {
        if (homeBannerAd != null) {
            val screenWidth = DensityUtils.getScreenWidthDp(KdaApplication.instance.applicationContext)
            val adWidth = screenWidth * 0.8934
            // With a 360 dp screen, the width is 321.6 and the height is 321.6 / 6.4 = 50.25,
            // rounded to 50.
            homeBannerAd?.loadAd((adWidth).toFloat(),  ((adWidth) / 6.4f).roundToInt(), adContainer)
            return
        }
        val listener = object : BannerAdListener {
            // The context must be a MainActivity, or this cast throws when the listener is
            // created.
            val activity: MainActivity = context as MainActivity

            override fun onAdShown() {
                Log.i("BannerManager", " Banner ad onAdShown")
                TrackerReporter.reportEvent(activity.pageInfo, TrackEvent.adBannerShow)
            }

            override fun onAdClick() {
                Log.i("BannerManager", " Banner ad onAdClick")
                TrackerReporter.reportEvent(activity.pageInfo, TrackEvent.adBannerClick)
            }

            override fun onAdClosed() {
                Log.i("BannerManager", " Banner ad onAdClosed")
                // Emptying the container and nulling the slot make the next loadHomeBanner build a
                // new ad.
                if (adContainer != null && adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }
                homeBannerAd?.destroy()
                homeBannerAd = null

            }

            // A failure is only logged. The ad stays held, and the next call reloads it.
            override fun onAdFailed(code: Int) {
                Log.i("BannerManager", "Banner ad onAdFailed $code")
            }

            override fun onAdLoaded() {
                Log.i("BannerManager", " Banner ad onAdLoaded")
            }

        }

        val containerId = "YOUR_BANNER_AD_ID"
        val timeout = 5000L
        val bannerAd = BannerAd(context, containerId, listener, timeout)
        // The ad is stored before loading, so a close callback during the load finds and destroys
        // this same instance.
        homeBannerAd = bannerAd
        val screenWidth = DensityUtils.getScreenWidthDp(KdaApplication.instance.applicationContext)
        val adWidth = screenWidth * 0.8934
        homeBannerAd?.loadAd((adWidth).toFloat(),  ((adWidth) / 6.4f).roundToInt(), adContainer)
    }



    /**
     * Same flow as loadHomeBanner, but it uses the myBannerAd slot and reports the my_ show and
     * click events.
     */
    fun loadMyBanner(context: Context, adContainer: FrameLayout) {
        if (myBannerAd != null) {
            val screenWidth = DensityUtils.getScreenWidthDp(KdaApplication.instance.applicationContext)
            val adWidth = screenWidth * 0.8934
            myBannerAd?.loadAd((adWidth).toFloat(),  ((adWidth) / 6.4f).roundToInt(), adContainer)
            return
        }
        val listener = object : BannerAdListener {
            val activity: MainActivity = context as MainActivity

            override fun onAdShown() {
                Log.i("BannerManager", " Banner ad onAdShown")
                TrackerReporter.reportEvent(activity.pageInfo, TrackEvent.my_adBannerShow)
            }

            override fun onAdClick() {
                Log.i("BannerManager", " Banner ad onAdClick")
                TrackerReporter.reportEvent(activity.pageInfo, TrackEvent.my_adBannerClick)
            }

            override fun onAdClosed() {
                Log.i("BannerManager", " Banner ad onAdClosed")
                if (adContainer != null && adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }
                // Closing clears only this slot and leaves the home ad untouched.
                myBannerAd?.destroy()
                myBannerAd = null

            }

            override fun onAdFailed(code: Int) {
                Log.i("BannerManager", "Banner ad onAdFailed $code")
            }

            override fun onAdLoaded() {
                Log.i("BannerManager", " Banner ad onAdLoaded")
            }

        }

        val containerId = "YOUR_BANNER_AD_ID"
        val timeout = 5000L
        val bannerAd = BannerAd(context, containerId, listener, timeout)
        myBannerAd = bannerAd
        val screenWidth = DensityUtils.getScreenWidthDp(KdaApplication.instance.applicationContext)
        val adWidth = screenWidth * 0.8934
        myBannerAd?.loadAd((adWidth).toFloat(),  ((adWidth) / 6.4f).roundToInt(), adContainer)
    }


    /**
     * Destroys both held ads when the screen they were built on goes, so a new screen builds its
     * own ads and listeners instead of reloading ones that hold the old screen.
     */
    fun releaseBanners() {
        // Each ad is destroyed before its slot is nulled, so the next load builds a new ad with a
        // new listener.
        homeBannerAd?.destroy()
        homeBannerAd = null
        myBannerAd?.destroy()
        myBannerAd = null
    }

    fun resetBannerId(){
        // The next requestBanner then sends 1, and its response sets the id back to 0.
        bannerId = 1
    }
}
