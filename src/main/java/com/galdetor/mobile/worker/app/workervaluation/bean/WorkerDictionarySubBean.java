package com.galdetor.mobile.worker.app.workervaluation.bean;

/**
 * An element of WorkerValuationCurBean.dictionarySubList. No member is read.
 */
public class WorkerDictionarySubBean {
}
