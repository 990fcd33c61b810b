/*
 * Serializable holder of one image address string, null until setImgUrl runs, with no check on its
 * form.
 */
package com.galdetor.mobile.worker.app.taskdetail.bean;

import java.io.Serializable;

/**
 * One photo of an order (WR002).
 */
public class OrderImageDto implements Serializable {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
