/*
 * A minimal ParameterizedType with no owner type, returned by DataParser.type so Gson sees a
 * wrapper class together with its element class.
 */
package com.gartetor.loader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class DataParserType implements ParameterizedType {
	final Type[] args;
	final Class raw;

	DataParserType(Type[] args, Class raw) {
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
