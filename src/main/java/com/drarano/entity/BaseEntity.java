package com.drarano.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import lombok.Data;

/**
 * 请求及队列对象公共字段; Serializable, since queue entries are JDK-serialized.
 */
@Data
public class BaseEntity implements Serializable {

    /** 用户账号 */
    @JSONField(name = "userid")
    private String userId;

    /** 用户密码 */
    private String pwd;

    /** 时间戳 格式 MMddHHmmss 如0303140215 */
    private String timestamp;

}
