package com.galdetor.mobile.worker.app.login.bean;

/**
 * Reply of the PIN change (R0004). No member is read.
 */
public class ModifyPinBean {
}
