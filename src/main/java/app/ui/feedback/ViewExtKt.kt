/*
 * View and text helpers: loading-dialog wrappers, resource lookups with fallbacks, visibility
 * toggles, a throttled click listener, compound-drawable and span text, plus ViewModel LiveData
 * chains that split each DataWrap into a data stream and a WrapState page stream. In those chains
 * the page state is written as a side effect of mapping, so it updates only while the returned
 * LiveData is observed.
 */
package app.ui.feedback

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.cache.wrap.DataWrap
import app.cache.wrap.WrapState
import com.ixtarex.daan.library.base.R
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.util.concurrent.TimeUnit

/**
 * Shows LoadingDialog with the library toast background, loading icon and white color; the message
 * defaults to the library loading string.
 */
fun Activity.showKCLoadingDialog(
    @StringRes resId: Int = R.string.dialog_loading_message
) {
    LoadingDialog.show(
        this,
        resId,
        R.drawable.library_toast_bg,
        R.drawable.library_toast_loading,
        R.color.white
    )
}

/**
 * Ignores the receiver and closes whatever LoadingDialog is showing.
 */
fun Activity.dismissLoadingDialog() {
    LoadingDialog.dismiss()
}

fun String.parseHtml(): Spanned {
    return Html.fromHtml(this)
}

/**
 * 兼容获取Drawable
 */
fun Context.getDrawableCompat(@DrawableRes drawableId: Int): Drawable {

    // Falls back to the library loading image when ContextCompat returns null, so callers always
    // get a non-null Drawable.
    val drawable = ContextCompat.getDrawable(this, drawableId)
        ?: resources.getDrawable(R.drawable.library_img_loading)
    return drawable
}

/**
 *资源颜色兼容获取color值
 */
fun Context.getColorCompat(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

/**
 *根据布局资源id获取view
 */
fun Context.getViewByResourceId(
    @LayoutRes layoutId: Int, root: ViewGroup? = null, attachToRoot: Boolean = false
): View {
    return LayoutInflater.from(this).inflate(layoutId, root, attachToRoot)
}

fun View.isGone(): Boolean {

    return visibility == View.GONE
}

fun View.setViewVisible() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.setViewInVisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    // Writes visibility only when it is not already GONE, unlike setViewGone, which always writes.
    if (!isGone()) {
        visibility = View.GONE
    }
}

fun View.setViewGone() {
    visibility = View.GONE
}

/**
 * Defaults to true, so a bare call shows the view; false uses GONE, while
 * setViewVisibleOrInvisible uses INVISIBLE and keeps the layout space.
 */
fun View.setViewVisibleOrGone(visible: Boolean = true) {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

fun View.setViewVisibleOrInvisible(visible: Boolean = true) {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.INVISIBLE
    }
}

/**
 * 防抖点击
 * @param clickListener 执行事件
 *
 */
fun View.setFilterClickListener(
    clickListener: (view: View) -> Unit
) { //防止重复点击 内置500ms阈值
    // Subscribing registers the click listener; throttleFirst passes the first click and drops the
    // others within the next 500 ms. The Disposable is discarded, and a later setOnClickListener
    // on this view replaces the emitter.
    Observable.create(
        ObservableOnSubscribe<View> {
            setOnClickListener { event ->
                it.onNext(event)
            }
        }).throttleFirst(500, TimeUnit.MILLISECONDS)

        .subscribe(
            { view -> clickListener.invoke(view) }
        )
}

fun TextView.setImageRes(
    str: String = "",
    @DrawableRes resId: Int = -1,
    // 位置参数
    position: Int = 0,
    padding: Float = 8f
) {
    // With resId 0 or less only the text is set, and existing compound drawables stay.
    if (resId > 0) {
        val libIconDrawable = context
            .getDrawableCompat(resId).apply {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size here.
                setBounds(
                    0,
                    0,
                    minimumWidth,
                    minimumHeight
                )
            }
        // Padding goes through DensityUtils.dpToPx and is 0 when there is no text, so a lone icon
        // is not offset.
        compoundDrawablePadding = DensityUtils.dpToPx(
            context,
            if (str.isEmpty()) 0f else padding
        )
        // Slots are left, top, right, bottom, so position 2 puts the icon on the right; any
        // position outside 0 to 3 clears all four.
        setCompoundDrawables(
            if (position == 0) {
                libIconDrawable
            } else {
                null
            },
            if (position == 1) {
                libIconDrawable
            } else {
                null
            },
            if (position == 2) {
                libIconDrawable
            } else {
                null
            },
            if (position == 3) {
                libIconDrawable
            } else {
                null
            }
        )
    }
    text = str
}

/**
 * textview 对部分进行尺寸和颜色的改变
 */
fun TextView.setTextSizeAndColor(
    @ColorInt color: Int,
    size: Int,
    value: String
): TextView {
    // Both spans cover the whole value, and AbsoluteSizeSpan(int) takes pixels; the result is
    // appended to the existing text rather than replacing it.
    val lightSpan = SpannableString(value)
    lightSpan.setSpan(
        AbsoluteSizeSpan(size),
        0,
        value.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    lightSpan.setSpan(
        ForegroundColorSpan(color),
        0,
        value.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.append(lightSpan)
    return this
}

/**
 * viewmodel 实现的拆分数据容器 返回LiveData
 */
fun <T> ViewModel.splitDataWrapReturnLiveData(
    pageLiveData: MutableLiveData<WrapState>,
    dataState: LiveData<DataWrap<T>>
): LiveData<T?> {

    // Pushes the wrapper's state to pageLiveData before emitting its data.
    return Transformations.map(dataState) { dataWrapper: DataWrap<T> ->
        pageLiveData.value = dataWrapper.readState()

        dataWrapper.readData()
    }
}

/**
 * viewmodel Transformations 多个参数驱动liveData 得到封装信息流
 * paramsLiveData 参数
 * pageLiveData 页面状态
 * repositoryRealization 实际的数据流
 */
fun <T> ViewModel.transformMultipleParamAndSplitLiveData(
    paramsLiveData: LiveData<Map<String, String>>,
    pageLiveData: MutableLiveData<WrapState>,
    repositoryRealization: (Map<String, String>) -> LiveData<DataWrap<T?>>,
    callBack: (data: T?) -> Unit = { }
): LiveData<T?> {
    // switchMap drops the previous repository LiveData whenever params change; the map then calls
    // callBack only for non-null data, sets the page state after it, and emits the data.
    return Transformations.map(
        Transformations.switchMap(paramsLiveData) { params ->
            repositoryRealization.invoke(
                params
            )
        }
    ) { dataWrapper: DataWrap<T?> ->
        dataWrapper.readData()?.apply {
            callBack.invoke(
                this
            )
        }
        pageLiveData.value = dataWrapper.readState()

        dataWrapper.readData()
    }

}

/**
 * viewmodel Transformations 单个参数驱动liveData 得到封装信息流
 * paramLiveData 参数
 * pageLiveData 页面状态
 * repositoryRealization 实际的数据流
 */
fun <D, T> ViewModel.transformSingleParamAndSplitLiveData(
    paramLiveData: LiveData<D>,
    pageLiveData: MutableLiveData<WrapState>,
    repositoryRealization: (D) -> LiveData<DataWrap<T?>>
): LiveData<T?> {
    // Same split as splitDataWrapReturnLiveData, fed by a switchMap over one parameter and with no
    // callback.
    return run {
        splitDataWrapReturnLiveData(
            pageLiveData,
            Transformations.switchMap(paramLiveData) { param ->
                repositoryRealization.invoke(param)
            }

        )
    }
}
