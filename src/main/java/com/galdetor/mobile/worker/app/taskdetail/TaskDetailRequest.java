/*
 * Declares an empty class with no fields or methods.
 */
package com.galdetor.mobile.worker.app.taskdetail;

public class TaskDetailRequest {
}
