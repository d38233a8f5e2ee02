/*
 * Describes one template's review state, serialized by fastjson with lower-case keys; defaults
 * such as status 0, a fixed description, signature and preview address mean a new instance is
 * already filled in, while timestamp and createTime are taken from the clock when the object is
 * built.
 */
package com.drarano.entity;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Without callSuper, equality covers every field here, including both construction-time clock
 * values, so two otherwise identical instances built in different seconds are unequal.
 */
@Data
@EqualsAndHashCode
public class TplStatus implements Serializable {

    /** 客户ID */
    @JSONField(name = "custid")
    private String custId;


    /** 模板ID */
    @JSONField(name = "tplid")
    private String tplId;


    /** 模板ID */
    @JSONField(name = "tmplid")
    private String tmplId;


    /** 模板短信大小 */

    @JSONField(name = "tplsize")

    private Integer tplSize = 1517246;


    /** 时间戳 格式 MMddHHmmss 如0303140215 */
    private String timestamp = DateUtil.format(new Date(), "MMddHHmmss");

    /** 收费计价等级 */
    @JSONField(name = "chgrade")
    private Integer chgRade = 0;


    /** 有效期 */
    @JSONField(name = "validtime")
    private Integer validTime = 0;


    /** 审批状态 */
    private Integer status = 0;


    /** 模板审核状态描述 */
    private String desc = "正常可用";


    /** 模板审核状态明细列表 */
    @JSONField(name = "statusdetail")
    private List<TplStatusDetail> statusDetail = new LinkedList<>();


    /** 手机应用内预览地址 */
    @JSONField(name = "previewurl")
    private String previewUrl = "http://www.rms_analog_gateway.com";


    /**
     * Without a JSONField annotation this property is serialized under the key name.
     */
    private String name;


    /** 短信主题 */
    @JSONField(name = "title")
    private String title;


    /** 所属签名 */
    @JSONField(name = "tplsign")
    private String tplSign = "富信模拟网关";


    /** 进入审批流程时间 */
    @JSONField(name = "createtime")
    private String createTime = DateUtil.date().toString();


}
