/*
 * Reply to a template upload, adding customer and template ids to Result; success() builds a
 * ready-made successful reply.
 */
package com.drarano.entity;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 模板内容提交响应
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UploadResult extends Result {

    /** 客户ID */
    @JSONField(name = "custid")
    private String custId;


    /** 模板ID */
    @JSONField(name = "tplid")
    private String tplId;


    /** 模板ID */
    @JSONField(name = "tmplid")
    private String tmplId;

    /** 初始化成功信息 */
    public static UploadResult success(String custId,String tplId) {
        UploadResult uploadResult = new UploadResult();

        //成功默认0
        uploadResult.setResult(0);
        // Paired with result 0 as the success marker.
        uploadResult.setDesc("操作成功");
        uploadResult.setCustId(custId);

        //模板ID
        uploadResult.setTplId(tplId);
        // The same id fills both tplid and tmplid, so a client reading either key sees it.
        uploadResult.setTmplId(tplId);
        return uploadResult;
    }

}
