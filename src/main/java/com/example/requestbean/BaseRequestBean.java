/*
 * Abstract base class that gives each subclass a public string tokenId field.
 */
package com.example.requestbean;

public abstract class BaseRequestBean {

	public String tokenId;

}
