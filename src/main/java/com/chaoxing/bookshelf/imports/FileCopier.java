/*
 * Copies one file byte for byte into a folder, creating the folder first, and reports success as a
 * boolean instead of throwing.
 */
package com.chaoxing.bookshelf.imports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

	/** Copies source into folder under name; false when it fails. */
	public boolean copy(File source, File folder, String name) {
		folder.mkdirs();
		try {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(new File(folder, name));
				try {
					byte[] buffer = new byte[8192];
					// read returns -1 at the end of the stream, which ends the loop with the copy
					// complete.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
