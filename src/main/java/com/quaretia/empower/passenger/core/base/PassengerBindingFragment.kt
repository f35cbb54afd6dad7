/*
 * Gives fragments a typed view binding that exists only between onCreateView and onDestroyView,
 * plus main-thread posting helpers. Subclasses build the binding in getLayoutBinding. Posted
 * callbacks pass through checkBinding, and onDestroyView empties the handler queue before dropping
 * the binding, so late callbacks never touch a destroyed view.
 */
package com.quaretia.empower.passenger.core.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class PassengerBindingFragment<VB : ViewBinding> : PassengerFragment() {
    private var _binding: VB? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    protected var binding: VB
        get() = _binding!!
        set(setbinding) {
            _binding = setbinding
        }

    private val handler = Handler(Looper.getMainLooper())

    abstract fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = getLayoutBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops every pending post, so none of them runs once the view is gone.
        handler.removeCallbacksAndMessages(null)
        _binding = null
    }

    // Runs the callback only while the view binding is alive and the fragment is attached
    fun checkBinding(callback: () -> Unit) {
        if (_binding != null && !isDetached) callback.invoke()
    }

    fun safePost(callback: () -> Unit) {
        handler.post(
            disposableCallback(callback)
        )
    }

    /**
     * Wraps the callback so the binding check happens when the callback runs, not when it is
     * posted.
     */
    private fun disposableCallback(callback: () -> Unit): () -> Unit = {
        checkBinding(callback)
    }

    fun safePostDelayed(delayMillis: Long, callback: () -> Unit) {
        handler.postDelayed(disposableCallback(callback), delayMillis)
    }
}
