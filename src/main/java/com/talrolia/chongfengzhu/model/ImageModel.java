/*
 * Mutable bean describing one image slot through getter and setter pairs, with no logic of its
 * own.
 */
package com.talrolia.chongfengzhu.model;

/**
 * 图片项：imgFlag 1 为添加按钮或网络图片，2 为已选择（已上传）的图片；imgPath 本地路径，imgUrl 服务器地址
 */
public class ImageModel {

    /**
     * Starts at 0 until setImgFlag is called; the two strings start empty and are null only if a
     * setter passes null.
     */
    private int imgFlag;
    private String imgPath = "";
    private String imgUrl = "";

    public int getImgFlag() {
        return imgFlag;
    }

    public void setImgFlag(int imgFlag) {
        this.imgFlag = imgFlag;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
