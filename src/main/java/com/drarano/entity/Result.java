/*
 * Holds a response code with its description; error builds a failure from both, while success
 * responses come from subclasses such as SendResult.
 */
package com.drarano.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 通用响应: result 0 is success, a negative code an error described by desc.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result {

    /** 响应码 */
    private Integer result;

    /** 响应描述 */
    private String desc;

    /** 初始化错误信息 */
    public static Result error(Integer code, String msg) {
        return new Result(code, msg);
    }

}
