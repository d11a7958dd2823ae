/*
 * Shows a white list of item names in a dialog. Each showDialog call replaces both the adapter and
 * the click handler with ones bound to the new list, so the callback receives an item from the
 * list last shown.
 */
package com.talrolia.common.dailog

import android.app.Activity
import android.graphics.Color
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.talrolia.common.R
import com.talrolia.common.dailog.model.ItemData

/**
 * 列表选择对话框：showDialog(list) 显示，点击一项回调该项并关闭
 */
class ItemDialog(private val aty: Activity, private val callback: (ItemData) -> Unit) {

    private val itemListView = ListView(aty).apply { setBackgroundColor(Color.WHITE) }
    private val itemDialog: AlertDialog = AlertDialog.Builder(aty, R.style.LoadingDialog).setView(itemListView).create()

    init {
        itemDialog.ownerActivity = aty
    }

    fun showDialog(list: List<ItemData>) {
        itemListView.adapter = ArrayAdapter(aty, android.R.layout.simple_list_item_1, list.map { it.name })
        itemListView.setOnItemClickListener { _, _, position, _ ->
            callback.invoke(list[position])
            // Skips dismiss once the activity is destroyed, since the callback may have finished
            // it.
            if (!aty.isDestroyed) {
                itemDialog.dismiss()
            }
        }
        itemDialog.show()
    }
}
