package com.drarano.entity;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 模板请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TplRequest extends BaseEntity {

    /** 客户ID */
    @JSONField(name = "custid")
    private String custId;

    /** 模板名称 */
    private String name;

}
