package com.FenmeVia.lockscreen.helper;

import java.text.Normalizer;

/**
 * Removes diacritical marks, so "Četvrtak" becomes "Cetvrtak"; đ and Đ, which no decomposition
 * splits, become d and D.
 */
public class Simplifer {

	public static String simplifiedString(String text) {
		// NFD splits a letter like Č into C plus a combining mark, and \p{M} then strips every
		// such mark.
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return plain.replace('đ', 'd').replace('Đ', 'D');
	}
}
