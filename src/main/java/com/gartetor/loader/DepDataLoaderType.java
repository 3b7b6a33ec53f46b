/*
 * A minimal ParameterizedType with no owner type that DepDataLoader hands to Gson to describe
 * TData with a concrete payload class.
 */
package com.gartetor.loader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class DepDataLoaderType implements ParameterizedType {
	final Type[] args;
	final Class raw;

	DepDataLoaderType(Type[] args, Class raw) {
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
