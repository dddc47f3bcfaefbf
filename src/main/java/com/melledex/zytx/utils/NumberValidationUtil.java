/*
 * Static helpers that parse numeric strings and format numbers for display. The parsers wrap
 * BigDecimal or Float parsing and return 0 on failure, logging most failures through LogTool. The
 * formatters round HALF_UP and fall into three groups: fixed-decimal DecimalFormat wrappers,
 * grouped money strings with a leading-zero patch, and compact strings. The compact strings divide
 * by a magnitude and append an English letter or a localized unit, chosen by
 * LanguageCondition.isEnglish(). Several formatters reuse static DecimalFormat instances and reset
 * their rounding mode before each use, and the unit-aware methods read strings through
 * AppContext.appContext, which must already be set.
 */
package com.melledex.zytx.utils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.setting.LanguageCondition;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberValidationUtil {

	/**
	 * Any parse failure, including null, which makes the BigDecimal constructor throw, is logged
	 * and yields 0, so a 0 result cannot tell a real zero from bad input.
	 */
	public static float bigDecimalFloatValue(String value) {
		try {
			return new BigDecimal(value).floatValue();
		} catch (Exception e) {
			LogTool.error("Number", e.getMessage());
		}
		return 0;
	}

	/**
	 * Null or empty input returns 0 without logging, while unparsable input is logged and returns
	 * 0.
	 */
	public static float bigDecimalFormatVolumeValue(String value) {
		try {
			if(StringUtil.isNotNullOrEmpty(value)){
				// Stripping runs only when the dot is past index 0, so ".50" is parsed unstripped.
				// The numeric value is unchanged either way: "12.500" becomes "12.5", and "12.000"
				// becomes "12." and then "12".
				if(value.indexOf(".") >0){
					value =  value.replaceAll("0+?$", "");//去掉后面无用的零
					value = value.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
				}
				return new BigDecimal(value).floatValue();
			}else {
				return 0;
			}
			
		} catch (Exception e) {
			LogTool.error("Number", e.getMessage());
		}
		return 0;
	}
	
	/**
	 * intValue truncates toward zero, so "7.9" gives 7 and "-7.9" gives -7, and failures are
	 * logged and give 0.
	 */
	public static int bigDecimalIntValue(String value) {
		try {
			return new BigDecimal(value).intValue();
		} catch (Exception e) {
			LogTool.error("Number", e.getMessage());
		}
		return 0;
	}

	/**
	 * Same contract as the int variant, truncating to a long.
	 */
	public static long bigDecimalLongValue(String value) {
		try {
			return new BigDecimal(value).longValue();
		} catch (Exception e) {
			LogTool.error("Number", e.getMessage());
		}
		return 0;
	}

	/**
	 * Removes trailing zeros after a decimal point one character per pass, recursing while a dot
	 * is present and the string still ends in 0, then drops a dangling dot. Trace "1.500": the
	 * first cut gives "1.50", the recursion cuts it to "1.5" and returns that. "2.0" becomes "2."
	 * and then "2". Strings without a dot, such as "100", and null come back unchanged.
	 */
	public static String clearDisableZero(String value) {
		try {
			if (value != null) {
				if (value.contains(".") == true && value.endsWith("0") == true) {
					value = value.substring(0, value.length() - 1);
				}
				if (value != null) {
					if (value.contains(".") == true
							&& value.endsWith("0") == true) {
						value = clearDisableZero(value);
					}else if(value.endsWith(".") == true){
						value = value.substring(0, value.length() - 1);
					}
				}
			}
		} catch (Exception e) {
		}
		return value;
	}

    /**
     * Sets the sign aside, divides the magnitude by the largest threshold it reaches, formats the
     * result to two decimals HALF_UP, appends a unit and restores the sign. English uses K, M, B
     * and T. Otherwise wan_unit applies from 10,000, yi_unit from 100,000,000 and wy_unit at the
     * top threshold. For example, 1234567 gives "1.23M" in English, and 123456 gives "12.35" plus
     * wan_unit otherwise.
     */
    public static String doubleConvertStringFormat(double no) {
    	boolean isNegative = false;
		if (LanguageCondition.isEnglish()) {
			 if(no < 0){
				 isNegative = true;
				 no = Math.abs(no);
			 }
			String one = "";
			// 999999999f rounds to the float 1.0E9, so this threshold and its divisor are 1e12 in
			// practice.
			if (no >= 999999999f * 1000) {
				one = getDecimalFormat2Point().format(no / (999999999f * 1000))
						+ "T";
			}
			else if (no >= 1000 * 1000 * 1000) {
				// The int product 1,000,000,000 fits in an int, and dividing the double by it
				// keeps the fraction.
				one = getDecimalFormat2Point().format(no / (1000 * 1000 * 1000)) + "B";
			}
			else if (no >= 1000000) {
				one = getDecimalFormat2Point().format(no / 1000000) + "M";
			}
			else if (no >= 1000) {
				one = getDecimalFormat2Point().format(no / 1000) + "K";
			} else {
				one = getDecimalFormat2Point().format(no);
			}
			// The minus is prepended after formatting, so -1500 becomes "-1.50K".
			if(isNegative){
				one = "-"+one;
			}
			return one;
		} else {
			 if(no < 0){
				 isNegative = true;
				 no = Math.abs(no);
			 }
			String one = "";
			if (no >= 999999999f * 1000) {
				one = getDecimalFormat2Point().format(no / (999999999f * 1000))
						+ AppContext.appContext.getString(R.string.wy_unit);
			}  else if (no >= 1000 * 100000) {
				// 1000 * 100000 is the int 100,000,000, so values from 10,000 up to just below it
				// take wan_unit.
				one = getDecimalFormat2Point().format(no / (1000 * 100000)) + AppContext.appContext.getString(R.string.yi_unit);
			}
			else if (no >= 10000) {
				one = getDecimalFormat2Point().format(no / 10000) + AppContext.appContext.getString(R.string.wan_unit);
			} else {
				one = getDecimalFormat2Point().format(no);
			}
			if(isNegative){
				one = "-"+one;
			}
			return one;
		}

	}

	private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Shared instances whose rounding mode each call resets; they give three, zero and four
	 * decimals respectively.
	 */
	private static DecimalFormat decimalFormat2 = new DecimalFormat("0.000");
	private static DecimalFormat decimalFormat3 = new DecimalFormat("0");
	private static DecimalFormat decimalFormat4 = new DecimalFormat("0.0000");

	/**
	 * Two decimals, HALF_UP, through the lazily built shared formatter; the float is widened to
	 * double, so 0.125f formats as "0.13".
	 */
	public static String formatDecimal(float no) {
		return getDecimalFormat2Point().format(no);
	}

	public static String formatDecimal2(float no) {
		decimalFormat2.setRoundingMode(RoundingMode.HALF_UP);
		return decimalFormat2.format(no);
	}

	/**
	 * Rounds to a whole number, and HALF_UP sends ties away from zero, so 2.5f gives "3" and -2.5f
	 * gives "-3".
	 */
	public static String formatDecimal3(float no) {
		decimalFormat3.setRoundingMode(RoundingMode.HALF_UP);
		return decimalFormat3.format(no);
	}

	/**
	 * A Number is formatted directly. Anything else makes format throw, so its toString is parsed
	 * as a float and formatted, and if that fails too the toString is returned as is. For example,
	 * the String "3.14159" fails the first step and returns "3.1416". Null gives an empty string.
	 */
	public static String formatDecimal4(Object no) {
		if (no == null) {
			return "";
		} else {
			try {
				decimalFormat4.setRoundingMode(RoundingMode.HALF_UP);
				return decimalFormat4.format(no);
			} catch (Exception e) {
				try {
					return decimalFormat4.format(Float
							.parseFloat(no.toString()));
				} catch (Exception e2) {
					return no + "";
				}
			}

		}
	}

	private static DecimalFormat decimalFormat2Point;
	/**
	 * Created on first use with HALF_UP, then reused by every two-decimal helper in the class.
	 */
	private static DecimalFormat getDecimalFormat2Point(){
		if(decimalFormat2Point == null){
			decimalFormat2Point = new DecimalFormat("0.00");
			decimalFormat2Point.setRoundingMode(RoundingMode.HALF_UP);
		}
		return decimalFormat2Point;
	}

	/**
	 * Same thresholds, units and sign handling as doubleConvertStringFormat, but for a float. Each
	 * scaled value goes through its decimal string into BigDecimal, so the printed float is what
	 * gets rounded. 1.005f prints as "1.005" and rounds to "1.01", whereas its double expansion
	 * 1.00499999... would round to "1.00".
	 */
	public static String intConvertStringFormat(float no) {
		if (LanguageCondition.isEnglish()) {
			boolean isNegative = false;
			 if(no < 0){
				 isNegative = true;
				 no = Math.abs(no);
			 }
			String one = "";
			// The int 999999999 becomes the float 1.0E9 before the multiply, giving the same 1e12
			// threshold as the double version.
			if (no >= 999999999 * 1000f) {
				one = getDecimalFormat2Point().format(new BigDecimal(no / (999999999f * 1000)
						+ "")) + "T";
			}
			else if (no >= 1000 * 1000 * 1000f) {
				one = getDecimalFormat2Point().format(new BigDecimal(no / (1000 * 1000 * 1000f)
						+ "")) + "B";
			} else if (no >= 1000000f) {
				one = getDecimalFormat2Point().format(new BigDecimal(no / 1000000f + "")) + "M";
			} else if (no >= 1000) {
				one = getDecimalFormat2Point().format(new BigDecimal(no / 1000f + "")) + "K";
			} else {
				one =getDecimalFormat2Point().format(new BigDecimal(no + ""));
			}
			if(isNegative){
				one = "-"+one;
			}
			return one;
		} else {
			boolean isNegative = false;
			 if(no < 0){
				 isNegative = true;
				 no = Math.abs(no);
			 }
			String one = "";
			if (no >= 999999999f * 1000) {
				one = getDecimalFormat2Point().format(new BigDecimal(no / (999999999f * 1000)
						+ "")) + AppContext.appContext.getString(R.string.wy_unit);
			}  else if (no >= 1000 * 100000f) {
				one = getDecimalFormat2Point().format(new BigDecimal(no / (1000 * 100000f)
						+ "")) + AppContext.appContext.getString(R.string.yi_unit);
			} 
			else if (no >= 10000) {
				one =  getDecimalFormat2Point().format(new BigDecimal(no / 10000f + "")) + AppContext.appContext.getString(R.string.wan_unit);
			} else {
				one =getDecimalFormat2Point().format(new BigDecimal(no + ""));
			}
			if(isNegative){
				one = "-"+one;
			}
			return one;
		}

	}

	/**
	 * Strips trailing zeros only from results that contain neither wan_unit nor yi_unit. Results
	 * with an English letter suffix, such as "1.50K", fail to parse and are returned unchanged.
	 * toPlainString keeps whole numbers out of exponent form, so "100.00" becomes "100" rather
	 * than "1E+2", and "12.50" becomes "12.5".
	 */
	public static String intConvertStringFormatWithOutZero(float no) {
		String one = intConvertStringFormat(no);
		if(!one.contains(AppContext.appContext.getString( R.string.wan_unit) )&&!one.contains(AppContext.appContext.getString( R.string.yi_unit))){
			try {
				one =	new BigDecimal(one).stripTrailingZeros().toPlainString();
			} catch (Exception e) {
			}
		}
		return one;
	}

	/**
	 * Compiles the pattern on every call, and matches() requires the whole input to fit, not just
	 * a substring.
	 */
	private static boolean isMatch(String regex, String input) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	public static boolean isPositiveDecimal(String str) {
		// A dot is required, so plain integers fail. "0." must be followed by decimals holding at
		// least one nonzero digit, so "0.5" and "0.05" match and "0." does not. Otherwise a
		// nonzero-led integer part takes any decimals, e.g. "12." and "12.30".
		String regex = "\\+{0,1}[0]\\.\\d*[1-9]\\d*|\\+{0,1}[1-9]\\d*\\.\\d*";
		return isMatch(regex, str);
	}

	/**
	 * The three literal zero spellings short-circuit to "0.00". Other input is parsed exactly as a
	 * BigDecimal, grouped by thousands and rounded HALF_UP to two decimals, so "1234.005" gives
	 * "1,234.01". Null is not a shortcut string, so it reaches the constructor, which throws, and
	 * "" is returned. Other unparsable input is logged and returned unchanged.
	 */
	public static String moneyFormat(String value) {
		if (!"0".equals(value) && !".00".equals(value) && !"0.00".equals(value)) {
			try {
				BigDecimal big = new BigDecimal(value);
				DecimalFormat df = new DecimalFormat("###,###.00");
				df.setRoundingMode(RoundingMode.HALF_UP);
				String ss = df.format(big);
				// The pattern has no mandatory integer digit, so 0.5 formats as ".50" and -0.5 as
				// "-.50", and these branches restore the zero. A zero spelled "0.000" also ends up
				// as "0.00" this way.
				if (ss != null && ss.startsWith(".")) {
					ss = "0" + ss;
				} else if (ss != null && ss.startsWith("-.")) {
					ss = ss.replace("-.", "-0.");
				}
				return ss;
			} catch (Exception e) {
				LogTool.error("Number", e.getMessage());
				if (value != null)
					return value + "";
				else
					return "";
			}
		} else {
			return "0.00";
		}
	}
	
	
	/**
	 * 没有小数点的金额格式
	 * @param value
	 * @return
	 */
	public static String moneyFormatNoDecimal(String value){
		// Groups only the digits before the first dot and appends the dot and the rest untouched,
		// with no rounding, so "1234567.891" gives "1,234,567.891". A lone "." skips the split,
		// and ".5" leaves an empty integer part; both fail to parse and are logged and returned as
		// given. Null returns "".
		try {
			String decima ="";
			String integerPart = value;
			if(value!=null&&value.contains(".")==true&&value.length()>1){
				 decima = value.substring( value.indexOf("."),  value.length());
				integerPart = value.substring(0, value.indexOf("."));
			}
			BigDecimal big = new BigDecimal(integerPart);
			DecimalFormat df = new DecimalFormat("###,###");
			df.setRoundingMode(RoundingMode.HALF_UP);
			String ss = df.format(big);
			if(decima!=null&&decima.length()>0){
				return ss+decima;
			}
			else
				return ss;
		}catch(Exception e) {
			LogTool.error("Number", e.getMessage());
			if(value!=null)
			return value+"";
			else
				return "";
		}
	}
	
	/**
	 * Only exactly 0 takes the shortcut. Values below one get the same leading-zero patch, so 0.5f
	 * formats as "0.50".
	 */
	public static String moneyFormat(float value) {
		if (value == 0) {
			return "0.00";
		} else {
			DecimalFormat df = new DecimalFormat("###,###.00");
			df.setRoundingMode(RoundingMode.HALF_UP);
			String ss = df.format(value);
			if (ss.startsWith(".")) {
				ss = "0" + ss;
			} else if (ss.startsWith("-.")) {
				// -0.25f formats as "-.25" and is patched to "-0.25".
				ss = ss.replace("-.", "-0.");
			}
			return ss;
		}
	}

	/**
	 * Same flow as the two-decimal String version, with three decimals. The shortcut still matches
	 * only "0", ".00" and "0.00", but other zeros such as "0.000" reach the formatter and come out
	 * as "0.000" anyway.
	 */
	public static String moneyFormat3Decimal(String value) {
		if (!"0".equals(value) && !".00".equals(value) && !"0.00".equals(value)) {
			try {
				BigDecimal big = new BigDecimal(value);
				DecimalFormat df = new DecimalFormat("###,###.000");
				df.setRoundingMode(RoundingMode.HALF_UP);
				String ss = df.format(big);
				if (ss != null && ss.startsWith(".")) {
					ss = "0" + ss;
				} else if (ss != null && ss.startsWith("-.")) {
					ss = ss.replace("-.", "-0.");
				}
				return ss;
			}
			catch (Exception e) {
				LogTool.error("Number", e.getMessage());
				if (value != null)
					return value + "";
				else
					return "";
			}
		} else {
			return "0.000";
		}
	}

	/**
	 * Four-decimal counterpart: "1234.56789" gives "1,234.5679", and a shortcut zero gives
	 * "0.0000".
	 */
	public static String moneyFormat4Decimal(String value) {
		if (!"0".equals(value) && !".00".equals(value) && !"0.00".equals(value)) {
			try {
				BigDecimal big = new BigDecimal(value);
				DecimalFormat df = new DecimalFormat("###,###.0000");
				df.setRoundingMode(RoundingMode.HALF_UP);
				String ss = df.format(big);
				if (ss != null && ss.startsWith(".")) {
					ss = "0" + ss;
				} else if (ss != null && ss.startsWith("-.")) {
					ss = ss.replace("-.", "-0.");
				}
				return ss;
			}
			catch (Exception e) {
				LogTool.error("Number", e.getMessage());
				if (value != null)
					return value + "";
				else
					return "";
			}
		} else {
			return "0.0000";
		}
	}

	/**
	 * Six-decimal counterpart with the same zero shortcut, parse fallback and leading-zero patch.
	 */
	public static String moneyFormat6Decimal(String value) {
		if (!"0".equals(value) && !".00".equals(value) && !"0.00".equals(value)) {
			try {
				BigDecimal big = new BigDecimal(value);
				DecimalFormat df = new DecimalFormat("###,###.000000");
				df.setRoundingMode(RoundingMode.HALF_UP);
				String ss = df.format(big);
				if (ss != null && ss.startsWith(".")) {
					ss = "0" + ss;
				} else if (ss != null && ss.startsWith("-.")) {
					ss = ss.replace("-.", "-0.");
				}
				return ss;
			}
			catch (Exception e) {
				LogTool.error("Number", e.getMessage());
				if (value != null)
					return value + "";
				else
					return "";
			}
		} else {
			return "0.000000";
		}
	}

	/**
	 * Null and unparsable text both give 0 without logging, unlike the BigDecimal parsers above.
	 */
	public static float stringToFloat(String no){
		try {
			return Float.parseFloat(no);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Numbers format directly. Other values are retried through Double.parseDouble of their
	 * toString, with the toString itself as the last resort. Null gives "".
	 */
	public static String formatDecimal(Object no) {
		if (no == null) {
			return "";
		} else {
			try {
				return getDecimalFormat2Point().format(no);
			} catch (Exception e) {
				try {
					return getDecimalFormat2Point().format(Double.parseDouble(no.toString()));
				} catch (Exception e2) {
					return no + "";
				}
			}

		}
	}

	/**
	 * Like formatDecimal(Object) but with three decimals, and the retry parses the toString as a
	 * float, so digits beyond float precision are lost before rounding.
	 */
	public static String formatDecimal2(Object no) {
		if (no == null) {
			return "";
		} else {
			try {
				decimalFormat2.setRoundingMode(RoundingMode.HALF_UP);
				return decimalFormat2.format(no);
			} catch (Exception e) {
				try {
					return decimalFormat2.format(Float
							.parseFloat(no.toString()));
				} catch (Exception e2) {
					return no + "";
				}
			}

		}
	}

	/**
	 * Whole-number variant: the String "7.5" fails the direct format, parses as 7.5f and gives
	 * "8".
	 */
	public static String formatDecimal3(Object no) {
		if (no == null) {
			return "";
		} else {
			try {
				decimalFormat3.setRoundingMode(RoundingMode.HALF_UP);
				return decimalFormat3.format(no);
			} catch (Exception e) {
				try {
					return decimalFormat3.format(Float
							.parseFloat(no.toString()));
				} catch (Exception e2) {
					return no + "";
				}
			}
		}
	}

	
}
