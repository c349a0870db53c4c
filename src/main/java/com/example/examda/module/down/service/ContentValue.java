package com.example.examda.module.down.service;

/**
 * 下载相关的常量
 */
public interface ContentValue {
}
