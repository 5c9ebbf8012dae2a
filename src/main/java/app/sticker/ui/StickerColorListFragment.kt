/*
 * Shows the sticker color choices as a two-row grid that scrolls sideways, and reports what the
 * user picks to whichever host implements Callback. The view model supplies the list, and the
 * adapter reads that list directly. Every change to the list redraws the whole grid. A tap on
 * position 0 asks the host to add a color. Other taps hand the tapped ColorModel to the host, and
 * the cancel button asks it to close.
 */
package app.sticker.ui

import android.annotation.SuppressLint
import android.graphics.Rect
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.adapter.ColorAdapter
import base.BaseFragment
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.ColorModel
import app.util.DimensionConverter
import app.editor.viewmodel.ColorPickerViewModel

class StickerColorListFragment : BaseFragment() {

    interface Callback {
        fun onCloseSticker()
        fun onStickerColorSelected(colorModel: ColorModel)
        fun onAddSelected()
    }

    companion object {
        fun newInstance(): StickerColorListFragment {
            return StickerColorListFragment()
        }
    }

    private val viewModel by lazy { ViewModelProvider(this)[ColorPickerViewModel::class.java] }

    private val adapter by lazy { ColorAdapter(R.layout.rv_item_bottom_sheet_color, viewModel.colors) }
    /**
     * The host is looked up on first use and then cached: the parent fragment wins over the
     * activity, and if neither implements Callback, every callback call below is skipped.
     */
    private val callback by lazy {
        if (parentFragment is Callback) {
            parentFragment as Callback
        } else {
            if (activity is Callback) activity as Callback else null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sticker_color_list
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setupListeners() {
        // The fragment itself is the lifecycle owner here, and each emission refreshes the whole
        // grid rather than single items.
        viewModel.getColorsLiveData().observe(this) {
            adapter.notifyDataSetChanged()
        }

        adapter.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                callback?.onAddSelected()
            } else {
                // Other positions index colors directly, so adapter positions and list indices
                // must match; getOrNull drops taps past the end instead of throwing.
                viewModel.colors.getOrNull(position)?.let { colorModel ->
                    callback?.onStickerColorSelected(colorModel)
                }
            }
        }

        requireView().findViewById<FrameLayout>(R.id.ff_cancel).setOnClickListener { onCloseRequest() }

        // The load starts only after the observer is registered, so its result reaches the
        // adapter.
        viewModel.loadColors()
    }

    override fun initViews() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = GridLayoutManager(
                context,
                2,//列表方向上的跨度尺寸
                GridLayoutManager.HORIZONTAL,//方向（VERTICAL纵向，HORIZONTAL横向）
                false
            )
            // Puts 18dp and 17dp of spacing between items and a 20dp side and 10dp top/bottom
            // margin around the grid, converted to pixels at call time.
            val spacing = Spacing(
                DimensionConverter.dpToPxInt(18),
                DimensionConverter.dpToPxInt(17),
                Rect(
                    DimensionConverter.dpToPxInt(20), DimensionConverter.dpToPxInt(10),
                    DimensionConverter.dpToPxInt(20), DimensionConverter.dpToPxInt(10)
                )
            )
            addItemDecoration(SpacingItemDecoration(spacing))

            // The label is needed because inside apply a bare adapter means the RecyclerView's own
            // property.
            adapter = this@StickerColorListFragment.adapter
        }
    }

    fun onCloseRequest() {
        callback?.onCloseSticker()
    }
}
