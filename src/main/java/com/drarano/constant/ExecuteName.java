/*
 * Bean names of the async executors; TPL names the template pool.
 */
package com.drarano.constant;

public interface ExecuteName {
    String MESSAGE = "messageAsyncExecutor";

    String TPL = "tplAsyncExecutor";
}
