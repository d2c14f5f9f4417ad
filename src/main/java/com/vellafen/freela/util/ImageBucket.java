package com.vellafen.freela.util;

import java.util.List;

/** 
 * 封装图片文件夹对象，该类用于关联一个文件夹下多张图片
 * 用于获取手机图片列表
 */
public class ImageBucket {
	/**
	 * 文件夹名称
	 */
	public String bucketName;  
	/**
	 * 对应多张图片的数量
	 */
	public int count = 0;
	/**
	 * 图片文件夹下对应的多张图片
	 */
	public List<ImageItem> imageList;
}
