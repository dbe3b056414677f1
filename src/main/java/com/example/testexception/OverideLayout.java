/*
 * Reads three string attributes from the test styleable and turns each present one into a start
 * and end id pair. Pairs are stored in idHashMap under the matching CodeTypeObject code:
 * connectFailed, loadding or noNet. Absent attributes leave no entry.
 */
package com.example.testexception;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.example.R;
import com.example.exception.CodeTypeObject;

import java.util.HashMap;

public class OverideLayout extends View {
	public HashMap<Integer, IdMap> idHashMap = new HashMap<Integer, IdMap>();

	public OverideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arrays = context.obtainStyledAttributes(attrs,
				R.styleable.test);
		String connectFailedIdString = arrays.getString(R.styleable.test_ConnectFailed);
		if(connectFailedIdString!=null){
			saveId(connectFailedIdString,CodeTypeObject.connectFailed);
		}
		
		String loaddingConnectIdString = arrays.getString(R.styleable.test_requestNetLoadding);
		if(loaddingConnectIdString!=null){
			saveId(loaddingConnectIdString,CodeTypeObject.loadding);
		}
		
		String noNetString = arrays.getString(R.styleable.test_NoNet);
		if(noNetString!=null){
			saveId(noNetString, CodeTypeObject.noNet);
		}
		// Recycled only after all three attributes are read; reading after recycle is not allowed.
		arrays.recycle();
	}

	public void saveId(String rangeString,int codeType){
		// Splits at the first '-': "a-b" gives startId "a" and endId "b". With no '-', indexOf
		// returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
		int tempIndex = rangeString.indexOf("-");
		String startRangeString = rangeString.substring(0, tempIndex);
		String endRangeString = rangeString.substring(tempIndex + 1);
		IdMap tempMap = new IdMap();
		tempMap.startId = startRangeString;
		tempMap.endId = endRangeString;
		// A repeated codeType replaces the earlier pair.
		idHashMap.put(codeType, tempMap);
	}
	
	public class IdMap{
		public String startId;
		public String endId;
	}

}
