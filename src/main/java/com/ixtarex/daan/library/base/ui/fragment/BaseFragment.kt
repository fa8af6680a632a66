/*
 * Hosts each subclass's content inside one cached root layout and ties a view model to the
 * fragment lifecycle. The view model is built by createViewModel on first use in onCreate. Every
 * later lifecycle callback forwards to it after the superclass call. onCreateView fills and
 * returns rootViewGroup. onViewCreated then wraps that root in a StateViewManager before calling
 * initView and delayInit.
 */
package com.ixtarex.daan.library.base.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.state.StateViewManager
import app.ui.feedback.getViewByResourceId
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel

abstract class BaseFragment<T : BaseViewModel> : Fragment() {
    /**
     * Assigned in onViewCreated. Reading it earlier, such as in onCreate or onCreateView, throws
     * because it is lateinit.
     */
    protected lateinit var mViewDelegate: StateViewManager
    /**
     * Built once per fragment instance, so a view that is made again keeps the same view model.
     */
    private val mViewModel: T by lazy {
        createViewModel()
    }

    /**
     * 项目Fragment的view 根布局
     */
    val rootViewGroup: ViewGroup by lazy {
        // Kept for the life of the fragment instance, so every onCreateView returns this same root
        // object.
        activity?.getViewByResourceId(R.layout.library_fragment_layout) as ViewGroup
    }

    /**
     * 子fragment必须实现 初始化出viewModel
     */
    abstract fun createViewModel(): T

    /**
     * 每个子Fragment展示的主内容
     */
    abstract fun getContentId(): Int

    /**
     * 由于在 onCreateView 中替换整个view ，故单独 initView
     */
    abstract fun initView(
        view: View?
    )

    /**
     * 其他已经做初始化的都使用该方法进行延迟
     */
    open fun delayInit(
        savedInstanceState: Bundle?
    ) {
        // Runs last in onViewCreated, after initView, so overrides can rely on views already being
        // set up.
        viewModel.delayInit(savedInstanceState)
    }

    val viewModel: T
        get() = mViewModel

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        mViewModel.onCreate(savedInstanceState, requireActivity().intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The content layout is inflated only into an empty cached root; a root that already
        // holds it, as when the view is made again from the back stack or a pager, is reused as
        // is, so content is never inflated twice.
        if (rootViewGroup.childCount == 0) {
            activity?.let {
                it.getViewByResourceId(getContentId(), rootViewGroup, true)
            }
        }
        mViewModel.onCreateView()
        return rootViewGroup
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.onResume()
    }

    override fun onStart() {
        super.onStart()
        mViewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        mViewModel.onStop()
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.onViewCreated()
        // Wraps the root returned by onCreateView. It must come before initView, because
        // subclasses switch state views through mViewDelegate.
        mViewDelegate = StateViewManager(view as ViewGroup)
        initView(view)
        delayInit(savedInstanceState)
    }
}
