/*
 * Pairs each request error with a negative numeric code and a message; BadRequestException's enum
 * constructor copies both into its code and msg.
 */
package com.drarano.enums;

public enum ErrorCodeEnum {
    /**
     * 请求异常
     */
    MOBILE_ERROR(-100012, "手机号码不合法"),

    PARAMS_ERROR(-100005, "请求参数解析异常"),
    ;

    private final Integer result;
    private final String desc;

    public Integer getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    ErrorCodeEnum(final Integer result, final String desc) {
        this.result = result;
        this.desc = desc;
    }
}
