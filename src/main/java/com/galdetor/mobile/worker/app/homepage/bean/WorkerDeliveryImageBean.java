/*
 * Declares an empty type with no fields or methods.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

public class WorkerDeliveryImageBean {
}
