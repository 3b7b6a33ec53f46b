package com.gartetor.loader;

import com.gartetor.to.TList;

/**
 * {"list":[T]}
 */
public class ListData<T> extends TList<T> {
}
