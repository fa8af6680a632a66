/*
 * Shows a bottom-anchored dialog with a grid of share targets and a cancel button, and reports
 * tracking events for cancel and dismissal. onCreate inflates the layout and binds the list
 * through ShareItemBinder. show sets the window placement each time the dialog appears.
 */
package app.share2

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.tracking.TrackEvent
import app.ui.feedback.getViewByResourceId
import app.ui.feedback.setFilterClickListener
import com.ixtarex.daan.library.base.adater.CacheViewHolder
import com.ixtarex.daan.library.base.adater.SimpleRecyclerViewAdapter
import com.mivaza.app.R

class ShareDialog(
    val context: Activity, private val platformLists: List<PlatformItem> = ArrayList(),
) : Dialog(context, R.style.common_dialog_display_style) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(context.getViewByResourceId(R.layout.dialog_share_layout))

        val shareCancelTv = findViewById<TextView>(R.id.shareCancelTv)
        shareCancelTv.setFilterClickListener {
            // The page info is null when the activity is not PageAware. Because dismiss triggers
            // the dismiss listener below, a cancel tap reports both events.
            TrackerReporter.reportEvent((context as? PageAware)?.pageInfo(), TrackEvent.cancelClick)
            dismiss()
        }

        val shareRv = findViewById<RecyclerView>(R.id.shareRv)
        val adapter = SimpleRecyclerViewAdapter(
            shareRv, R.layout.dialog_share_item_layout, ShareItemBinder
        )
        adapter.setData(platformLists)
        // The grid has four columns, so four items fill one row.
        shareRv.layoutManager = GridLayoutManager(shareRv.context, 4)
        shareRv.adapter = adapter

        // Runs on every dismissal, including touches outside the dialog.
        this.setOnDismissListener {
            TrackerReporter.reportEvent((context as? PageAware)?.pageInfo(), TrackEvent.shareCancelClick)
        }
    }

    override fun show() {
        super.show()
        setCanceledOnTouchOutside(true)
        // Applied on each show: the window is anchored to the bottom, animated and stretched to
        // full width.
        window!!.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_anim_style)
            attributes = attributes.also {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    object ShareItemBinder : (CacheViewHolder, View, PlatformItem, Int) -> Unit {
        override fun invoke(
            holder: CacheViewHolder, view: View, data: PlatformItem, position: Int,
        ) {

            view.findViewById<ImageView>(R.id.shareItemIv).setImageResource(data.imgResId)
            val shareItemNameTv = view.findViewById<TextView>(R.id.shareItemNameTv)
            shareItemNameTv.text = data.name

            val llItem = view.findViewById<LinearLayout>(R.id.shareItemLl)
            // The whole row uses the item's own listener, and nothing here dismisses the dialog.
            llItem.setOnClickListener(data.onClickListener)
        }

    }
}
