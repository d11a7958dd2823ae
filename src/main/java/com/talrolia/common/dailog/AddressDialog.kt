/*
 * Loads the whole region tree once at construction and drives three NumberPickers from it.
 * Changing a province refills cities and areas, changing a city refills areas, and each refill
 * resets the refilled picker to its first entry. Confirming maps the three picker values back to
 * list indexes and hands the chosen models to the callback. setRegion goes through the same
 * refills, so lower pickers match the upper selection.
 */
package com.talrolia.common.dailog

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.talrolia.common.dailog.model.RegionModel

/**
 * 省市区选择对话框，数据来自 assets/region.json。
 * 不继承 Dialog：调用处在 apply {} 里用 findViewById 和页面的控件，不能被对话框的同名成员遮住。
 */
class AddressDialog(private val aty: Activity, private val callback: (RegionModel, RegionModel, RegionModel) -> Unit) {

    /**
     * Parsed on the calling thread when the dialog is constructed; a missing asset or bad JSON
     * throws from the constructor.
     */
    private val regionList: List<RegionModel> = aty.assets.open("region.json").reader(Charsets.UTF_8).use {
        Gson().fromJson(it, Array<RegionModel>::class.java).toList()
    }
    private val provincePicker = NumberPicker(aty)
    private val cityPicker = NumberPicker(aty)
    private val areaPicker = NumberPicker(aty)
    private val regionDialog: AlertDialog

    init {
        val pickers = LinearLayout(aty)
        for (picker in arrayOf(provincePicker, cityPicker, areaPicker)) {
            // Blocking descendant focus stops the picker's text field from taking focus and
            // bringing up the keyboard.
            picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            picker.wrapSelectorWheel = false
            pickers.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }

        fillPicker(provincePicker, regionList)
        // fillCities also fills areas, so all three pickers have entries before the dialog is
        // shown.
        fillCities()
        provincePicker.setOnValueChangedListener { _, _, _ -> fillCities() }
        cityPicker.setOnValueChangedListener { _, _, _ -> fillAreas() }

        regionDialog = pickerDialog(aty, "选择地区", pickers) {
            val province = regionList[provincePicker.value]
            // Picker values double as list indexes; each refill keeps every lower picker's range
            // within the list under the current upper selection.
            val city = province.children[cityPicker.value]
            val area = city.children[areaPicker.value]
            callback.invoke(province, city, area)
        }
    }

    /**
     * 按名称预选省、市、区，找不到的一级保持第一项
     */
    fun setRegion(province: String, city: String, area: String) {
        val provinceIndex = regionList.indexOfFirst { it.name == province }
        if (provinceIndex < 0) return
        provincePicker.value = provinceIndex
        // Refilling before the city lookup makes the city picker show this province's cities; if
        // the city is then not found, its first city and that city's areas stay selected.
        fillCities()
        val cityIndex = regionList[provinceIndex].children.indexOfFirst { it.name == city }
        if (cityIndex < 0) return
        cityPicker.value = cityIndex
        fillAreas()
        val areaIndex = regionList[provinceIndex].children[cityIndex].children.indexOfFirst { it.name == area }
        if (areaIndex >= 0) areaPicker.value = areaIndex
    }

    fun show() {
        regionDialog.show()
    }

    private fun fillCities() {
        fillPicker(cityPicker, regionList[provincePicker.value].children)
        fillAreas()
    }

    private fun fillAreas() {
        fillPicker(areaPicker, regionList[provincePicker.value].children[cityPicker.value].children)
    }

    private fun fillPicker(picker: NumberPicker, list: List<RegionModel>) {
        // Cleared first so the old names never have to cover the new range; going from 3 names to
        // 10 would otherwise leave values 3 to 9 without a name.
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = list.size - 1
        picker.displayedValues = list.map { it.name }.toTypedArray()
        picker.value = 0
    }
}
