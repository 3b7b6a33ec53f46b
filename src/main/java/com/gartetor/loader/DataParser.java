/*
 * Interprets the raw JSON that LoaderHelper stores in a Result, and writes status, message and
 * data back into that same Result. Each parse method reads the text as a reply wrapper
 * parameterized with the caller's class. A result code of 1 with a non-null payload counts as
 * success and sets status 1. Anything else sets status 0, with the server's error message or a
 * generic parse-error message. A null context sets status 0 and returns at once, and thrown
 * exceptions become a status-0 message, so callers check status rather than catch.
 */
package com.gartetor.loader;

import android.content.Context;

import com.gartetor.common.GsonFactory;
import com.gartetor.util.ExceptionUtil;
import com.gartetor.util.StringUtils;
import com.gartetor.to.TData;
import com.gartetor.to.TMsg;
import com.gartetor.to.TMsgList;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataParser {

	/**
	 * When an exception is given, its translated message wins and errorMessage is ignored. With
	 * neither, the Result keeps whatever message it already had. The same Result is returned so
	 * callers can return it directly.
	 */
	public static Result processError(Context context, Result result,
			Exception e, String errorMessage) {
		if (e != null) {
			String errorMsg = ExceptionUtil.getErrorMessage(context, e);
			result.setMessage(errorMsg);
		} else {
			if (!StringUtils.isEmpty(errorMessage)) {
				result.setMessage(errorMessage);
			}
		}
		return result;
	}

	/**
	 * Reads only the result code and message, for replies whose payload the caller does not need.
	 * If Gson yields null, the Result's status and message are left as they were.
	 */
	public static void parseResultStatus(Context context, Result result) {
		if (context == null) {
			result.setStatus(0);
			return;
		}
		context = context.getApplicationContext();
		try {
			SimpleData simpleRespons = GsonFactory.getGson().fromJson(
					result.getRawData(), SimpleData.class);
			if (simpleRespons != null) {
				if (simpleRespons.getResult() == 1) {
					result.setStatus(1);
					result.setMessage(simpleRespons.getMsg());
				} else {
					result.setStatus(0);
					result.setMessage(simpleRespons.getErrorMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(0);
			result.setMessage(ExceptionUtil.getErrorMessage(context, e));
		}
	}

	public static void parseObject(Context context, Result result, Class clazz) {
		if (context == null) {
			result.setStatus(0);
			return;
		}
		context = context.getApplicationContext();
		try {
			// TData<clazz> makes Gson build the payload as clazz.
			ParameterizedType type = type(TData.class, clazz);
			TData objectResponse = (TData) GsonFactory.getGson().fromJson(
					result.getRawData(), type);
			if (objectResponse != null) {
				if (objectResponse.getResult() == 1) {
					// A success code with a missing data field still counts as a failure; its
					// message comes from passing an empty JsonSyntaxException through
					// ExceptionUtil.
					if (objectResponse.getData() != null) {
						result.setStatus(1);
						result.setData(objectResponse.getData());
						result.setMessage(objectResponse.getMsg());
					} else {
						result.setStatus(0);
						result.setMessage(ExceptionUtil.getErrorMessage(context,
								new JsonSyntaxException("")));
					}
				} else {
					// Any result code other than 1 is a failure that carries the reply's errorMsg.
					result.setStatus(0);
					result.setMessage(objectResponse.getErrorMsg());
				}
			}
		} catch (Exception e) {
			// Parse errors and runtime exceptions alike end here with status 0 and a message built
			// by ExceptionUtil.
			e.printStackTrace();
			result.setStatus(0);
			result.setMessage(ExceptionUtil.getErrorMessage(context, e));
		}
	}

	public static void parseList(Context context, Result result,
			Class elementClazz) {
		if (context == null) {
			result.setStatus(0);
			return;
		}
		context = context.getApplicationContext();
		try {
			// The reply is read as ListDataReply<elementClazz>, and its data is then handled as a
			// ListData whose list holds elementClazz items.
			ParameterizedType type = type(ListDataReply.class, elementClazz);
			ListDataReply listResponse = (ListDataReply) GsonFactory.getGson().fromJson(
					result.getRawData(), type);
			if (listResponse != null) {
				if (listResponse.getResult() == 1) {
					if (listResponse.getData() != null) {
						result.setStatus(1);
						result.setData(listResponse.getData());
						
						result.setMessage(listResponse.getMsg());
						
						if(result.getData() == null) {
							result.setData(new ListData());
						}
						// Callers always get a non-null list: a data object whose list is absent
						// or null ends up holding an empty ArrayList.
						ListData listData = (ListData) result.getData();
						if(listData.getList() == null) {
							listData.setList(new ArrayList());
						}
					} else {
						result.setStatus(0);
						result.setMessage(ExceptionUtil.getErrorMessage(context,
								new JsonSyntaxException("")));
					}
				} else {
					result.setStatus(0);
					result.setMessage(listResponse.getErrorMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(0);
			result.setMessage(ExceptionUtil.getErrorMessage(context, e));
		}
	}

	public static void parseArray(Context context, Result result,
			Class elementClazz) {
		if (context == null) {
			result.setStatus(0);
			return;
		}
		context = context.getApplicationContext();
		try {
			// Same flow as parseList, except the payload is the collection itself, so there is no
			// inner list to fill.
			ParameterizedType type = type(ArrayDataReply.class, elementClazz);
			ArrayDataReply listResponse = (ArrayDataReply) GsonFactory.getGson().fromJson(
					result.getRawData(), type);
			if (listResponse != null) {
				if (listResponse.getResult() == 1) {
					if (listResponse.getData() != null) {
						result.setStatus(1);
						result.setData(listResponse.getData());

						result.setMessage(listResponse.getMsg());

						if (result.getData() == null) {
							result.setData(new ArrayList());
						}
					} else {
						result.setStatus(0);
						result.setMessage(ExceptionUtil.getErrorMessage(context,
								new JsonSyntaxException("")));
					}
				} else {
					result.setStatus(0);
					result.setMessage(listResponse.getErrorMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(0);
			result.setMessage(ExceptionUtil.getErrorMessage(context, e));
		}
	}

	public static void parseMsgList(Context context, Result result,
			Class elementClazz) {
		if (context == null) {
			result.setStatus(0);
			return;
		}
		context = context.getApplicationContext();
		try {
			ParameterizedType type = type(TMsgList.class, elementClazz);
			TMsgList listResponse = (TMsgList) GsonFactory.getGson().fromJson(
					result.getRawData(), type);
			if (listResponse != null) {
				// As in the other parse methods, only code 1 counts as success; the msg field must
				// also be non-null.
				if (listResponse.getResult() == 1) {
					// TMsgList carries its payload in msg, so that field becomes the data and no
					// message is set.
					if (listResponse.getMsg() != null) {
						result.setStatus(1);
						result.setData(listResponse.getMsg());

						if (result.getData() == null) {
							result.setData(new ArrayList());
						}
					} else {
						result.setStatus(0);
						result.setMessage(ExceptionUtil.getErrorMessage(context,
								new JsonSyntaxException("")));
					}
				} else {
					result.setStatus(0);
					result.setMessage(listResponse.getErrorMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(0);
			result.setMessage(ExceptionUtil.getErrorMessage(context, e));
		}
	}

	public static void parseMsgObject(Context context, Result result,
			Class elementClazz) {
		if (context == null) {
			result.setStatus(0);
			return;
		}
		context = context.getApplicationContext();
		try {
			ParameterizedType type = type(TMsg.class, elementClazz);
			TMsg tMsg = (TMsg) GsonFactory.getGson().fromJson(result.getRawData(),
					type);
			if (tMsg != null) {
				if (tMsg.getResult() == 1) {
					// As with TMsgList, the payload sits in msg.
					if (tMsg.getMsg() != null) {
						result.setStatus(1);
						// No fallback object is substituted here, since the payload is a single
						// object rather than a list.
						result.setData(tMsg.getMsg());
					} else {
						result.setStatus(0);
						result.setMessage(ExceptionUtil.getErrorMessage(context,
								new JsonSyntaxException("")));
					}
				} else {
					result.setStatus(0);
					result.setMessage(tMsg.getErrorMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(0);
			result.setMessage(ExceptionUtil.getErrorMessage(context, e));
		}
	}

	/**
	 * Builds raw<args...> for Gson; for example, type(ArrayDataReply.class, elementClazz) describes
	 * ArrayDataReply<elementClazz>.
	 */
	public static ParameterizedType type(Class raw, Type... args) {
		return new DataParserType(args, raw);
	}
}
