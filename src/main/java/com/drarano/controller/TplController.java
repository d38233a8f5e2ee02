/*
 * Offers two POST endpoints under /rms/ for template upload, a v3 and a v2 path. Both pass the
 * JSON body unchanged to TplService.tplUpload and return its Result, so the two paths behave the
 * same.
 */
package com.drarano.controller;

import com.drarano.entity.Result;
import com.drarano.entity.UploadRequest;
import com.drarano.service.TplService;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor
@RequestMapping("/rms/")
public class TplController {

    private final TplService tplService;

    @PostMapping("/v3/std/tpl/tpl_upload")
    public Result tplUpload(@RequestBody UploadRequest uploadRequest) {
        return tplService.tplUpload(uploadRequest);
    }

    @PostMapping("/v2/std/tpl/tpl_upload")
    public Result tplUploadV2(@RequestBody UploadRequest uploadRequest) {
        return tplService.tplUpload(uploadRequest);
    }

}
