package com.garbedor.zgorderassistant.common.util.payutil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Alipay answer, "resultStatus={9000};memo={...};result={...}", split into its status and
 * result. A part that is missing stays null.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// Non-greedy, so the status stops at the first closing brace; for
		// "resultStatus={9000};memo={}" this gives 9000.
		Matcher status = Pattern.compile("resultStatus=\\{(.*?)\\}").matcher(rawResult);
		if (status.find()) {
			resultStatus = status.group(1);
		}
		// result comes last and may itself contain braces, so it runs to the final '}'.
		Matcher resultMatcher = Pattern.compile("(?:^|;)result=\\{(.*)\\}$", Pattern.DOTALL).matcher(rawResult);
		if (resultMatcher.find()) {
			result = resultMatcher.group(1);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
