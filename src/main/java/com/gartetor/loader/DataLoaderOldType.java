/*
 * A minimal ParameterizedType with no owner type, used by DataLoaderOld so Gson can deserialize
 * TDataOld with a concrete payload class.
 */
package com.gartetor.loader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class DataLoaderOldType implements ParameterizedType {
	  final Type[] args;
	  final Class raw;

	  DataLoaderOldType(Type[] args, Class raw) {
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
