/*
 * Base activity that closes itself when the toolbar home button is pressed and keeps Rx
 * subscriptions registered through safeSubscribe until onDestroy.
 */
package com.quaretia.empower.driver.core.base

import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : AppCompatActivity() {

    private val disposables = CompositeDisposable()

    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == android.R.id.home) {
            finish()
            true
        }
        else super.onOptionsItemSelected(item)

    fun safeSubscribe(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every held subscription and leaves the container usable for later
        // additions.
        disposables.clear()
    }

}
