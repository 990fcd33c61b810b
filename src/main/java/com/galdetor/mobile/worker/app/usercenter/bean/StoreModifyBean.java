package com.galdetor.mobile.worker.app.usercenter.bean;

/**
 * 店名修改bean
 */
public class StoreModifyBean {
}
