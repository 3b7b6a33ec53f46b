/*
 * Maps integer app-type codes to short string names and back. Codes 0 to 17 are indexes into
 * TYPE_NAMES, while codes outside that range (101 and 102) live in EXTRA_TYPE_NAMES, which the
 * static block fills when the class loads. Both lookups check the array first and the map second.
 */
package com.gartetor.document;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * App类型
 * 
 */
public class AppType {

	public static final int LOCAL_APP = 0;// apk
	public static final int JOUR = 1;// 期刊数据库
	public static final int NP = 2;// 报纸数据库
	public static final int VIDEO = 3;// 视频数据库
	public static final int AUDIO = 4;// 音频数据库
	public static final int RSS = 5;
	public static final int FZBOOK = 6;// 图书数据库
	public static final int DXBOOK = 7;// 电子图书数据库
	public static final int SEARCH = 8;// 搜索服务
	public static final int OPDS = 9;// OPDS服务
	public static final int WEBAPP = 10;// web应用
	public static final int MYBOOK = 11;// 我的图书（个人文档、电子书架）
	public static final int MY_JOUR = 12;// 我的在线期刊
	public static final int MYNP = 13;// 我的报纸
	public static final int ERYA = 14;// 儿童听书
	public static final int APP = 15;// 通用App类型
	// 来自于订阅源的
	public static final int SRSS = 16;
	//用户自定义的，从我的RSS->URSS
	public static final int URSS= 17 ;

	/**
	 * A name's position in this array is its code: index 5 is "rss", matching RSS = 5. The order
	 * must follow the constants above, and a new constant needs its name appended at the same
	 * index.
	 */
	private static final String[] TYPE_NAMES = { "localapp", "jour", "np",
			"video", "audio", "rss", "fzbook", "dxbook", "search", "opds",
			"webapp", "mybook", "myJour", "mynp", "erya", "app" ,"srss","urss"};
	/**
	 * Holds names for codes that fall past the end of TYPE_NAMES, so they cannot be array indexes.
	 */
	public static final Map<Integer, String> EXTRA_TYPE_NAMES = new HashMap<Integer, String>();
	
	public static final int HDGG= 101 ;//多媒体公告
	public static final int XLJZ= 102 ;//学乐讲座
	static{
		EXTRA_TYPE_NAMES.put(HDGG, "hdgg");
		EXTRA_TYPE_NAMES.put(XLJZ, "xljz");
	}
	
	/**
	 * Example: 3 gives "video", 101 gives "hdgg" from the map, 50 gives null because neither holds
	 * it, and -1 gives the empty string.
	 */
	public static String getTypeName(int type) {
		if (type >= 0) {
			if (type < TYPE_NAMES.length) {
				return TYPE_NAMES[type];
			}else{
				return EXTRA_TYPE_NAMES.get(type);
			}
		}
		return "";
	}

	/**
	 * Matching is case-sensitive, so "myJour" gives 12 but "myjour" falls through. A null, empty
	 * or unknown name returns 0, the same code as "localapp".
	 */
	public static int getTypeCode(String typeName) {
		if(typeName != null && !typeName.equals("")){
            for (int i = 0; i < TYPE_NAMES.length; i++) {
                if (typeName.equals(TYPE_NAMES[i])) {
                    return i;
                }
            }
			
            // The two map values are distinct, so HashMap iteration order cannot change which key
            // is returned.
            Iterator<Map.Entry<Integer, String>> iterator = EXTRA_TYPE_NAMES.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> e = iterator.next();
                if (typeName.equals(e.getValue())) {
                    return e.getKey();
                }
            }
		}
		return 0;
	}

}
