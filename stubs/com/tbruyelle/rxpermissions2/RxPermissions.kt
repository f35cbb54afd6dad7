// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, which no registry here serves): asks Android for
// runtime permissions from a fragment and emits whether all of them were granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions private constructor(private val fragmentManager: () -> FragmentManager) {

    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })

    /** Emits true once, when every permission is granted (at once if they already are), else false. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val requester = requester()
        if (permissions.all { requester.isGranted(it) }) Observable.just(true)
        else requester.request(permissions.toList().toTypedArray())
    }

    private fun requester(): RequesterFragment {
        val manager = fragmentManager()
        (manager.findFragmentByTag(TAG) as? RequesterFragment)?.let { return it }
        val fragment = RequesterFragment()
        manager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    /** A headless fragment that holds the system's permission request. */
    class RequesterFragment : Fragment() {
        private var result = PublishSubject.create<Boolean>()
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            val answer = result
            result = PublishSubject.create()
            answer.onNext(grants.isNotEmpty() && grants.values.all { it })
            answer.onComplete()
        }

        fun isGranted(permission: String) =
            ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

        fun request(permissions: Array<String>): Observable<Boolean> {
            val answer = result
            launcher.launch(permissions)
            return answer
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
