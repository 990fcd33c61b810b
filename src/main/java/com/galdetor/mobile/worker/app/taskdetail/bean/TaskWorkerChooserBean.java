/*
 * Declares an empty public class that holds no state and defines no methods.
 */
package com.galdetor.mobile.worker.app.taskdetail.bean;

public class TaskWorkerChooserBean {

}
