/*
 * Runs an EAN-13 barcode scanner and turns each decoded code into a product lookup. The companion
 * launch obtains the camera permission before starting the activity; onStart opens the camera and
 * starts decoding, and onStop releases it. A decoded code stops the camera and is looked up
 * through interceptedApi on mainScope, opening DetailActivity for a match or a no-result web page
 * otherwise. The flashlight toggle keeps its state in isOpenedFlash, and mainScope is cancelled in
 * onDestroy so pending lookups end with the screen.
 */
package com.mivaza.app.common.zbar

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import app.ui.feedback.getDrawableCompat
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity
import com.mivaza.app.base.ui.AbsActivity
import app.permission2.PermissionRequester
import app.model.WebUrls
import app.permission.setTextWithBold
import app.data.remote.interceptedApi
import com.mivaza.app.detail.DetailActivity
import com.mivaza.app.search.SearchActivity
import app.tracking.TrackEvent
import com.mivaza.app.webview.WebViewActivity
import d.l.a.o.e_2
import d.l.a.o.o
import kotlinx.android.synthetic.main.acty_zbar_layout.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 扫码界面
 */
class ZBarActivity : BaseAnswerActivity<NullViewModel>(), QRCodeView.Delegate, PageAware {
    override fun getContentId(): Int {
        return R.layout.acty_zbar_layout
    }

    override fun getViewModelClazz(): Class<NullViewModel> = NullViewModel::class.java

    override fun getTitleStr(): String {
        return ""
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        iv_scanBack.setOnClickListener {
            finish()
        }

        showContentPage()
        zbarview.setDelegate(this)
        zbarview.hiddenScanRect()
        o.u(this)
        tv_lightOn.setTextWithBold("轻触照亮",true)
        tv_lightOn.setOnClickListener {
            // The icon and label name what the next tap does: while the light is on they offer to
            // turn it off, and each tap flips light, label, icon and flag together.
            if (isOpenedFlash){
                tv_lightOn.setCompoundDrawablesWithIntrinsicBounds(getDrawableCompat(R.drawable.icon_camera_light_on),null,null,null)
                tv_lightOn.setTextWithBold("轻触照亮",true)
                zbarview.closeFlashlight()
                isOpenedFlash=false
            }else{
                tv_lightOn.setCompoundDrawablesWithIntrinsicBounds(getDrawableCompat(R.drawable.icon_camera_light_off),null,null,null)
                tv_lightOn.setTextWithBold("轻触关闭",true)
                zbarview.openFlashlight()
                isOpenedFlash=true
            }
        }

        tv_searchClass.setOnClickListener {
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.searchNameClick)
            SearchActivity.launch(this, "", true)
        }
        tv_searchScan.setOnClickListener {
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.manualClick)
            WebViewActivity.startWebView(this, WebUrls.inputBarcodeUrl, "输入条形码")
        }
    }

    /**
     * Read and set only by the tv_lightOn handler.
     */
    var isOpenedFlash=false


    /**
     * Runs lookups on the main thread, so their results can start activities directly; cancelled
     * in onDestroy.
     */
    private val mainScope = MainScope()

    override fun onScanQRCodeSuccess(result: String) {

        // Scanning pauses while the code is resolved; an empty result schedules startSpot after
        // 500 ms instead of querying.
        zbarview.stopCamera()
        if(result.isEmpty()){
            restartSpotDelayed()
            return
        }
        // 查询接口
        mainScope.launch(){
            // Network or parse failures become null, so an error is handled the same as "no match"
            // and opens the no-result page; a cancelled lookup (the screen has gone) ends here.
            val detailAnswerItemEntity = try {
                interceptedApi.getMaterialIsbnDetail(result)
            }catch (ex:Exception){
                if (ex is CancellationException) throw ex
                null
            }?.getData()
            // No data or a null or empty id counts as no match; the code goes into the page title,
            // so "123" gives "条形码123".
            if (detailAnswerItemEntity==null||detailAnswerItemEntity.id.isNullOrEmpty()){
                // 未查询到结果，跳转到网页
                WebViewActivity.startWebView(
                    this@ZBarActivity,
                    WebUrls.noResultUrl,"条形码$result"
                )
            }else{
                DetailActivity.start(this@ZBarActivity,detailAnswerItemEntity.id)
            }
        }

    }

    /**
     * Posted on zbarview, so decoding restarts on the UI thread 500 ms later; used only after an
     * empty result.
     */
    private fun restartSpotDelayed() {
        zbarview.postDelayed({
            zbarview.startSpot()
        }, 500L)
    }

    override fun onScanQRCodeOpenCameraError() {
    }

    override fun pageInfo(): PageInfo {
        return PageInfo("scanCode_kdaPage","扫码页_示例应用")
    }

    /**
     * The scope is cancelled last, so a running lookup ends with CancellationException and opens
     * no page.
     */
    override fun onDestroy() {
        zbarview.onDestroy()
        super.onDestroy()
        mainScope.cancel()
    }

    /**
     * Runs each time the screen becomes visible, so returning from the detail or web page opened
     * by a scan reopens the camera and resumes EAN-13 decoding.
     */
    override fun onStart() {
        super.onStart()

        TrackerReporter.reportEnter(this,TrackEvent.scancode_kdaPageView)
        zbarview.startCamera()
        zbarview.setType(BarcodeType.ONLY_EAN_13,null)
        zbarview.startSpot()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * Pairs with onStart: leave is reported and the camera released whenever the screen is hidden.
     */
    override fun onStop() {
        TrackerReporter.reportLeave(this,TrackEvent.scancode_kdaPageView)
        zbarview.stopCamera()
        super.onStop()
    }

    companion object {
        fun launch(activity: Activity) {
            // Callers that are not an AbsActivity get neither a permission request nor the
            // scanner.
            if (activity !is AbsActivity<*>) {
                return
            }
            // This branch requests through PermissionRequester; the other uses the activity's
            // permission delegate with a settings hint message.
            if (e_2.t()) {
                PermissionRequester(activity)
                    // 权限申请回调
                    .withCallback(object : PermissionRequester.Callback() {

                        override fun onGranted() {
                            launchActivity(activity)
                        }

                        // 某些权限授权被拒绝调用该方法
                        override fun onDenied(permissions: Array<out String>?) {
                            // A denial only shows a toast; the scanner is not opened.
                            Toast.makeText(activity,"未获取相关权限，无法完成操作",Toast.LENGTH_SHORT).show()
                        }
                    })
                    // 申请权限
                    .requestPermissions(Manifest.permission.CAMERA)


            }else{
                activity.createPermissionDelegate().checkAndRequest(
                    activity,
                    arrayOf(Manifest.permission.CAMERA),
                    "此功能需要开启相机权限才可使用，请到设置中开启",
                    {
                        launchActivity(activity)
                    })
            }
        }

        /**
         * Both permission paths end here with a plain intent carrying no extras.
         */
        private fun launchActivity(activity: Activity) {
            activity.startActivity(Intent(activity, ZBarActivity::class.java))
        }
    }
}
