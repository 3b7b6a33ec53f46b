package com.gartetor.loader;

import com.gartetor.to.TData;

/**
 * {"result":1,"msg":"..","errorMsg":"..","data":{T}}
 */
public class Data1<T> extends TData<T> {
}
