/*
 * Extends the common response with the first message ID, the customer ID and one message ID per
 * mobile; success fills these and sets result 0 with a fixed description. Their JSONField
 * annotations make fastjson use msgid and custid as the JSON names.
 */
package com.drarano.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 模板发送响应
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SendResult extends Result {

    /** 第一个手机号的消息ID */
    @JSONField(name = "msgid")
    private Long msgId;

    /** 客户ID */
    @JSONField(name = "custid")
    private String custId;

    /** 每个手机号的消息ID */
    private List<SendDetail> details;

    /** 初始化成功信息 */
    public static SendResult success(Long msgId, String custId, List<SendDetail> details) {
        SendResult sendResult = new SendResult();
        sendResult.setResult(0);
        sendResult.setDesc("操作成功");
        sendResult.setMsgId(msgId);
        sendResult.setCustId(custId);
        sendResult.setDetails(details);
        return sendResult;
    }

    /**
     * Pairs one mobile number with its own message ID, one entry per number sent to.
     */
    @Data
    @AllArgsConstructor
    public static class SendDetail {

        /** 手机号码 */
        private String mobile;

        /** 消息ID */
        @JSONField(name = "msgid")
        private Long msgId;

    }

}
