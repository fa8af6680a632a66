package app.home.tab

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.permission.setTextWithBold
import com.mivaza.app.base.ui.AbsTabFragmentAdapter
import com.mivaza.app.base.ui.HomeTabTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

open class HomeTabNavigatorAdapter(
    private val viewPager: ViewPager,
    // 选中、没选中 字号大小
    private val selectedTextSize: Float = 18f,
    private val normalTextSize: Float = 16f,
) :
    CommonNavigatorAdapter() {

    private val observer: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            notifyDataSetChanged()
        }

        override fun onInvalidated() {
            super.onInvalidated()
            notifyDataSetInvalidated()
        }
    }

    init {
        viewPager.adapter?.registerDataSetObserver(observer)
        viewPager.addOnAdapterChangeListener(
            ViewPager.OnAdapterChangeListener { _: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter? ->
                if (oldAdapter != null) {
                    try {
                        oldAdapter.unregisterDataSetObserver(observer)
                    } catch (e: IllegalArgumentException) {
                    } catch (e: IllegalStateException) {
                    }
                }
                if (newAdapter != null) {
                    try {
                        newAdapter.registerDataSetObserver(observer)
                    } catch (e: IllegalArgumentException) {
                    } catch (e: IllegalStateException) {
                    }
                }
            })
    }

    override fun getCount(): Int {
        return viewPager.getAdapter()?.count ?: 0
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        val linePagerIndicator = LinePagerIndicator(context)
        linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
        linePagerIndicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
        linePagerIndicator.lineHeight = UIUtil.dip2px(context, 5.0).toFloat()
        linePagerIndicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
        linePagerIndicator.startInterpolator = AccelerateInterpolator()
        linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
        linePagerIndicator.setColors(Color.parseColor("#0066FE"))
        return linePagerIndicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView =
            HomeTabTitleView(context, selectedTextSize, normalTextSize)
        val adapter =
            viewPager.getAdapter() as AbsTabFragmentAdapter
        titleView.setTextWithBold(adapter.getTab(index).title, true)
        titleView.setOnClickListener(View.OnClickListener { v: View? ->
            viewPager.setCurrentItem(index)
        })
        return titleView
    }
}
