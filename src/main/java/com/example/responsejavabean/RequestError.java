package com.example.responsejavabean;

/**
 * 连接服务器失败-异常的Bean类
 * 
 */
public class RequestError {

	/** 是否有错误 */
	public String isError;

	/** 错误码 */
	public String errCode;

	/** 错误信息 */
	public String mess;

}
