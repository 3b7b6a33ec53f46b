package com.gartetor.to;

/**
 * {"result":true,"msg":"..","data":{"list":[T]}}
 */
public class TDataListOld<T> extends TDataOld<TList<T>> {
}
