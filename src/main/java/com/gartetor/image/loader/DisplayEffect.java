/*
 * Marker type for the display effect an ImageOptions carries; it declares no methods.
 */
package com.gartetor.image.loader;

public interface DisplayEffect {
}
