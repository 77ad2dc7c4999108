package io.nn.lpop

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide

/**
 * The dashboard's view animations (fades, text and image changes), tied to the fragments'
 * lifecycle: a paused or destroyed fragment's running animations are cancelled.
 */
class FragmentAnimator : FragmentManager.FragmentLifecycleCallbacks() {
    /**
     * Views with a fade in progress; each one removes itself when its fade ends.
     */
    private val running = mutableListOf<View>()

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        super.onFragmentPaused(fm, f)
        // Fades are cancelled here so none keep running while the fragment is not shown.
        cancel()
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        super.onFragmentDestroyed(fm, f)
        cancel()
    }

    private fun cancel() {
        // A cancelled animation does not run its withEndAction, so the list is cleared here
        // instead.
        running.forEach { it.animate().cancel() }
        running.clear()
    }

    private fun fade(view: View, to: Float, duration: Long) {
        running.add(view)
        // A view faded twice is listed twice; each end removes one entry.
        view.animate().alpha(to).setDuration(duration).withEndAction { running.remove(view) }.start()
    }

    /** Runs the action (such as attaching the rows) and fades the view in. */
    fun animate(view: View?, action: () -> Unit, duration: Long) {
        if (view == null) return
        // Alpha is set to 0 before the action so the new content never shows at full opacity
        // before the fade.
        view.alpha = 0f
        action()
        fade(view, 1f, duration)
    }

    fun fadeIn(views: Array<View?>, duration: Long) {
        views.filterNotNull().forEach { fade(it, 1f, duration) }
    }

    fun fadeOut(views: Array<View?>, duration: Long) {
        views.filterNotNull().forEach { fade(it, 0f, duration) }
    }

    /** Sets each text view of the first list to the text at the same place in the second. */
    fun setTextAnimated(texts: Pair<List<TextView?>, List<String>>) {
        // Only the shorter of the two lists counts: extra views, or extra texts, are left as they
        // are.
        texts.first.forEachIndexed { i, view ->
            if (view != null && i < texts.second.size) {
                view.text = texts.second[i]
                view.alpha = 0f
                fade(view, 1f, 300)
            }
        }
    }

    /** Shows the image (a URL or a resource), the placeholder while it loads or when it is empty. */
    fun loadImage(imageView: ImageView?, image: Any, placeholder: Int) {
        if (imageView == null) return
        // An empty string goes straight to the placeholder without starting a Glide request.
        if (image is String && image.isEmpty()) {
            imageView.setImageResource(placeholder)
        } else {
            Glide.with(imageView).load(image).placeholder(placeholder).error(placeholder).into(imageView)
        }
    }

    fun loadImageResource(imageView: ImageView?, resource: Int, placeholder: Int) {
        // 0 is never a valid resource id, so it falls back to the placeholder.
        imageView?.setImageResource(if (resource != 0) resource else placeholder)
    }
}

/** Makes the dashboard's animators. */
object FragmentAnimatorProvider {
    @JvmStatic
    fun create(): FragmentAnimator = FragmentAnimator()
}
