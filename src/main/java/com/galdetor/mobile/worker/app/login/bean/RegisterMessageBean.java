package com.galdetor.mobile.worker.app.login.bean;

/**
 * Reply of the SMS code request (R0001). No member is read.
 */
public class RegisterMessageBean {
}
