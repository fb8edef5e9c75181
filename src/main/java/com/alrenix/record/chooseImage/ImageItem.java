/*
 * One image's id, thumbnail path, source path and selection flag. It is Serializable so lists of
 * items can travel through intent extras.
 */
package com.alrenix.record.chooseImage;

import java.io.Serializable;

/**
 * 	一个相册中的一个image对象数据
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;    // 首先没有选择

}
