// Stand-in for BottomBarLayout's com.chaychan.library.BottomBarLayout: a horizontal LinearLayout whose BottomBarItem
// children act as tabs; tapping one selects it and reports its position to the OnItemSelectedListener.
package com.chaychan.library

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class BottomBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(bottomBarItem: BottomBarItem?, previousPosition: Int, currentPosition: Int)
    }

    private val items = ArrayList<BottomBarItem>()
    private var currentPosition = 0
    private var onItemSelectedListener: OnItemSelectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        items.clear()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is BottomBarItem) {
                val position = items.size
                items.add(child)
                child.setOnClickListener { select(position) }
            }
        }
        for ((i, item) in items.withIndex()) {
            item.isSelected = i == currentPosition
        }
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        onItemSelectedListener = listener
    }

    /**
     * Selection changes only through a tap here; the library's BottomBarLayout also offers
     * setCurrentItem to choose a tab from code.
     */
    private fun select(position: Int) {
        if (position == currentPosition) return
        val previous = currentPosition
        currentPosition = position
        for ((i, item) in items.withIndex()) {
            item.isSelected = i == position
        }
        onItemSelectedListener?.onItemSelected(items[position], previous, position)
    }
}
