/*
 * Adds nothing to TplRequest; upload requests use its fields unchanged.
 */
package com.drarano.entity;

public class UploadRequest extends TplRequest {


}
