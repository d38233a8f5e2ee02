package com.drarano.exception;

import com.drarano.enums.ErrorCodeEnum;

/**
 * 自定义异常类，用于提示管理端的错误信息
 */
public class BadRequestException extends RuntimeException {

    private final Integer code;

    private final String msg;

    private Throwable throwable;

    /**
     * 构建一个错误对象提示
     * @param code Integer
     * @param msg String
     */
    public BadRequestException(Integer code, String msg) {
        // super is not called, so getMessage() returns null. The text is only available from
        // getMsg().
        this.code = code;
        this.msg = msg;
    }

    /**
     * 构建一个错误对象提示
     * @param errorCode ErrorCodeEnum
     */
    public BadRequestException(ErrorCodeEnum errorCode) {
        this.code = errorCode.getResult();
        this.msg = errorCode.getDesc();
    }

    /**
     * 带异常对象构建一个错误
     * @param code Integer
     * @param msg String
     * @param throwable Throwable
     */
    public BadRequestException(Integer code, String msg, Throwable throwable) {
        this.code = code;
        this.msg = msg;
        // Stored apart from the standard cause, so getCause() stays null. ServerHandler reads it
        // through getThrowable().
        this.throwable = throwable;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
