/*
 * Report request for a queue: a command, a sequence ID and a list of per-message reports, written
 * as JSON with fastjson's lowercase field names.
 */
package com.drarano.entity;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RptQueueData extends BaseEntity {

	/**
	 * cmd and seqId default to "RPT_REQ" and "1", so a new instance needs only rptList set.
	 */
	private String cmd = "RPT_REQ";

	@JSONField(name = "seqid")
	private String seqId = "1";

	@JSONField(name = "rpts")
	private List<Rpt> rptList;

	/**
	 * Excluded from JSON output, so sendTime exists only on the in-memory object.
	 */
	@JSONField(serialize = false)//防止序列化该字段
	private Date sendTime;

	/**
	 * Defaults describe one complete, delivered report: pknum and pktotal 1, status 0, errcode
	 * DELIVRD, errdesc success, type "1"; stime and rtime both take the time the Rpt is
	 * constructed.
	 */
	@Data
	public static class Rpt implements Serializable {
		/**
		 * Mt id
		 */
		@JSONField(name = "msgid")
		private Long msgId;
		/**
		 * Cust id
		 */
		@JSONField(name = "custid")
		private String custId;
		/**
		 * Pk num
		 */
		@JSONField(name = "pknum")
		private Integer pkNum = 1;
		/**
		 * Pk total
		 */
		@JSONField(name = "pktotal")
		private Integer pkTotal = 1;
		/**
		 * Mobile
		 */
		private String mobile;
		/**
		 * Sp no
		 */
		@JSONField(name = "spno")
		private String spNo;
		/**
		 * Ex no
		 */
		@JSONField(name = "exno")
		private String exNo;
		/**
		 * S time
		 */
		@JSONField(name = "stime")
		private String sTime = DateUtil.date().toString();
		/**
		 * R time
		 */
		@JSONField(name = "rtime")
		private String rTime = DateUtil.date().toString();
		/**
		 * Status
		 */
		private Integer status = 0;
		/**
		 * Err code
		 */
		@JSONField(name = "errcode")
		private String errCode = "DELIVRD";
		/**
		 * Err desc
		 */
		@JSONField(name = "errdesc")
		private String errDesc = "success";
		/**
		 * Ex data
		 */
		@JSONField(name = "exdata")
		private String exData;
		/**
		 * Type
		 */
		private String type = "1";

	}
}
