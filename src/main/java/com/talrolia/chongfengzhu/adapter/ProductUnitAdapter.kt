/*
 * Shows a list of UnitEntity items in a RecyclerView with two items per row, and tracks one
 * selected item. The adapter reports half as many rows as there are items, rounded up. Each holder
 * fills its two cells from the full item list using its row index. A click on a cell clears every
 * item's isSelected flag, marks the tapped item, redraws all rows and passes that item to
 * onItemClickListener.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.http.business.UnitEntity

class ProductUnitAdapter(
    var contetx: Context,
    var items: List<UnitEntity>
) : RecyclerView.Adapter<ProductUnitAdapter.ProductUnitHolder>() {

    //客户端监听事件接口
    interface OnItemClickListener {
        fun onItemClick(data: UnitEntity?)
    }

    //声明接口变量的方法
    var onItemClickListener: OnItemClickListener? = null

    /**
     * The holder keeps a reference to its adapter so a click can reach every item and the
     * adapter's listener.
     */
    class ProductUnitHolder( adapter: ProductUnitAdapter, view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        var tvName1: TextView
        var tvName2: TextView
        lateinit var data:UnitEntity
        var adapter: ProductUnitAdapter? = null

        init {
            tvName1 = view.findViewById(R.id.tvName1)
            tvName1.setOnClickListener(this)

            tvName2 = view.findViewById(R.id.tvName2)
            tvName2.setOnClickListener(this)
            this.adapter = adapter
        }

        // 每行显示两个条目
        fun bindingDataToView(datas: List<UnitEntity>, position: Int) {

            // Row position p shows items 2p and 2p+1. For example, with 5 items, row 2 shows item
            // 4 in the left cell and hides the right cell.
            if ((position * 2) < datas.size) {  //前一个视图
                tvName1.visibility = View.VISIBLE
                tvName1.setText(datas[position * 2].name)
                tvName1.tag = datas[position * 2]
                tvName1.isSelected=datas[position * 2].isSelected

            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so a lone last item stays in
                // the left column.
                tvName1.visibility = View.INVISIBLE
            }

            if ((position * 2 + 1) < datas.size) {   //后一个视图
                tvName2.visibility = View.VISIBLE
                tvName2.setText(datas[position * 2 + 1].name)
                tvName2.tag = datas[position * 2 + 1]
                tvName2.isSelected=datas[position * 2 + 1].isSelected

            } else {
                tvName2.visibility = View.INVISIBLE
            }
        }

        //当前holder实现的顶层接口
        override fun onClick(v: View?) {
            // When no listener is set, a click changes no selection.
            if (adapter != null && adapter?.onItemClickListener != null) {
                for (datum in adapter!!.items) {
                    datum.isSelected=false
                }

                (v!!.tag as UnitEntity).isSelected=true
                // A full refresh is needed because the item that was selected before may be in any
                // row, and that row must redraw as unselected.
                adapter?.notifyDataSetChanged()

                //返回当前被点击的商品,start Activity里面可按照需求去实现这个方法
                adapter?.onItemClickListener?.onItemClick(v.tag as UnitEntity)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductUnitHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_specs, parent, false)
        return ProductUnitHolder( this,view)
    }

    /**
     * For example, 5 items give ceil(2.5) = 3 rows, and 0 items give 0 rows.
     */
    override fun getItemCount() = Math.ceil(items.size / 2.0).toInt()

    override fun onBindViewHolder(holder: ProductUnitHolder, position: Int) {
        holder.bindingDataToView(items, position)
    }

}
