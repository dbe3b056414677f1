/*
 * Holds app-wide static settings that are filled when a ConfigUtil is constructed with the
 * Application: a network scanner, a file cache factory, a connectivity broadcast receiver and a
 * default uncaught-exception handler. It also makes a random AES key, keeps it in a static field
 * and in SharedPreferences, and builds AES instances from the stored key. The constructor must run
 * before initAESSecretkey, which reads the static context the constructor sets.
 */
package com.example;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.example.cache.FileCacheFactory;
import com.example.cache.NetScanner;
import com.example.exception.BaseProcessCodeType;
import com.example.exception.CodeTypeHandler;
import com.example.httputil.NetConnectionChangeReceiver;
import com.test.aesforandroid.AES;

import java.security.SecureRandom;

/**
 * 配置类
 */
public class ConfigUtil {
	public static FileCacheFactory fileCacheFactory;
	public static NetScanner netScanner;
	public static Application context;
	public static String aesSecretKey;//加密解密秘钥
	public static CodeTypeHandler codeTypeHandler;//异常Handler
	public static Class<? extends BaseProcessCodeType> processCodeTypeClass;

	public static void registerProcessCodeType(Class<? extends BaseProcessCodeType> processCodeTypeClass){
		ConfigUtil.processCodeTypeClass=processCodeTypeClass;
	}
	/**
	 * 初始化工具类
	 */
	public ConfigUtil(Application context) {
		ConfigUtil.context=context;
		netScanner=new NetScanner(context);
		fileCacheFactory = new FileCacheFactory(context);
		// 注册网络广播接收器
		IntentFilter intentfileter = new IntentFilter();
		intentfileter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastReceiver receiver = new NetConnectionChangeReceiver();
		// The receiver is told of every CONNECTIVITY_ACTION broadcast the application gets.
		context.registerReceiver(receiver, intentfileter);
		
		// Runs last so the static context is already set when the handler is built.
		instanceExceptionHandler();
	}

	/**
	 * 初始化Handler和注册到系统中
	 */
	private void instanceExceptionHandler() {
		codeTypeHandler = new CodeTypeHandler(context);
		// Replaces the process-wide default, so any thread without its own handler reports
		// uncaught exceptions through codeTypeHandler.
		Thread.setDefaultUncaughtExceptionHandler(codeTypeHandler
				.getUncaughtExceptionHandler(context));// 设置应用的唯一Handler

	}

	/**
	 * 初始化AES密钥,根据16个随机字节(128位)生成32位十六进制串
	 * 
	 * @return 返回初始化后的密钥
	 */
	public static String initAESSecretkey() {
		StringBuilder tempString=new StringBuilder();
		byte[] randomBytes = new byte[16];
		new SecureRandom().nextBytes(randomBytes);
		for (byte randomByte : randomBytes) {
			// Each byte becomes two lowercase hex digits, with negative bytes read as unsigned: 10
			// gives "0a" and -1 gives "ff", so 16 bytes yield a 32-character key.
			tempString.append(String.format("%02x", randomByte));
		}
		String secretKey=tempString.toString();
		aesSecretKey = secretKey;
		// 用sharedpreference存一份
		SharedPreferences settings = context
				.getSharedPreferences("AesSecretKey_Folder", Context.MODE_PRIVATE);
		// 改变私有文件的内容：创建一个 SharedPreferences.Editor 去编辑这个文件，使用 edit() 方法
		SharedPreferences.Editor localEditor = settings.edit();
		// 再调用 putString() 方法存放key------value
		localEditor.putString("AesSecretKey", aesSecretKey);
		// 最后调用 commit() 来保存更改
		localEditor.commit();
		return secretKey;
	}

	/**
	 * 从配置文件中获取AES密钥
	 * 
	 * @return 在这返回AES实例，因为这里才将密钥放进去
	 */
	public static AES getAESInstance(Context context) {
		// 获取存放数据
		SharedPreferences settings = context
				.getSharedPreferences("AesSecretKey_Folder", Context.MODE_PRIVATE);
		// Null when initAESSecretkey has never stored a key.
		String myAesKey = settings.getString("AesSecretKey", null);
		if (myAesKey != null) {
			char[] tempChar = new char[myAesKey.length()];
			for (int i = 0; i < myAesKey.length(); i++) {
				tempChar[i] = myAesKey.charAt(i);
			}
			// humanPassphrase is static on AES, so the key applies to every instance; with no
			// stored key it keeps whatever value it already had.
			AES.humanPassphrase = tempChar;
		}
		return new AES();
	}

}
