/*
 * Hosts a two-page ViewPager2 for text editing: page 0 is a TagTabFragment and page 1 a
 * TextEditFragment, while two tab buttons above it show which page is selected by swapping
 * highlight backgrounds and text colors. The page list is built lazily and shared by the adapter
 * and showTextModel, so both refer to the same instances. setMode pins the pager to page 0 with
 * swiping off when mode is 1; any other mode turns swiping on and jumps to page 1. The done button
 * forwards to onClose2 on whichever parent fragment or activity implements Callback.
 */
package app.textedit

import base.BaseViewBindingFragment
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.util.ToastHelper
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.editor.TextWidgetModel
import app.databinding.FragmentTextBinding

/**
 * TextFragment - 文字编辑容器Fragment
 */
class TextFragment : BaseViewBindingFragment<FragmentTextBinding>() {
    
    /**
     * The custom-text tab click reads this value, and setMode writes it; the default of 2 takes
     * the ordinary-text branch.
     */
    private var mode = 2 // 1=花字（不支持自定义文字），其他=普通文字
    
    private lateinit var pagerAdapter: TextPagerAdapter
    
    // 第0页为 TagTabFragment，第1页为 TextEditFragment
    val fragments: List<Fragment> by lazy {
        // Pages restored by the system are reused so the list matches what the pager shows.
        val restored = childFragmentManager.fragments
        listOf(
            restored.firstOrNull { it is TagTabFragment } ?: TagTabFragment.Companion.newInstance(),
            restored.firstOrNull { it is TextEditFragment } ?: TextEditFragment.newInstance()
        )
    }
    
    class TextPagerAdapter(
        fragment: Fragment,
        private val fragments: List<Fragment>
    ) : FragmentStateAdapter(fragment) {
        override fun getItemCount() = fragments.size
        /**
         * Returns the shared instances from the list rather than new ones, so the fragments[1]
         * that showTextModel uses is the same page the pager holds.
         */
        override fun createFragment(position: Int) = fragments[position]
    }
    
    interface Callback {
        fun onClose2()
    }
    
    /**
     * 优先使用父 Fragment 作为回调，其次使用 Activity
     */
    val callback: Callback?
        get() {
            // The parent fragment is checked first, so when both the parent and the activity
            // implement Callback, only the parent gets onClose2; when neither does, a done tap
            // does nothing.
            if (parentFragment != null && parentFragment is Callback) {
                return parentFragment as Callback
            }
            if (activity != null && activity is Callback) {
                return activity as Callback
            }
            return null
        }
    
    override fun inflateBinding(inflater: LayoutInflater): FragmentTextBinding {
        return FragmentTextBinding.inflate(inflater)
    }
    
    override fun setupViewPager() {
        pagerAdapter = TextPagerAdapter(this, fragments)
        binding.textViewPager.adapter = pagerAdapter
        // Swipes and tab taps both end up here, so the tab highlight stays in step with the page
        // whichever way the page changed.
        binding.textViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 0) {
                    showFirstPanel()
                } else {
                    showSecondPanel()
                }
            }
        })
        binding.rlTabFlower.setOnClickListener {
            showFirstPanel()
            binding.textViewPager.setCurrentItem(0, true)
        }
        binding.rlTabTextCustom.setOnClickListener {
            // 花字模式不支持自定义文字
            if (mode == 1) {
                ToastHelper.showToast(getString(R.string.flower_text_not_support_custom_text))
                return@setOnClickListener
            }
            showSecondPanel()
            binding.textViewPager.setCurrentItem(1, true)
        }
        binding.flDoneContainer.setOnClickListener {
            callback?.onClose2()
        }
    }
    
    /**
     * 显示 secondPanel
     */
    fun showSecondPanel() {
        binding.ivTextCustomSelectedBg.visibility = View.VISIBLE
        binding.ivFlowerSelectedBg.visibility = View.GONE
        binding.tvTextCustom.setTextColor(Color.parseColor("#282828"))
        binding.tvFlower.setTextColor(Color.parseColor("#989898"))
    }
    
    /**
     * 显示 firstPanel
     */
    fun showFirstPanel() {
        binding.ivFlowerSelectedBg.visibility = View.VISIBLE
        binding.ivTextCustomSelectedBg.visibility = View.GONE
        binding.tvFlower.setTextColor(Color.parseColor("#282828"))
        binding.tvTextCustom.setTextColor(Color.parseColor("#989898"))
    }
    
    companion object {
        fun newInstance(): TextFragment {
            return TextFragment()
        }
    }
    
    /**
     * Touches binding straight away, so it needs the fragment's view to be bound when it is
     * called.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        if (mode == 1) {
            // 花字:禁止滑动，固定在第0页
            binding.textViewPager.isUserInputEnabled = false
            binding.textViewPager.setCurrentItem(0, false)
        } else {
            binding.textViewPager.isUserInputEnabled = true
            // Any mode other than 1 re-enables swiping and moves to the editor page without
            // animation.
            binding.textViewPager.setCurrentItem(1, false)
        }
    }
    
    fun showTextModel(textModel: TextWidgetModel) {
        // Posting runs the bind on a later turn of the pager's message queue; the cast holds
        // because the lazy list always puts a TextEditFragment at index 1.
        binding.textViewPager.post {
            val textEditFragment = fragments[1] as TextEditFragment
            textEditFragment.bindTextModel(textModel)
        }
    }
}
