package com.example.examda.module.answerQuestion.entitys;

/**
 * 一张相册图片（AlbumHelper 从 MediaStore 读出）
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
}
