package com.renneren.user.custom;

/**
 * One row of the left navigation drawer: a title, and optionally a description and an image.
 */
public class Feed {
	/** Text of the row.*/
	private String title;
	/** Second line of the row; null shows none.*/
	private String description;
	/** Drawable shown in the row; 0 shows none.*/
	private int image;

	public Feed(String title) {
		this.title = title;
	}

	public Feed(String title, String description, int image) {
		this.title = title;
		this.description = description;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getImage() {
		return image;
	}
}
