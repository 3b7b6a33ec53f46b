package com.gartetor.utils;

import android.content.Context;

public abstract class SimpleContextTask extends com.gartetor.util.SimpleContextTask {

    public SimpleContextTask(Context context) {
        super(context);
    }
}
