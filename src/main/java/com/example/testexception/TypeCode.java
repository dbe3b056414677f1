/*
 * Integer codes for request outcomes: 1 and 2 for connection states, 200 for success, 10001 to
 * 10009 for caught exception types, and 30000 to 30002 for no-network and login states.
 */
package com.example.testexception;

/**
 * ConnectFailed and requestNetLoadding match the cases in CodeTypeHandler.processException. NoNet
 * equals CodeTypeObject.noNet.
 */
public class TypeCode {
	public static final int ConnectFailed = 1;
	public static final int requestNetLoadding = 2;
	
	public static final int ConnectSuccessed = 200;
	/**
	 * Exception codes count up from ClassNotFoundException at 10001; UnCaughtException takes
	 * 10009.
	 */
	public static final int IllegalAccessException = 10008;
	public static final int NameNotFoundException = 10007;
	public static final int IOException = 10006;
	public static final int UnsupportedEncodingException = 10005;
	public static final int InvocationTargetException = 10004;
	public static final int IllegalArgumentException = 10003;
	public static final int NoSuchMethodException = 10002;
	public static final int ClassNotFoundException = 10001;
	public static final int UnCaughtException = 10009;
	
	public static final int NoNet = 30000;
	public static final int loginNoNet = 30001;
	public static final int loginRequestFailed = 30002;
}
