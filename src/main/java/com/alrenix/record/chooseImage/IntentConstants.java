/*
 * String keys for intent extras: bucket name, addable image size, two image lists and current
 * image position.
 */
package com.alrenix.record.chooseImage;

public class IntentConstants {
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	public static final String EXTRA_IMAGE_LIST = "image_list";
	public static final String EXTRA_IMAGE_LIST1="image_list1";
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
}
