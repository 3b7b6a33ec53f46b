package com.gartetor.to;

import java.util.List;

/**
 * {"result":1,"errorMsg":"..","msg":[T]}
 */
public class TMsgList<T> extends TMsg<List<T>> {
}
