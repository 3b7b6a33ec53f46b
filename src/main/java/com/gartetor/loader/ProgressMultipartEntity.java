package com.gartetor.loader;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * The multipart body UploadTask sends.
 */
public class ProgressMultipartEntity extends MultipartEntity {
}
