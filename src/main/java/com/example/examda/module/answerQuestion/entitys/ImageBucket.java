/*
 * Plain holder with public fields; count starts at zero and imageList starts null.
 */
package com.example.examda.module.answerQuestion.entitys;

import java.util.List;

/**
 * 封装一个相册对象
 */
public class ImageBucket {
	  public int count = 0;
	  public String bucketName;
	  public List<ImageItem> imageList;
	 }
