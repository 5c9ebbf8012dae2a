/*
 * Lets a content view be swapped in place for a loading, empty or error layout. The companion's
 * wrap moves an existing view into a new StatusView at the same spot in its parent. The show
 * methods then keep one state view in the frame at a time. Taps on the empty or error layout call
 * onReloadListener so the host can retry.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.evrovex.puzzle.R

class StatusView constructor(context: Context, set: AttributeSet? = null):
        FrameLayout(context, set){
        @LayoutRes private var loadingLayoutId: Int = R.layout.layout_status_view_loading
        @LayoutRes private var emptyLayoutId: Int = R.layout.layout_status_view_empty
        @LayoutRes private var errorLayoutId: Int = R.layout.layout_status_view_error

        /**
         * Each state layout is inflated once here and reused, so every show call re-adds the same
         * view instance.
         */
        private var loadingView: View = LayoutInflater.from(context).inflate(loadingLayoutId, null)
        private var emptyView: View = LayoutInflater.from(context).inflate(emptyLayoutId, null)
        private var errorView: View = LayoutInflater.from(context).inflate(errorLayoutId, null)

        /**
         * This is the child now in the frame, which showView removes before adding the next one.
         */
        private var currentView: View? = null
        private var contentView: View? = null

        var onReloadListener: (()->Unit)? = null
        set(value) { field = value }

        init{
            val errorLayout = errorView.findViewById<LinearLayout>(R.id.llErrorStatusView)
            // The listener is read at tap time, so one set after construction still takes effect.
            emptyView.findViewById<LinearLayout>(R.id.llEmptyStatusView).setOnClickListener { onReloadListener?.invoke() }
            errorLayout.setOnClickListener { onReloadListener?.invoke() }
        }

        /**
         * The wrapped content is already a child at this point, so it is only marked as current
         * and not added again.
         */
        private fun setContentView(view: View) {
            contentView = view
            currentView = view
        }

        fun showContent(){
            // Does nothing until wrap has recorded a content view.
            contentView?.let{showView(it)}
        }

        fun showEmpty(){
            showView(emptyView)
        }

        fun showError(){
            showView(errorView)
        }

        fun showLoading(){
            showView(loadingView)
        }

        fun showView(view: View) {
            // Showing the view that is already shown is a no-op, which also avoids adding a view
            // that already has a parent.
            if (view == currentView)
                return
            currentView?.let{removeView(it)}
            currentView = view
            addView(view)
        }

        companion object{

            fun wrap(contentView: View) : StatusView {
                // Throws if the view has no parent.
                val parent = contentView.parent as ViewGroup
                val layoutParams = contentView.layoutParams
                val index = parent.indexOfChild(contentView)
                // The view is detached first because a view can have only one parent.
                parent.removeView(contentView)

                val statusView = StatusView(contentView.context)
                statusView.addView(contentView)

                statusView.setContentView(contentView)

                // Reusing the old index and layout params puts the wrapper exactly where the
                // content was.
                parent.addView(statusView, index, layoutParams)
                return statusView
            }

            fun wrapFragmentContent(fragment: Fragment, @IdRes resId: Int) : StatusView{
                // The fragment's view must already exist, or the !! throws.
                val contentView = fragment.view!!.findViewById<ViewGroup>(resId)
                return wrap(contentView)
            }
        }
}
