/*
 * Shows one image at full screen. newInstance stores the path and a from-device flag in the
 * fragment's arguments. onCreateView makes a bare fit-center ImageView. onViewCreated reads the
 * arguments back and has Glide load either a File or the path string into that view.
 */
package com.ixtarex.library.fullimageview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import java.io.File

/**
 * One full-screen image, from a file on the device (fromSd) or from a URL.
 */
class FullImageFragment : Fragment() {

    companion object {
        private const val PATH_KEY = "path"
        private const val FROM_SD_KEY = "from_sd"

        /**
         * Arguments survive recreation, so the path and flag are kept there and not in fields.
         */
        fun newInstance(path: String?, fromSd: Boolean): FullImageFragment = FullImageFragment().apply {
            arguments = Bundle().apply {
                putString(PATH_KEY, path)
                putBoolean(FROM_SD_KEY, fromSd)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no path the view stays blank.
        val path = arguments?.getString(PATH_KEY) ?: return
        val request = Glide.with(requireContext())
        // Only a true flag wraps the path in a File; a missing or false flag passes it to Glide as
        // a string.
        if (arguments?.getBoolean(FROM_SD_KEY) == true) request.load(File(path)).into(view as ImageView)
        else request.load(path).into(view as ImageView)
    }
}
