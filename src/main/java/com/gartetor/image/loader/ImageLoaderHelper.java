/*
 * Declares a package-private class with no fields or methods.
 */
package com.gartetor.image.loader;

class ImageLoaderHelper {
}
