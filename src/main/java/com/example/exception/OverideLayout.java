/*
 * A custom view that reads three string attributes from the test styleable and records, per
 * CodeTypeObject code, a start id and end id parsed from each value. The parsed pairs are kept in
 * idHashMap for lookup by other code.
 */
package com.example.exception;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.example.R;

import java.util.HashMap;

/**
 * 我自定义的盖板控制工具类，作用是覆盖某些提示控件
 */
public class OverideLayout extends View {
	public static final String No_Start = "0";
	public static final String No_End = "0";
	public HashMap<Integer, IdMap> idHashMap = new HashMap<Integer, IdMap>();
    /**
     * 每个类型映射的启始状态id、结束id
     *
     */
	public class IdMap {
		public String startId;
		public String endId;
	}

	public OverideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.test);       //取出R值

		String connectFailed = ta.getString(R.styleable.test_ConnectFailed);   //根据数组的下标得到值
		if (connectFailed != null) {
			saveId(connectFailed, CodeTypeObject.connectFailed);
		}
		String requestNetLoadding = ta
				.getString(R.styleable.test_requestNetLoadding);   //根据数组的下标得到值
		if (requestNetLoadding != null) {
			saveId(requestNetLoadding, CodeTypeObject.loadding);
		}
		String NoNet = ta.getString(R.styleable.test_NoNet);   //根据数组的下标得到值
		if (NoNet != null) {
			saveId(NoNet, CodeTypeObject.noNet);
		}
		// All reads are done by this point; the TypedArray goes back to the pool and must not be
		// used afterwards.
		ta.recycle();    //回收实例
	}

	public void saveId(String s, int tag) {

		// Splits at the first hyphen: "3-7" gives startId "3" and endId "7". A value with no
		// hyphen makes indexOf return -1 and substring throw, and a second call with the same tag
		// replaces the earlier pair.
		int line = s.indexOf("-");

		String nosStart = s.substring(0, line);  //得到启始状态id
		String noEnd = s.substring(line + 1);    //得到结束状态id

		IdMap map = new IdMap();
		map.startId = nosStart;
		map.endId = noEnd;
		idHashMap.put(tag, map);      //放入到idHashMap地方

	}


}
