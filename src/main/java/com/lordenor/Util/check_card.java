/*
 * Checks a card number with the Luhn sum: from the rightmost digit, every second digit is doubled,
 * and 9 is subtracted when the result exceeds 9.
 */
package com.lordenor.Util;

/**
 * 银行卡号校验 (Luhn)
 */
public class check_card {

	public static boolean checkBankCard(String cardId) {
		// Empty input and input with non-digits fail here.
		if (!cardId.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		for (int i = cardId.length() - 1; i >= 0; i--) {
			int n = cardId.charAt(i) - '0';
			if (twice) {
				n *= 2;
				if (n > 9) {
					n -= 9;
				}
			}
			sum += n;
			twice = !twice;
		}
		return sum % 10 == 0;
	}
}
