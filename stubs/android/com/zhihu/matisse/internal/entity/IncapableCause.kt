// Stand-in for Matisse (com.zhihu.matisse.internal.entity.IncapableCause): why a filter rejects an item.
package com.zhihu.matisse.internal.entity

class IncapableCause(val form: Int, val message: String) {
    companion object {
        const val DIALOG = 1
    }
}
