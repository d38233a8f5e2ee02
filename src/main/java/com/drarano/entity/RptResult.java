/*
 * Result that also carries a command name and numeric sequence ID.
 */
package com.drarano.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RptResult extends Result {

	private String cmd;

	private Integer seqId;

}
