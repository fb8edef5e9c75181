/*
 * Shared keys and limits; MAX_IMAGE_SIZE caps how many images one pick may select.
 */
package com.alrenix.record.chooseImage;

/**
 * 常量类
 */
public class CustomConstants {
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";
	public static final int MAX_IMAGE_SIZE = 3;  // 图片的最大张数
	public static final String APPLICATION_NAME = "myApp";
}
