/*
 * Shows a list of images full screen in a swipeable pager with an optional page counter. launch
 * packs the paths, start index, fromSd flag, background color resource and counter flag into an
 * Intent under the companion's keys. onCreate reads them back, builds one FullImageFragment per
 * path and hands them to FullImageAdapter. setDefaults changes what launch uses when a caller
 * omits background or showPageNumber, so it affects only later launches.
 */
package com.ixtarex.library.fullimageview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.full_image_activity.*

/**
 * 显示全屏图片
 */
class FullImageActivity : AppCompatActivity() {
    companion object {
        var imageListKey = "image_list"
        var positionKey = "image_postion"
        var fromSdKey = "from_sd"
        var backgroundKey = "background"
        var showPageNumberKey = "show_page_number"
        /**
         * These are the fallbacks for launch's default arguments, which are evaluated at each
         * call, so a value set by setDefaults takes effect on the next launch.
         */
        private var defaultBackgroundColor = R.color.black
        private var defaultShowPageNumber = true

        /**
         * 设置默认背景颜色和是否显示页码
         */
        fun setDefaults(
            @ColorRes backgroundColor: Int = R.color.black,
            showPageNumber: Boolean = true
        ) {
            this.defaultBackgroundColor = backgroundColor
            this.defaultShowPageNumber = showPageNumber
        }

        /**
         * 打开该页面
         */
        fun launch(
            context: Context,
            images: List<String>,
            position: Int,
            fromSd: Boolean = true,
            @ColorRes background: Int = defaultBackgroundColor,
            showPageNumber: Boolean = defaultShowPageNumber
        ) {
            val intent = Intent(context, FullImageActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(positionKey, position)
            // The list is copied into an ArrayList because putStringArrayList accepts only that
            // type.
            bundle.putStringArrayList(imageListKey, ArrayList(images))
            bundle.putBoolean(fromSdKey, fromSd)
            bundle.putInt(backgroundKey, background)
            bundle.putBoolean(showPageNumberKey, showPageNumber)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_image_activity)
        val imagePaths = intent.getStringArrayListExtra(imageListKey)
        // The fallbacks here apply only when the Intent lacks a key, as when the activity is
        // started without launch.
        val position = intent.getIntExtra(positionKey, 0)
        val fromSd = intent.getBooleanExtra(fromSdKey, true)
        val backgroundColor = intent.getIntExtra(backgroundKey, R.color.black)
        val showPageNumber = intent.getBooleanExtra(showPageNumberKey, true)
        val fragments = ArrayList<FullImageFragment>()
        // Every fragment is created up front, one per path and in list order, so pager index i
        // shows imagePaths[i].
        for (imagePath in imagePaths) {
            fragments.add(FullImageFragment.newInstance(imagePath, fromSd))
        }
        viewPager.adapter = FullImageAdapter(
            fragments, supportFragmentManager
        )
        // backgroundColor holds a color resource id, so it is resolved to a color value before
        // being set.
        viewPager.setBackgroundColor(resources.getColor(backgroundColor))
        //判断是否要显示页码
        if (showPageNumber) {
            tv_page_number?.visibility = View.VISIBLE
        } else {
            tv_page_number?.visibility = View.GONE
        }
        // The counter is set for the start index before any page change fires; for example,
        // position 2 of 5 images shows 3/5.
        updatePageNumber(position, imagePaths.size)
        //监听页码
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // This keeps the counter in step with swipes, using the list size captured in
            // onCreate.
            override fun onPageSelected(position: Int) {
                updatePageNumber(position, imagePaths.size)
            }

        })
        // Index 0 is already the pager's first item, so only other start positions need moving.
        if (position != 0) {
            viewPager.currentItem = position
        }
    }

    private fun updatePageNumber(position: Int, size: Int) {
        // The zero-based index is shown one-based, so position 0 of 4 shows 1/4.
        tv_page_number.text = String.format("%d/%d", position + 1, size)
    }

}
