/*
 * Lazily builds one Gson instance and hands the same instance to every later caller. That instance
 * parses numbers, booleans, strings and string lists through the project's own adapters. Each
 * adapter object is created once in a static field and shared by both the primitive and the boxed
 * registration of its type.
 */
package com.gartetor.common;

import com.gartetor.common.adapter.BooleanAdapter;
import com.gartetor.common.adapter.DoubleAdapter;
import com.gartetor.common.adapter.FloatAdapter;
import com.gartetor.common.adapter.IntegerAdapter;
import com.gartetor.common.adapter.LongAdapter;
import com.gartetor.common.adapter.StringAdapter;
import com.gartetor.common.adapter.StringLinkedListAdapter;
import com.gartetor.common.adapter.StringListAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    private static Gson gson;

    private static final IntegerAdapter INT_ADAPTER = new IntegerAdapter();
    private static final LongAdapter LONG_ADAPTER = new LongAdapter();
    private static final FloatAdapter FLOAT_ADAPTER = new FloatAdapter();
    private static final DoubleAdapter DOUBLE_ADAPTER = new DoubleAdapter();
    private static final BooleanAdapter BOOLEAN_ADAPTER = new BooleanAdapter();
    private static final StringAdapter STRING_ADAPTER = new StringAdapter();
    private static final StringListAdapter STRING_LIST_ADAPTER = new StringListAdapter();
    private static final StringLinkedListAdapter LINKED_LIST_ADAPTER = new StringLinkedListAdapter();

    /**
     * The first call builds the instance and caches it in the static field. Later calls return it
     * unchanged, so the adapter set is fixed for the life of the process.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(int.class, INT_ADAPTER).registerTypeAdapter(Integer.class, INT_ADAPTER)
                    .registerTypeAdapter(long.class, LONG_ADAPTER).registerTypeAdapter(Long.class, LONG_ADAPTER)
                    .registerTypeAdapter(float.class, FLOAT_ADAPTER).registerTypeAdapter(Float.class, FLOAT_ADAPTER)
                    .registerTypeAdapter(double.class, DOUBLE_ADAPTER).registerTypeAdapter(Double.class, DOUBLE_ADAPTER)
                    .registerTypeAdapter(boolean.class, BOOLEAN_ADAPTER).registerTypeAdapter(Boolean.class, BOOLEAN_ADAPTER)
                    .registerTypeAdapter(String.class, STRING_ADAPTER)
                    .registerTypeAdapter(new StringListType().getType(), STRING_LIST_ADAPTER)
                    .registerTypeAdapter(new StringArrayListType().getType(), STRING_LIST_ADAPTER)
                    .registerTypeAdapter(new StringLinkedListType().getType(), LINKED_LIST_ADAPTER)
                    .create();
        }
        return gson;
    }

}
