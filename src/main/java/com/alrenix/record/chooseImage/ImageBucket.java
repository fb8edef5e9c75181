/*
 * Plain data for one album: its name, its image count, its items and a selection flag.
 */
package com.alrenix.record.chooseImage;

import java.util.List;

/**
 * 一个类别的相册和该相册里的图片数据（例如：我的相册   里面有多少图片）
 */
public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
//  是否选择
  public boolean selected = false;
}
