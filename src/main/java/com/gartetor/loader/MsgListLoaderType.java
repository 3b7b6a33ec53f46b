/*
 * A minimal ParameterizedType with no owner type, used by MsgListLoader so Gson can build TMsgList
 * with a concrete element class.
 */
package com.gartetor.loader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class MsgListLoaderType implements ParameterizedType {
	final Type[] args;
	final Class raw;

	MsgListLoaderType(Type[] args, Class raw) {
		this.args = args;
		this.raw = raw;
	}

	@Override
	public Type[] getActualTypeArguments() {
		return args;
	}

	@Override
	public Type getOwnerType() {
		return null;
	}

	@Override
	public Type getRawType() {
		return raw;
	}
}
