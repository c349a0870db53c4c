/*
 * Holds one voice recording: its file path, the recognized text, its length in seconds and whether
 * it is playing now.
 */
package com.example.examda.module.answerQuestion.entitys;

/**
 * 一段录音：文件路径、识别出的文字、时长（秒）和是否正在播放。
 */
public class QuesMsgEntity {
	private String path;
	private String text;
	/**
	 * Length in seconds; 0 until set.
	 */
	private int time;
	/**
	 * Play flag, changed as playback starts or stops.
	 */
	private boolean isplay;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isIsplay() {
		return isplay;
	}

	public void setIsplay(boolean isplay) {
		this.isplay = isplay;
	}
}
