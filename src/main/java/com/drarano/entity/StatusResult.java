/*
 * Extends Result with the list of template statuses, written under the key tplsts.
 */
package com.drarano.entity;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.LinkedList;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class StatusResult extends Result {
    /**
     * Starts empty, so entries can be appended without a null check.
     */
    @JSONField(name = "tplsts")
    private List<TplStatus> tplSts = new LinkedList<>();
}
