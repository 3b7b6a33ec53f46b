/*
 * Makes the cache package's FileUtil available under the storage package without adding members.
 */
package com.gartetor.storage;

public class FileUtil extends com.gartetor.cache.FileUtil {
}
