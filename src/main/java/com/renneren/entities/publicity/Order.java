package com.renneren.entities.publicity;

import com.renneren.entities.Entity;
import com.renneren.entities.Enums;

/**
 * Publicity order of a campaign: an image or a video and where it is shown.
 */
public class Order extends Entity {
	private Enums.OrderType type;
	private String imageLocation;
	private String imageUrl;
	private String videoLocation;
	private String videoUrl;

	public Enums.OrderType getType() {
		return type;
	}

	public String getImageLocation() {
		return imageLocation;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getVideoLocation() {
		return videoLocation;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
