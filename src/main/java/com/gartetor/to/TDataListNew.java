package com.gartetor.to;

/**
 * The same envelope as TDataList; failures carry their text in msg.
 */
public class TDataListNew<T> extends TDataList<T> {
}
