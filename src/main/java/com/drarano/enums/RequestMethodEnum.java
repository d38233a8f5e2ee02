/*
 * Resolves the operation from a request URI by substring match, testing constants in declaration
 * order; a URI that matches none raises BadRequestException with code -1.
 */
package com.drarano.enums;

import com.drarano.exception.BadRequestException;

public enum RequestMethodEnum {
    /**
     * 发送模板接口
     */
    TPL_SEND("tpl_send"),

    /**
     * 模板状态查询接口
     */
    TPL_STATUS_QUERY("tplsts_query")

    ;

    private final String uri;

    public static RequestMethodEnum getMethod(String uri){
        for (RequestMethodEnum methodEnum:values()){
            // Uses contains, so a path fragment anywhere in the URI matches. A null uri throws
            // NullPointerException.
            if(uri.contains(methodEnum.getUri())){
                return methodEnum;
            }
        }
        throw new BadRequestException(-1,"当前请求方法不存在,请检查请求路径");
    }

    public String getUri() {
        return uri;
    }

    RequestMethodEnum(final String uri) {
        this.uri = uri;
    }
}
