/*
 * Base fragment that holds Rx subscriptions, one lazily built progress dialog,
 * fragment-transaction helpers and keyboard hiding. Subscriptions passed to safeSubscribe and the
 * dialog both live until onDetach, which clears the subscriptions and dismisses the dialog. Every
 * showProgressDialog overload ends in the String version, which builds the dialog on its first
 * call and reuses it afterwards.
 */
package com.quaretia.empower.driver.core.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.shared.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseFragment(@LayoutRes layoutId:Int) : Fragment(layoutId) {

    private val disposables = CompositeDisposable()
    private var progressDialog : Dialog?=null

    fun safeSubscribe(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleanup runs on detach, not on view destruction, so subscriptions keep running after the
        // view is gone until the fragment leaves its activity.
        disposables.clear()
        dismissProgressDialog()
    }

    protected fun removeFragmentByTag(tag:String){
        findFragmentByTag(tag)?.let{
            // Does nothing when no fragment has the tag or the fragment manager is null.
            fragmentManager?.beginTransaction()?.remove(it)?.commit()
        }
    }

    protected fun findFragmentByTag(tag:String):Fragment?{
        return fragmentManager?.findFragmentByTag(tag)
    }

    protected fun addFragment(containerId:Int, fragment: Fragment, tag:String? = null){
        // replace removes the fragments already in containerId before adding this one; the tag may
        // be null.
        fragmentManager?.beginTransaction()?.replace(containerId, fragment, tag)?.commit()
    }

    protected fun dismissProgressDialog(){
        // Any exception thrown by dismiss is swallowed.
        try {
            progressDialog?.dismiss()
        }catch (ex: Exception){}
    }

    protected fun showProgressDialog(show: Boolean, stringId: Int = R.string.loading){
        if(show) showProgressDialog(stringId) else dismissProgressDialog()
    }

    protected fun showProgressDialog(){
        showProgressDialog(getString(R.string.loading))
    }

    protected fun showProgressDialog(stringId: Int){
        showProgressDialog(getString(stringId))
    }

    protected fun showProgressDialog(progressText:String){
        try{
            if(progressDialog == null){
                val view = LayoutInflater.from(requireContext()).inflate(R.layout.loading, null)
                progressDialog = MaterialAlertDialogBuilder(requireContext(), R.style.DialogNoBackground)
                    .setView(view)
                    .create()
            }
            progressDialog?.apply {
                if(!isShowing){
                    show()
                    // The background is made transparent right after show(), so only the loading
                    // layout is visible.
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        }catch(ex:Exception){}
    }

    protected fun hideKeyboard(view: View?){
        (this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((view?.windowToken), 0)
        view?.requestFocus()
    }

    protected fun hideKeyboard(){
        hideKeyboard(this.view)
    }

}
