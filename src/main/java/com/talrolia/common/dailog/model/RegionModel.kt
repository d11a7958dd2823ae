package com.talrolia.common.dailog.model

/**
 * 省、市、区：name 为名称，children 为下一级（区没有下一级）
 */
class RegionModel(var name: String = "", var children: List<RegionModel> = arrayListOf())
