/*
 * Shows a bottom sheet for picking one unit from a list, plus a count, and passes the pair to the
 * caller's callback on confirm. setSpecsDatas loads the list, preselects the entry flagged
 * isSelected and sets the starting count. Clicking a row makes it currentUnit and fills in the
 * picture, title and price. The minus and plus buttons change num and copy it into currentUnit's
 * amount.
 */
package com.talrolia.chongfengzhu.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.adapter.ProductUnitAdapter
import com.talrolia.chongfengzhu.http.business.UnitEntity
import kotlinx.android.synthetic.main.dialog_product_specs.view.*
import pers.victor.ext.click
import pers.victor.ext.dp
import pers.victor.ext.inflate

class ProductSpecsDialog(aty: Activity, callback: ((unit: UnitEntity?, num: Int) -> Unit)?): AlertDialog(aty, R.style.LoadingDialog) {

    private val view: View by lazy { inflate(R.layout.dialog_product_specs) }
    lateinit var adapter: ProductUnitAdapter
    var datas = arrayListOf<UnitEntity>()
    /**
     * Null until a row is clicked or setSpecsDatas finds an isSelected entry; confirm passes it to
     * the callback even while still null.
     */
    var currentUnit: UnitEntity? = null
    var num = 1

    init {
        setView(view)
        
        view.ivClose.click {
            dismiss()
        }

        view.btnOk.click {
            callback?.invoke(currentUnit, num)
            dismiss()
        }

        view.ivJian.click {
            num--
            if(num < 1){num = 1}
            // Does nothing while no unit is chosen, so a count set before any pick is not stored
            // on a unit.
            currentUnit?.amount = num
            view.tvNum.text = num.toString()
        }
        view.ivJia.click {
            num++
            currentUnit?.amount = num
            view.tvNum.text = num.toString()
        }

        window!!.let {
            it.setGravity(Gravity.BOTTOM)
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        var rlm = LinearLayoutManager(context)
        rlm.orientation = LinearLayoutManager.VERTICAL
        view.rvData.layoutManager = rlm
        adapter = ProductUnitAdapter(context, datas)
        adapter.onItemClickListener = (object : ProductUnitAdapter.OnItemClickListener{
            override fun onItemClick(data: UnitEntity?) {
                currentUnit = data
                viewProductData(data!!)
            }
        })
        view.rvData.adapter = adapter

        ownerActivity = aty
    }

    fun viewProductData(data: UnitEntity) {
        data.let {
            // Only the first comma-separated entry is loaded, so "a.jpg,b.jpg" shows a.jpg.
            var icons = data.image.split(',')
            if(icons.size > 0){
                Glide.with(view.ivIcon?.context!!).load(icons[0]).into(view.ivIcon)
            }
            view.tvTitle.text = data.name
            view.tvPrice.text = data.price.toString()
        }
    }

    fun viewData(){
        // Needs currentUnit set beforehand, else the !! throws.
        view.tvPrice.text = currentUnit!!.price.toString()
    }

    override fun dismiss() {
        // Dismissing does nothing once the owner activity is destroyed.
        if (ownerActivity != null && !ownerActivity!!.isDestroyed) {
            super.dismiss()
        }
    }

    fun setSpecsDatas(datas: ArrayList<UnitEntity>, num: Int) {
        // Refills the same list object given to the adapter in init, instead of replacing it,
        // before notifyDataSetChanged.
        this.datas.clear()
        this.datas.addAll(datas)
        // If no entry is flagged isSelected, currentUnit keeps its earlier value.
        this.datas.find { it.isSelected }?.let {
            currentUnit = it
        }
        this.num = num
        view.tvNum.text = num.toString()
        adapter.notifyDataSetChanged()
    }

    fun showDialog() {
        show()
        window!!.apply {
            attributes.apply {
                dimAmount = 0.6f
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Runs after show(), so this fixed 290dp width replaces the full width set in
                // init.
                width = 290.dp
            }
            onWindowAttributesChanged(attributes)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
    }
}
