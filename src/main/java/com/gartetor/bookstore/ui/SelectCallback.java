/*
 * A callback with two notifications: one for a selection and one for select-all.
 */
package com.gartetor.bookstore.ui;

interface SelectCallback {
	void onSelected();

	void onSelectAll();
}
