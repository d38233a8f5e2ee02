/*
 * Declares one step that performs a status-report callback.
 */
package com.drarano.service;

public interface RptService {

    /**
     *  回调消息状态
     */
    void callbackRpt();

}
