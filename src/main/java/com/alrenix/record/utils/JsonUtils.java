/*
 * Parses JSON into the given class with fastjson, giving null whenever parsing throws.
 */
package com.alrenix.record.utils;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 解析json
 */
public class JsonUtils {

	public static <T> T parseObject(String content, Class<T> t){
		T entity = null;
		try {
			entity = JSON.parseObject(content, t);
		} catch (Exception e) {
		}
		return entity;
	}
}
