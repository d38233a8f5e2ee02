/*
 * Query body whose template ID may arrive as tplid or as tmplid.
 */
package com.drarano.entity;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class QueryRequest extends BaseEntity {

    /**
     * 模板ID
     */
    @JSONField(name = "tplid")
    private String tplId;
    /**
     * 模板ID 兼容字段
     */
    @JSONField(name = "tmplid")
    private String tmplId;

    /**
     * Falls back to tmplid when tplid is null, empty or whitespace; for example tplid " " with
     * tmplid "T1" returns "T1".
     */
    public String getTplId() {
        if (StrUtil.isBlank(tplId)) {
            return tmplId;
        }
        return tplId;
    }
}
