/*
 * Subclass capturing the generic LinkedList<String> type for Gson adapter registration.
 */
package com.gartetor.common;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

final class StringLinkedListType extends TypeToken<LinkedList<String>> {
}
