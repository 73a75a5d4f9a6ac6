/*
 * Static helpers for blank checks, lenient number parsing that falls back to zero, and
 * degree–minute values read from two EditText fields.
 */
package com.velmelio.parent.tools;

import android.widget.EditText;

import java.text.DecimalFormat;

public class StringUtils {

	private static DecimalFormat df = new DecimalFormat("000");
	private static DecimalFormat ff = new DecimalFormat("00");

	public static boolean isBlank(String str) {
		return str == null || "".equals(str.trim());
	}

	/**
	 * Null or unparsable text gives 0, so callers cannot tell bad input from a real zero.
	 */
	public static int getIntValue(String str) {
		int retInt = 0;
		try {
			retInt = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return retInt;
	}

	public static float getFloatValue(String str) {
		float retFloat = 0;
		try {
			retFloat = Float.parseFloat(str);
		} catch (Exception e) {
		}
		return retFloat;
	}

	public static double getDoubleValue(String str) {
		double retDouble = 0;
		try {
			retDouble = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return retDouble;
	}

	public static float getFloatValue(EditText edtText) {
		return getFloatValue(edtText.getText().toString());
	}

	public static double getDuFen(EditText edtDu, EditText edtFeng) {
		double dufen = 0.0;
		try {
			// Joins degrees and two-digit minutes into one number, e.g. 30 and 5 give "30.05" and
			// thus 30.05, not a decimal-degree value.
			String strDufen = "" + getIntValue(edtDu.getText().toString()) + "."
					+ ff.format(getIntValue(edtFeng.getText().toString()));
			dufen = getDoubleValue(strDufen);
		} catch (Exception e) {
		}
		return dufen;
	}

	/**
	 * 度分-->小数点
	 */
	public static double convertToDecimal(double du, double fen) {

		double result;
		// The sign comes only from du and fen's sign is dropped, e.g. du -30 with fen 30 gives
		// -30.5.
		if(du<0){
			result=0-(Math.abs(du)+Math.abs(fen)/60.0);
		}else{
			result=Math.abs(du)+Math.abs(fen)/60.0;
		}
        return result;
    }
}
