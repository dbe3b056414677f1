/*
 * Contract for building the CodeTypeObject shown for each network or login state.
 */
package com.example.exception;

public interface BaseProcessCodeType {
	public CodeTypeObject processConnectFailed();

	public CodeTypeObject processRequestNetLoadding();

	public CodeTypeObject processNoNet();
	
	public CodeTypeObject processLoginNoNet();
	
	public CodeTypeObject processLoginRequestFailed();
}
