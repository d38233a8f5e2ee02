/*
 * Carries the fields of a send request; fastjson writes most camel-case properties under
 * lower-case keys such as tplid, custid and svrtype, while mobile and expire keep their own names.
 */
package com.drarano.entity;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = true makes the generated equals and hashCode also compare inherited BaseEntity
 * state.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SendRequest extends BaseEntity {
    /** 模板ID */
    @JSONField(name = "tplid")
    private String tplId;

    /** 手机号码 */
    private String mobile;

    /** 扩展号 */
    @JSONField(name = "exno")
    private String exNo;

    /** 客户ID */
    @JSONField(name = "custid")
    private String custId;

    /** 扩展数据 */
    @JSONField(name = "exdata")
    private String exData;

    /** 服务类型 */
    @JSONField(name = "svrtype")
    private String svrType;

    /** 有效期(小时) */
    private String expire;

    /** 补充信息 */
    @JSONField(name = "suppmsg")
    private String suppMsg;

}
