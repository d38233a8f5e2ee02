package com.drarano.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 模板审核状态明细, one per carrier
 */
@Data
public class TplStatusDetail implements Serializable {

    /** 运营商 cmcc, cucc or ctcc */
    private String carrier;

}
