/*
 * A minimal ParameterizedType with no owner type, letting MsgLoader describe TMsg with a concrete
 * payload class to Gson.
 */
package com.gartetor.loader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class MsgLoaderType implements ParameterizedType {
	final Type[] args;
	final Class raw;

	MsgLoaderType(Type[] args, Class raw) {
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
