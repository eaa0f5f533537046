/*
 * Base fragment that inflates the layout named by getContentViewRes once, keeps that root for
 * later onCreateView calls, and hands all setup to subclasses through onFragmentFirstVisible.
 * Visibility hints from the host pager pass through setUserVisibleHint into onVisibilityChanged,
 * steered by the userVisible and loaded flags, which subclasses can also set or read through the
 * accessors.
 */
package com.fl.livesports.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class LazyLoadBaseFragment : Fragment() {
 
    /**
     * Cached across view recreation, so onCreateView returns the same view rather than inflating
     * again.
     */
    private var rootView: View? = null
    private var userVisible = false
    private var loaded = false
 
    fun setRootView(rootView: View?) {
        this.rootView = rootView
    }
 
    fun setUserVisible(visible: Boolean) {
        userVisible = visible
    }
 
    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }
 
    fun getRootView(): View? {
        return rootView
    }
 
    fun isUserVisible(): Boolean {
        return userVisible
    }
 
    fun isLoaded(): Boolean {
        return loaded
    }
 
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate only once; a later onCreateView reuses the existing root.
        if (rootView == null) {
            rootView = inflater.inflate(getContentViewRes(), container, false)
        }
        return rootView
    }
 
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called on every view creation, so subclass setup in onFragmentFirstVisible runs each
        // time onViewCreated does, and requireView is valid there.
        onFragmentFirstVisible()
    }
 
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // A visible hint always sets loaded, even before the view exists.
        if (visible) {
            loaded = true
        }
        // Without a view there is nothing to notify, so only the loaded flag is kept.
        if(rootView==null){
            return
        }
        // userVisible changes only via setUserVisible, so with it false any loaded hint reports
        // visible, then hidden on the next hint.
        if (!userVisible && loaded) {
            onVisibilityChanged(true)
        } else {
            if (loaded) {
                onVisibilityChanged(false)
                loaded = false
            }
        }
    }
 
    /**
     * No-op by default; subclasses override it to react to the true and false calls made from
     * setUserVisibleHint.
     */
    protected open fun onVisibilityChanged(visible: Boolean) {}
 
    /**
     * Layout resource that onCreateView inflates the first time only.
     */
    abstract fun getContentViewRes():Int
 
    abstract fun onFragmentFirstVisible()
 
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
