/*
 * Subclass capturing the generic ArrayList<String> type for Gson adapter registration.
 */
package com.gartetor.common;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class StringArrayListType extends TypeToken<ArrayList<String>> {
}
