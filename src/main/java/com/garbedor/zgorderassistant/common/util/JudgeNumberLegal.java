/*
 * Whole-string regex checks for phone, email and password input; Pattern.matches succeeds only
 * when the entire input matches.
 */
package com.garbedor.zgorderassistant.common.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class JudgeNumberLegal {

	/**
	 * 手机号：11位，1开头，第二位3-9
	 */
	public static boolean isMobileNum(String mobile) {
		// For example, 13912345678 matches, while 12912345678 fails at the second digit and a
		// 10-digit number fails on length.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 邮箱：name@domain.suffix
	 */
	public static boolean isEmail(String email) {
		return Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", email);
	}

	/**
	 * 密码字符：只能是字母和数字（无空格、无符号），至少一位
	 */
	public static boolean isSecretNum(String password) {
		return Pattern.matches("^[0-9A-Za-z]+$", password);
	}

	/**
	 * 密码规则：6-16位字母和数字的组合（不能全是数字，也不能全是字母）
	 */
	public static boolean isLegal(String password) {
		// For example, abc123 passes, 123456 fails the first lookahead, abcdef fails the second,
		// and a 17-character mix fails the length.
		return Pattern.matches("^(?![0-9]+$)(?![A-Za-z]+$)[0-9A-Za-z]{6,16}$", password);
	}
}
