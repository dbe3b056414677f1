/*
 * Holds login results; respCode is an int here, not a String as in most beans.
 */
package com.garbedor.zgorderassistant.network.javabean;

public class Login {

    public int respCode;
    public String tokenId;
    public String message;
    public String mobile;
    public String nickname;
    public String avatorUrl;
}
