// Stand-in for compose ui-viewbinding's AndroidViewBinding (no registry here serves that artifact): hosts a view
// binding's root in Compose through AndroidView, and on release removes the fragments its FragmentContainerViews
// hold, so the same layout can be inflated again.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {},
) {
    AndroidView(
        factory = { context ->
            val binding = factory(LayoutInflater.from(context), FrameLayout(context), false)
            binding.root.apply { tag = binding }
        },
        modifier = modifier,
        onRelease = { root -> removeFragments(root) },
        update = { root ->
            @Suppress("UNCHECKED_CAST")
            (root.tag as T).update()
        },
    )
}

private fun removeFragments(view: View) {
    if (view is FragmentContainerView) {
        val fragment = view.getFragment<androidx.fragment.app.Fragment?>() ?: return
        FragmentManager.findFragmentManager(view).beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    } else if (view is ViewGroup) {
        for (i in 0 until view.childCount) removeFragments(view.getChildAt(i))
    }
}
