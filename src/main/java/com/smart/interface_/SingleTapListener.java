package com.smart.interface_;

/**
 * A single tap on a zoomable image.
 */
public interface SingleTapListener {
	void singleTap();
}
