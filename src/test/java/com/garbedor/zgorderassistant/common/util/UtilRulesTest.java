/*
 * Checks the helpers the screens rely on: the input validators, the splitting of a payment result
 * string, and the overlay layout each error code maps to. Each test feeds fixed inputs and
 * compares them with the expected rules, so a changed rule shows up as a failed line.
 */
package com.garbedor.zgorderassistant.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.ConfigUtil;
import com.example.exception.CodeTypeObject;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.payutil.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the common utilities that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void validatorsAcceptAndRefuse() {
		assertTrue(JudgeNumberLegal.isMobileNum("13800138001"));
		// Eleven digits are not enough on their own. A number whose second digit is 2 is refused,
		// as are ten and twelve digits.
		assertFalse(JudgeNumberLegal.isMobileNum("12800138001"));
		assertFalse(JudgeNumberLegal.isMobileNum("1380013800"));
		assertFalse(JudgeNumberLegal.isMobileNum("138001380011"));
		assertTrue(JudgeNumberLegal.isEmail("dongcheng@example.com"));
		assertFalse(JudgeNumberLegal.isEmail("dongcheng@example"));
		assertFalse(JudgeNumberLegal.isEmail("dongcheng.example.com"));
		// A space or an underscore between letters and digits makes the password fail.
		assertTrue(JudgeNumberLegal.isSecretNum("Shop1234"));
		assertFalse(JudgeNumberLegal.isSecretNum("Shop 1234"));
		assertFalse(JudgeNumberLegal.isSecretNum("Shop_1234"));
		// Letters mixed with digits pass at six characters. Five characters, seventeen characters,
		// digits only or letters only all fail.
		assertTrue(JudgeNumberLegal.isLegal("abc123"));
		assertFalse(JudgeNumberLegal.isLegal("abc12"));
		assertFalse(JudgeNumberLegal.isLegal("12345678"));
		assertFalse(JudgeNumberLegal.isLegal("abcdefgh"));
		assertFalse(JudgeNumberLegal.isLegal("abcdefgh123456789"));
	}

	@Test
	public void payResultSplitsStatusAndResult() {
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"ZG1\"&sign={x}}");
		assertEquals("9000", paid.getResultStatus());
		// Only the outer braces of each field are stripped, so the result keeps the inner braces
		// of sign={x}. A string with no result field gives null.
		assertEquals("out_trade_no=\"ZG1\"&sign={x}", paid.getResult());
		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户中途取消}");
		assertEquals("6001", cancelled.getResultStatus());
		assertNull(cancelled.getResult());
	}

	@Test
	public void processCodeTypeGivesTheOverlayForEachCode() {
		int[][] expected = { { 1, R.layout.overide_error_connect_failed }, { 2, R.layout.overide_error_loadding },
				{ 30000, R.layout.overide_error_no_net }, { 30001, R.layout.overide_login_no_net },
				{ 30002, R.layout.overide_login_request_failed } };
		for (int[] row : expected) {
			CodeTypeObject overlay = ConfigUtil.codeTypeHandler.processCodeType(row[0]);
			assertEquals(row[0], overlay.codeType);
			assertNotNull(overlay.view.findViewById(R.id.overide));
			// Codes from 30001 up are shown directly. A refresh button exists only for codes below
			// 30001 other than 2, which here means 1 and 30000.
			assertEquals(row[0] >= 30001, overlay.isDerectShow);
			assertEquals(row[0] != 2 && row[0] < 30001, overlay.view.findViewById(R.id.refresh) != null);
		}
	}
}
