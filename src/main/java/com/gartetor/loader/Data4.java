package com.gartetor.loader;

import com.gartetor.to.TMsgList;

/**
 * {"result":1,"errorMsg":"..","msg":[T]}: the payload travels in msg.
 */
public class Data4<T> extends TMsgList<T> {
}
