/*
 * Untyped holder for one "other" entry: AskEntitys puts an Audio in font and audio and an
 * ArrayList of Image in images, leaving empty slots null.
 */
package com.example.examda.module.answerQuestion.entitys;

public class Other {
	private Object font;
	private Object audio;
	private Object images;
	
	public Object getFont() {
		return font;
	}
	public void setFont(Object font) {
		this.font = font;
	}
	public Object getAudio() {
		return audio;
	}
	public void setAudio(Object audio) {
		this.audio = audio;
	}
	public Object getImages() {
		return images;
	}
	public void setImages(Object images) {
		this.images = images;
	}
	
}
