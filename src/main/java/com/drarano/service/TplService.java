/*
 * Declares template upload returning a Result, plus one template-status callback step.
 */
package com.drarano.service;

import com.drarano.entity.Result;
import com.drarano.entity.UploadRequest;

public interface TplService {

    Result tplUpload(UploadRequest tplUploadRequest);

    /**
     *  回调模板状态
     */
    void callbackTpl();

}
