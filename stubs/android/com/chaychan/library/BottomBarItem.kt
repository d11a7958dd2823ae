// Stand-in for BottomBarLayout's com.chaychan.library.BottomBarItem: one tab of the bar, a TextView with plain
// android:text (no custom attributes); the bar marks the chosen one with isSelected.
package com.chaychan.library

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class BottomBarItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)
