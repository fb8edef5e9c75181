/*
 * Base of the reply wrappers here, holding the status code and message; the code is read through
 * getState, and there are no setters.
 */
package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * 服务器返回的公共部分：{"code":200,"message":"...","data":...}
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;
	public String message;

	/** 返回码 */
	public int getState() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
