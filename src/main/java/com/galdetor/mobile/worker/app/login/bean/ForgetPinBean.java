package com.galdetor.mobile.worker.app.login.bean;

/**
 * Reply of the PIN reset (R0003). No member is read.
 */
public class ForgetPinBean {
}
