/*
 * Holds a batch of template statuses with default command and sequence id; its send time stays on
 * the object only.
 */
package com.drarano.entity;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class TplQueueData extends BaseEntity {
    /** 命令 */
    private String cmd = "VFYSTS_REQ";

    /** 平台层请求消息序列号 */
    @JSONField(name = "seqid")
    private String seqId = "1";

    /** 模板批量状态 */
   @JSONField(name = "tplsts")

    private List<TplStatus> tplStatusList = new LinkedList<>();

    /**
     * serialize = false leaves sendTime out of the JSON while still keeping it in memory.
     */
    @JSONField(serialize = false)
    private Date sendTime;


}
