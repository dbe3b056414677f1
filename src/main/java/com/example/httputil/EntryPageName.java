/*
 * Maps integer entry ids to request URLs. getURL clears the static DebugEntryName fields, sets
 * realEntryName to the service path for the id, and then builds the URL. In debug mode every id
 * gets the same test address with ".html" appended; otherwise the path is appended to a base URL
 * read from the zg.backend system property. The debug flag is static and is set by
 * NetProcessFactory before each lookup. NetProcessFactory also reads these constants by reflection
 * and uses a constant's name as the name of its test JSON asset, so renaming a constant changes
 * which asset is loaded.
 */
package com.example.httputil;

import android.util.Log;

public class EntryPageName{	
	/**
	 * Values must stay distinct, because the reflective lookup returns the first field whose value
	 * equals the requested id.
	 */
	public static final int address=0;
	public static final int orders=1;
	public static final int login = 2;
	public static final int BindPhoneNameber = 3;//绑定手机
	public static final int BindPhoneNameberVerify = 4;//手机验证码
	public static final int orderDetail = 5;//订单详情
	public static final int CancelOrder= 6;
	public static final int OrderPay= 7;
	public static final int ChangeReceiverAddress= 8;
	public static final int PushQuery= 9;
	public static final int PushSet= 10;
	public static final int Feedback= 11;
	public static final int AddAddress= 12;
	public static final int EditAddress= 13;
	public static final int AddressDetail= 14;
	public static final int SetDefaultAddress= 15;
	public static final int DeleteAddress= 16;
	public static final int AddressList= 17;
	public static final int updateUserMessage= 18;
	public static final int Prolong = 19;
	public static final int ConfirmReceive = 20;
	public static final int ValidNum = 21;
	public static final int SubmitValid = 22;
	public static final int SubmitPassword = 23;
	public static final int SendVaildeCode = 24;
	public static final int SendVcodeToModPass = 25;
	public static final int InputCodeToModPass = 26;
	public static final int UpdatePassword = 27;
	public static final int OrderCancel = 28;
	
	/**
	 * Shared by every caller and overwritten on each NetProcessFactory lookup, so it reflects the
	 * last caller's setting.
	 */
	public static boolean debug = true;
	/**
	 * Both fields are static and rewritten on every getURL call, so they hold only the most recent
	 * lookup.
	 */
	public static class DebugEntryName{
		 public static String realEntryName;
		 public static String debugEntryName;
	}	
	
	public static String getURL(int entryPageName){		
		// Cleared first so that an id without a case, such as address, leaves realEntryName null;
		// in non-debug mode string concatenation then appends the text null to the base URL.
		DebugEntryName.debugEntryName = null;
		DebugEntryName.realEntryName = null;
		String testUrl = "http://v.juhe.cn/verifybankcard3/query";
		// The setting zg.backend (a system property) points the app at another backend.
		String baseUrl = System.getProperty("zg.backend", "https://api.example/");		
		switch (entryPageName){
		case login:
			DebugEntryName.realEntryName = "service/login";
			break;
		case ChangeReceiverAddress:
			DebugEntryName.realEntryName = "service/order/receiverchange";
			break;
		case BindPhoneNameberVerify:
			DebugEntryName.realEntryName = "service/mobile/sendVaildeCode";
			break;
		case orders:
			DebugEntryName.realEntryName = "service/orderv2/orderlist";			
			break;
		case orderDetail:
			DebugEntryName.realEntryName = "service/orderv2/orderdetail";
			break;
		case CancelOrder:
			DebugEntryName.realEntryName = "service/order/ordercancel";
			break;
		case BindPhoneNameber:
			DebugEntryName.realEntryName = "service/mobile/bindMobile";
			break;
		case OrderPay:
			DebugEntryName.realEntryName = "service/order/orderpay";
			break;
		case PushQuery:
			DebugEntryName.realEntryName = "service/push/query";
			break;
		case PushSet:
			DebugEntryName.realEntryName = "service/push/set";
			break;
		case Feedback:
			DebugEntryName.realEntryName = "service/feedback/addFeedback";
			break;
		case AddAddress:
			DebugEntryName.realEntryName = "service/recaddress/v2/add";
			break;
		case AddressList:
			DebugEntryName.realEntryName = "service/recaddress/v2/list";
			break;
		case AddressDetail:
			DebugEntryName.realEntryName = "service/recaddress/v2/detail";
			break;
		case EditAddress:
			DebugEntryName.realEntryName = "service/recaddress/v2/edit";
			break;
		case SetDefaultAddress:
			DebugEntryName.realEntryName = "service/recaddress/defaultAddress";
			break;
		case DeleteAddress:
			DebugEntryName.realEntryName = "service/recaddress/delete";
			break;
		case updateUserMessage:
			DebugEntryName.realEntryName = "service/user/queryUserInfo";
			break;
		case Prolong:
			DebugEntryName.realEntryName = "service/orderv2/prolongReceive";
			break;
		case ConfirmReceive:
			DebugEntryName.realEntryName = "service/orderv2/confirmRecevie";
			break;
		case ValidNum:
			DebugEntryName.realEntryName = "account/mobileV2/validNum";
			break;
		case SubmitValid:
			DebugEntryName.realEntryName = "account/mobileV2/submitValid";
			break;
		case SendVaildeCode:
			DebugEntryName.realEntryName = "account/mobileV2/sendVaildeCode";
			break;
		case SendVcodeToModPass:
			DebugEntryName.realEntryName = "service/sendVcodeToModPass";
			break;
		case InputCodeToModPass:
			DebugEntryName.realEntryName = "service/inputCodeToModPass";
			break;
		case UpdatePassword:
			DebugEntryName.realEntryName = "service/updatePassword";
			break;
		case SubmitPassword:
			DebugEntryName.realEntryName = "account/mobileV2/submitPassword";
			break;
		case OrderCancel:
			DebugEntryName.realEntryName = "service/orderv2/ordercancel";
			break;		
		}
		String url = null;
		if(debug){
			url = testUrl+".html";
		}else{
			// The full URL is logged under the tag zhenshi before it is returned.
			Log.i("zhenshi", baseUrl+DebugEntryName.realEntryName);
			url = baseUrl+DebugEntryName.realEntryName;
		}
		return url;
	}
}
