/*
 * Static helpers that do decimal arithmetic through BigDecimal, round numeric strings to a fixed
 * number of decimal places, and shorten large numbers with a unit suffix for display. Arithmetic
 * methods wrap doubles with BigDecimal.valueOf and strings with the BigDecimal constructor,
 * compute exactly, then round HALF_UP or convert back to a primitive. The display path runs from
 * doublePointIncludeUnit and threePointIncludeUnit into the unit converters, which choose English
 * K/M/B/T suffixes or string-resource units through LanguageCondition. The regex and the two
 * DecimalFormat instances live in static fields, are built on first use and are reused by every
 * later call.
 */
package com.melledex.zytx.utils;

import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.setting.LanguageCondition;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BigDecimal工具封装 用于计算
 *
 */
public class BigDecimalUtil {

	/**
	 * Compiled on the first isNumeric call and reused afterwards.
	 */
	private static Pattern pattern;
	/**默认的除法运算结果的小数位数*/
	private static final int DEF_DIV_SCALE = 10;
	/**
	 * Sign prefix that convertStringFormatSignedTwoUnit strips from negative input and puts back
	 * in front of the formatted result.
	 */
	private static String minusSignUnit = "-";
	/**
	 * Prefix put before positive values in convertStringFormatSignedTwoUnit when includeUnit is
	 * true.
	 */
	private static String plusSignUnit = "+";
	/**
	 * Built on first use by getDecimalFormat2Point and shared by every two-place unit formatter.
	 */
	private static  DecimalFormat decimalFormat2Point;
	private static DecimalFormat decimalFormat3Point;
	
	/**
	 * Returns the one shared "0.00" HALF_UP format, so a caller that changes its settings changes
	 * them for every later caller too.
	 */
	public static DecimalFormat getDecimalFormat2Point(){
		if(null == decimalFormat2Point) {
			decimalFormat2Point = new DecimalFormat("0.00");
		    decimalFormat2Point.setRoundingMode(RoundingMode.HALF_UP);//用于四舍五入
		}
		return decimalFormat2Point;
	}
	/**
	 * Three-place counterpart of getDecimalFormat2Point, used only by
	 * intConvertStringFormatThreeUnit.
	 */
	private static DecimalFormat getDecimalFormat3Point(){
		if(null == decimalFormat3Point) {
			decimalFormat3Point = new DecimalFormat("0.000");
		    decimalFormat3Point.setRoundingMode(RoundingMode.HALF_UP);//用于四舍五入
		}
		return decimalFormat3Point;
	}
	private BigDecimalUtil(){}
	
	/**
	 * 精确的加法
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double add(double v1, double v2) {
		// valueOf goes through Double.toString, so 0.1 + 0.2 gives 0.3 instead of the binary sum
		// 0.30000000000000004.
		BigDecimal b1 = BigDecimal.valueOf(v1);
		BigDecimal b2 = BigDecimal.valueOf(v2);
		return b1.add(b2).doubleValue();
	}

	/**
	 * 精确的加法
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double add(String v1, String v2) {
		// The string constructor throws NumberFormatException on non-numeric text, and this
		// overload does not catch it.
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.add(b2).doubleValue();
	}

	/**
	 * 提供精确的减法运算
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = BigDecimal.valueOf(v1);
		BigDecimal b2 = BigDecimal.valueOf(v2);
		return b1.subtract(b2).doubleValue();
	}
	
	

	/**
	 * 提供精确的减法运算
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double sub(String v1, String v2) {
		// Bad input does not propagate: if either string fails to parse, the result falls back to
		// v1 alone converted by MathConvertUtils.
		try{
			BigDecimal b1 = new BigDecimal(v1);
			BigDecimal b2 = new BigDecimal(v2);
			return b1.subtract(b2).doubleValue();
		}catch (Exception e){
			return MathConvertUtils.string2Double(v1);
		}

	}

	/** 
	 * 提供相减后取小数点后的值，精确的减法运算；
	 * 
	 * @param v1
	 * @param v2
	 * @param precision 结果小数点位数
	 * @return
	 */
	public static String sub(String v1, String v2, int precision){
		// A scale of zero is accepted; only a negative one is rejected. Example: "5" minus "1.234"
		// at precision 2 gives 3.766, which rounds to "3.77".
		if (precision < 0) {
			throw new IllegalArgumentException("保留的小数位数必须大于零");
		}
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.subtract(b2).setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	/**
	 * 提供精确的减法运算
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static float floatSub(String v1, String v2) {
		// Same as sub(String, String), but narrowed to float, so digits beyond float precision are
		// lost.
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.subtract(b2).floatValue();
	}
	

	/**
	 * 提供精确的乘法运算
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double mul(double v1, double v2) {
		// valueOf keeps each factor's shortest decimal form, so the product is computed on the
		// decimals as written.
		BigDecimal b1 = BigDecimal.valueOf(v1);
		BigDecimal b2 = BigDecimal.valueOf(v2);
		return b1.multiply(b2).doubleValue();

	}

	/**
	 * 提供精确的乘法运算
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double mul(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.multiply(b2).doubleValue();

	}

	/** 
     * 提供精确的乘法运算。 
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @param precision
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的积
     */
	public static String mul(String v1, String v2,int precision){
		if (precision < 0) {
			throw new IllegalArgumentException("保留的小数位数必须大于零");
		}
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		// Rounding happens on the exact product: "1.005" times "1" at precision 2 gives "1.01",
		// not the "1.00" that binary doubles can produce.
		return b1.multiply(b2).setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
	}
	/**
	 * 提供（相对）精确的除法运算，精确到小数点以后DEF_DIV_SCALE位，以后的数字四舍五入。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @return 两个参数的商
	 */
	public static double div(double v1, double v2) throws IllegalAccessException {
		// Uses DEF_DIV_SCALE, so 1 divided by 3 comes back as 0.3333333333.
		return div(v1, v2, DEF_DIV_SCALE);
	}

	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @param scale
	 *            表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商，被除数或除数为0时返回0
	 */
	public static double div(double v1, double v2, int scale) throws IllegalAccessException {
		if (scale < 0) {
			throw new IllegalAccessException( "精确度不能小于0");
		}else if(v1 == 0 || v2 == 0){
			return 0;
		}else {
			BigDecimal b1 = BigDecimal.valueOf(v1);
			BigDecimal b2 = BigDecimal.valueOf(v2);
			// Giving divide an explicit scale and rounding mode avoids the exception that
			// non-terminating quotients such as 1/3 would raise.
			return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
	}

    /**
     * 提供精确的除法运算 (结果为percent,如50%)
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static String div(float v1, float v2,int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException( "精确度不能小于0");
        }else{
            BigDecimal b1 = BigDecimal.valueOf(v1);
            BigDecimal b2 = BigDecimal.valueOf(v2);
            // The dividend is multiplied by 100 before dividing, so 1 and 4 at scale 2 give
            // "25.00". A zero v2 is not guarded and makes divide throw ArithmeticException.
            return String.valueOf(b1.multiply(new BigDecimal(100)).divide(b2, scale, BigDecimal.ROUND_HALF_UP));
        }
    }

	/**
	 * 两个float相除，结果保留scale位小数(四舍五入)
	 */
	public static float divideFloatValue(float v1, float v2, int scale) {
		// No zero check, so a zero v2 throws ArithmeticException from divide.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由precision参数指 定精度，以后的数字四舍五入。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @param precision
	 *            表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */
	public static String div(String v1, String v2, int precision) {
		// Unlike the other overloads, a negative precision returns "0" instead of throwing.
		if (precision < 0) {
			return "0";
		}else{
			// The divisor is checked as a float first, so any v2 that parses to 0 yields "0"
			// before the BigDecimal divide can throw.
			if(FloatParseUtil.parseFloat(v2)==0){
				return "0";
			}
			BigDecimal b1 = new BigDecimal(v1);
			BigDecimal b2 = new BigDecimal(v2);
			return b1.divide(b2, precision, BigDecimal.ROUND_HALF_UP).toString();
		}
	}

	/**
	 * 提供精确的小数位四舍五入处理。
	 * 
	 * @param v
	 *            需要四舍五入的数字
	 * @param scale
	 *            小数点后保留几位
	 * @return 四舍五入后的结果
	 */
	public static double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("保留的小数位数必须大于零");
		}
		// Going through Double.toString makes 2.675 round to 2.68; new BigDecimal(2.675) would
		// hold the binary expansion 2.67499… and round down.
		BigDecimal b = new BigDecimal(Double.toString(v));
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 提供精确的小数位四舍五入处理。
	 * 
	 * @param v
	 *            需要四舍五入的数字
	 * @param scale
	 *            小数点后保留几位
	 * @return 四舍五入后的结果
	 */
	public static String round(String v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("保留的小数位数必须大于零");
		}
		BigDecimal b = new BigDecimal(v);
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 提供精确的小数位加法处理
	 * 
	 * @param v1 
	 *            加数1
	 * @param v2
	 *            加数2
	 * @param precision
	 *            小数点后保留几位
	 * @return 四舍五入后的结果
	 */
	public static String add(String v1,String v2,int precision){
		if (precision < 0) {
			throw new IllegalArgumentException("保留的小数位数必须大于零");
		}
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.add(b2).setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	/**
	 * 判断是否为数字
	 * @param value
	 * @return
     */
	public static boolean isNumeric(String value) {
		if(pattern == null) {
			// Matched against BigDecimal.toString output, which may be in exponent form such as
			// "1E+3", hence the optional exponent group.
			pattern= Pattern.compile("-?[0-9]+(\\.[0-9]+)?(E[\\+|-]?[0-9]+)?");
		}

		String bigStr;
		try {
			// Parsing first rejects any text BigDecimal refuses; a null value throws
			// NullPointerException and also lands in the catch, giving false.
			bigStr = new BigDecimal(value).toString();
		} catch (Exception e) {
			return false;//异常 说明包含非数字。
		}
		Matcher matcher = pattern.matcher(bigStr);
		if(!matcher.matches()){
			return false;
		}
		return true;
	}

	public static String str2BigDecimalKeepTwo(String value){
		if(isNumeric(value)){
			// Stays 0 if conversion fails, so a failure still prints "0.00".
			double floatValue = 0;
			try {
				String formatValue = MyTextUtils.formatScienceNum(value);
				BigDecimal bigDecimal = new BigDecimal(formatValue);
				floatValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}catch (Exception e){
				e.printStackTrace();
			}
			// The value is rounded to two places as a BigDecimal, then %.2f prints it; "2.345"
			// becomes "2.35". Non-numeric input gives "".
			return String.format("%.2f", floatValue);

		} else {
			return "";
		}
	}

	//三位小数保留两位
	public static String str2BigDecimalKeepDouble(String value){
		if(isNumeric(value)){
			double floatValue = 0;
			try {
				String formatValue = MyTextUtils.formatScienceNum(value);
				BigDecimal bigDecimal = new BigDecimal(formatValue);
				floatValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}catch (Exception e){
			}
			return String.format("%.2f", floatValue);

		} else {
			// Differs from str2BigDecimalKeepTwo only here: non-numeric input gives "0.00" instead
			// of "".
			return "0.00";
		}
	}


	//保留三位小数
	public static String str2BigDecimalKeepThree(String value){
		if(isNumeric(value)){
			double floatValue = 0;
			try {
				String formatValue = MyTextUtils.formatScienceNum(value);
				BigDecimal bigDecimal = new BigDecimal(formatValue);
				floatValue = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
			}catch (Exception e){
			}
			// Example: "1.2345" rounds to 1.235 and prints "1.235"; non-numeric input gives "".
			return String.format("%.3f", floatValue);

		} else {
			return "";
		}
	}



	//保留一位小数
	public static String str2BigDecimalKeepOne(String value){
		if(isNumeric(value)){
			double floatValue = 0;
			try {
				String formatValue = MyTextUtils.formatScienceNum(value);
				BigDecimal bigDecimal = new BigDecimal(formatValue);
				floatValue = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			}catch (Exception e){
			}
			// Example: "3.46" rounds to 3.5 and prints "3.5"; non-numeric input gives "".
			return String.format("%.1f", floatValue);

		} else {
			return "";
		}
	}

	//四位小数保留四位
	public static String str2BigDecimalKeepFour(String value){
		if(isNumeric(value)){
			double floatValue = 0;
			try {
				String formatValue = MyTextUtils.formatScienceNum(value);
				BigDecimal bigDecimal = new BigDecimal(formatValue);
				floatValue = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
			}catch (Exception e){
			}
			// Example: "0.123456" rounds to 0.1235 and prints "0.1235"; non-numeric input gives
			// "".
			return String.format("%.4f", floatValue);

		} else {
			return "";
		}
	}

	//先保留两位小数，再按一位小数输出
	public static String str2BigDecimalsimple(String value){
		if(isNumeric(value)){
			double floatValue = 0;
			try {
				// Unlike the other KeepN methods, the input goes to BigDecimal directly, without
				// MyTextUtils.formatScienceNum.
				BigDecimal bigDecimal = new BigDecimal(value);
				floatValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}catch (Exception e){
			}
			// Two rounding steps can differ from a single one: "1.249" becomes 1.25, and %.1f then
			// prints "1.3", where rounding once to one place would give "1.2".
			return String.format("%.1f", floatValue);

		} else {
			return "";
		}
	}

	//去掉末尾的0，保留其余小数位
	public static String str2BigDecimalWithoutPoint(String value){
		String floatValue = "0";
		if(isNumeric(value)) {
			try {
				BigDecimal bigDecimal = new BigDecimal(value);
				// toPlainString keeps the result out of exponent form: "100" strips to 1E+2 but
				// prints as "100", and "1.500" prints as "1.5". Non-numeric input returns "0".
				floatValue = bigDecimal.stripTrailingZeros().toPlainString();
			} catch (Exception e) {
			}
		}
		return floatValue;
	}
	
	/**
     * 获取一个数值的符号类型  int 0 等于零 1 大于零 2 小于零
     * @param num
     * @return
     */
    public static int compareNum( double num ){
    	int flag = 0;//默认0 
    	//等于零 返回0
    	//大于零 返回1
    	//小于零 返回2
    	if(num == 0.0f){
    		flag = 0; //等于零
    	}else if(num > 0.0f){
    		flag = 1; //大于零
    	}else if(num < 0.0f ){
    		flag = 2; //小于零
    	}
    	
    	return flag;
    }
	 /**
     * 获取两个数值位置关系 int 0 相等或num1为零 1 num1大于num2 2 num1小于num2
     * @param num1
     * @param num2
     * @return
     */
    public static int compareNum(double num1,double num2){
    	int flag = 0;
    	// Signs are decided from the double difference; a num1 of exactly 0 also yields 0 whatever
    	// num2 is.
    	double temp = num1 - num2;
    	if(temp == 0.0f || num1 == 0.0f){
    		flag = 0;//等于零
    	}else if(temp > 0.0f){
    		flag = 1; //大于零
    	}else if(temp < 0.0f){
    		flag = 2; //小于零
    	}
    	return flag;
    }

	/**
	 * Starts from the doublePoint string, which stands as the result when no branch below replaces
	 * it, such as Chinese-locale values with magnitude of 10000 or less.
	 */
	public static String ConvertStringFormatTwoUnit(float value){
		String result = BigDecimalUtil.doublePoint(""+value);
		if(LanguageCondition.isEnglish()){
			int prefixFlag = 1;
			if(value < 0){
				value = Math.abs(value);
				prefixFlag = -1;
			}
			// English thresholds are inclusive: 1234567 reaches the 1000*1000 branch, 1234567/1e6
			// is 1.234567, and the result is "1.23M".
			if(value >= 1000L * 1000 * 1000 * 1000){
				result = BigDecimalUtil.getDecimalFormat2Point().format(value/(1000L * 1000 * 1000 * 1000*1.0f));
				result += "T";
			}else if(value >= 1000 * 1000 * 1000){
				result = BigDecimalUtil.getDecimalFormat2Point().format(value/(1000 * 1000 * 1000*1.0f));
				result += "B";
			}else if(value >= 1000 * 1000 ){
				result = BigDecimalUtil.getDecimalFormat2Point().format(value/(1000 * 1000*1.0f));
				result += "M";
			}else if(value >= 1000) {
				result = BigDecimalUtil.getDecimalFormat2Point().format(value / (1000 * 1.0f));
				result += "K";
			}else{
				result = BigDecimalUtil.getDecimalFormat2Point().format(value);
			}
			if(prefixFlag == -1){
				result = "-"+result;
			}
		}else {
			// The magnitude is used for threshold tests and division, and "-" is prepended
			// afterwards, so -123456 becomes "-12.35" plus the wan_unit string.
			int prefixFlag = 1;
			if (value < 0) {
				value = Math.abs(value);
				prefixFlag = -1;
			}
			// Chinese thresholds are strict: exactly 10000 keeps the doublePoint form "10000.00".
			if (value > 10000L * 10000 * 10000) {

				result = BigDecimalUtil.getDecimalFormat2Point().format(value / (10000L * 10000 * 10000 * 1.0f)) + AppContext.appContext.getString(R.string.wy_unit);
				if(prefixFlag == -1){
					result = "-"+result;
				}
			} else if (value > 1 * 10000 * 10000) {
				result = BigDecimalUtil.getDecimalFormat2Point().format(value / (1 * 10000 * 10000 * 1.0f)) + AppContext.appContext.getString(R.string.yi_unit);
				if(prefixFlag == -1){
					result = "-"+result;
				}
			} else if (value > 10000) {
				result = BigDecimalUtil.getDecimalFormat2Point().format(value / (10000 * 1.0f)) + AppContext.appContext.getString(R.string.wan_unit);
				if(prefixFlag == -1){
					result = "-"+result;
				}
			}
		}
		return result;
	}
	/**
	 * 保留两位小数（四舍五入），非数字原样返回
	 * */
	public static String doublePoint(String value){
		//字符串格式化
		if(!TextUtils.isEmpty(value) && (!value.contains(".") || value.contains("E") || value.substring(
				value.indexOf(".")).length() != 3)){
			double floatValue = 0;
			try{
				// Acts only as a validity check; text that is not a float skips formatting and
				// comes back as it came in.
				Float.parseFloat(value);
				try{
					floatValue = new BigDecimal(MyTextUtils.formatScienceNum(value)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
				}catch (Exception e){
				}
				value = String.format("%.2f", floatValue);
			}catch (Exception e)
			{

			}

		}
		return  value;
	}
	/**
	 * Follows the same steps as ConvertStringFormatTwoUnit: doublePoint as the fallback, then
	 * K/M/B/T in English or the wan/yi/wy string units otherwise.
	 */
	public static String intConvertStringFormatTwoUnit(float value){
		String result = BigDecimalUtil.doublePoint(""+value);
		if(LanguageCondition.isEnglish()){
			int prefixFlag = 1;
			if(value < 0){
				value = Math.abs(value);
				prefixFlag = -1;
			}
			if(value >= 1000L * 1000 * 1000 * 1000){
				result = BigDecimalUtil.getDecimalFormat2Point().format(value/(1000L * 1000 * 1000 * 1000*1.0f));
				result += "T";
			}else if(value >= 1000 * 1000 * 1000){
				result = BigDecimalUtil.getDecimalFormat2Point().format(value/(1000 * 1000 * 1000*1.0f));
				result += "B";
			}else if(value >= 1000 * 1000 ){
				result = BigDecimalUtil.getDecimalFormat2Point().format(value/(1000 * 1000*1.0f));
				result += "M";
			}else if(value >= 1000) {
				result = BigDecimalUtil.getDecimalFormat2Point().format(value / (1000 * 1.0f));
				result += "K";
			}else{
				result = BigDecimalUtil.getDecimalFormat2Point().format(value);
			}
			if(prefixFlag == -1){
				result = "-"+result;
			}
		}else {
			int prefixFlag = 1;
			if (value < 0) {
				value = Math.abs(value);
				prefixFlag = -1;
			}
			if (value > 10000L * 10000 * 10000) {

				result = BigDecimalUtil.getDecimalFormat2Point().format(value / (10000L * 10000 * 10000 * 1.0f)) + AppContext.appContext.getString(R.string.wy_unit);
				if(prefixFlag == -1){
					result = "-"+result;
				}
			} else if (value > 1 * 10000 * 10000) {
				result = BigDecimalUtil.getDecimalFormat2Point().format(value / (1 * 10000 * 10000 * 1.0f)) + AppContext.appContext.getString(R.string.yi_unit);
				if(prefixFlag == -1){
					result = "-"+result;
				}
			} else if (value > 10000) {
				result = BigDecimalUtil.getDecimalFormat2Point().format(value / (10000 * 1.0f)) + AppContext.appContext.getString(R.string.wan_unit);
				if(prefixFlag == -1){
					result = "-"+result;
				}
			}
		}
		return result;
	}
	/**
	 * Returns a two-element list: the formatted string first, then a resolved color int. Any
	 * exception during parsing leaves the text "0.00" and the color as set so far, or 0.
	 */
	public static List<Object> convertStringFormatSignedTwoUnit(String value, int plusRid, int minusRid, boolean includeUnit){
		String strValue  = "0.00";
		int colorInt = 0;
		List<Object> objects = new ArrayList<>();
		try{
			// A leading '-' marks the value negative. It is removed, and a single one is put back
			// in front.
			if(value.startsWith(minusSignUnit)){
				String temp = value.substring(minusSignUnit.length());
				strValue  = minusSignUnit+BigDecimalUtil.ConvertStringFormatTwoUnit(MathConvertUtils.string2Float(MyTextUtils.formatScienceNum(temp)));
				colorInt = AppContext.appContext.getResources().getColor(minusRid);
			}else{
				float f = MathConvertUtils.string2Float(value);
				// Zero always shows "0.00" in the stock_gray color, with no sign, whatever
				// includeUnit is.
				if(f == 0.0){
					colorInt = AppContext.appContext.getResources().getColor(R.color.stock_gray);
					strValue = "0.00";
				}else{
					// includeUnit decides only whether a "+" is put in front; the unit suffix
					// comes from ConvertStringFormatTwoUnit in both cases.
					if(includeUnit)
						strValue = plusSignUnit+BigDecimalUtil.ConvertStringFormatTwoUnit(MathConvertUtils.string2Float(MyTextUtils.formatScienceNum(value)));
					else
						strValue = BigDecimalUtil.ConvertStringFormatTwoUnit(MathConvertUtils.string2Float(MyTextUtils.formatScienceNum(value)));
					colorInt = AppContext.appContext.getResources().getColor(plusRid);
				}

			}
		}catch (Exception e){
			strValue = "0.00";
		}
		objects.add(strValue);
		objects.add(colorInt);
		return objects;
	}
	/**
	 * 保留四位小数（四舍五入），非数字原样返回
	 */
	public static String fourPoint(final String value) {

		double floatValue = 0.00f;
		// Mirrors doublePoint for four places: "1.23" becomes "1.2300", while "1.2345" is returned
		// as given.
		if(!TextUtils.isEmpty(value) && (!value.contains(".") || value.contains("E") || value.substring(
				value.indexOf(".")).length() != 5)){
			try {
				// Unlike doublePoint, text that is not a number returns here, before any rounding
				// is attempted.
				Double.parseDouble(value);
			}catch (Exception e){
				return value;
			}
			try {
				String formatStr = MyTextUtils.formatScienceNum(value);
				floatValue = new BigDecimal(formatStr).setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
			}catch (Exception e){
			}
			return String.format("%.4f",floatValue);
		}

		return value;
	}
	/**
	 * 保留三位小数，提供大数化小+单位
	 */
	public static String intConvertStringFormatThreeUnit(float value){
        // Same branch structure as intConvertStringFormatTwoUnit, but every result uses the shared
        // three-place format and threePoint as the fallback.
        String result = BigDecimalUtil.threePoint(""+value);
        if(LanguageCondition.isEnglish()){
            int prefixFlag = 1;
            if(value < 0){
                value = Math.abs(value);
                prefixFlag = -1;
            }
            if(value >= 1000L * 1000 * 1000 * 1000){
                result = BigDecimalUtil.getDecimalFormat3Point().format(value/(1000L * 1000 * 1000 * 1000*1.0f));
                result += "T";
            }else if(value >= 1000 * 1000 * 1000){
                result = BigDecimalUtil.getDecimalFormat3Point().format(value/(1000 * 1000 * 1000*1.0f));
                result += "B";
            }else if(value >= 1000 * 1000 ){
                result = BigDecimalUtil.getDecimalFormat3Point().format(value/(1000 * 1000*1.0f));
                result += "M";
            }else if(value >= 1000) {
                result = BigDecimalUtil.getDecimalFormat3Point().format(value / (1000 * 1.0f));
                result += "K";
            }else{
                result = BigDecimalUtil.getDecimalFormat3Point().format(value);
            }
            if(prefixFlag == -1){
                result = "-"+result;
            }
        }else {
            int prefixFlag = 1;
            if (value < 0) {
                value = Math.abs(value);
                prefixFlag = -1;
            }
            if (value > 10000L * 10000 * 10000) {

                result = BigDecimalUtil.getDecimalFormat3Point().format(value / (10000L * 10000 * 10000 * 1.0f)) + AppContext.appContext.getString(R.string.wy_unit);
                if(prefixFlag == -1){
                    result = "-"+result;
                }
            } else if (value > 1 * 10000 * 10000) {
                result = BigDecimalUtil.getDecimalFormat3Point().format(value / (1 * 10000 * 10000 * 1.0f)) + AppContext.appContext.getString(R.string.yi_unit);
                if(prefixFlag == -1){
                    result = "-"+result;
                }
            } else if (value > 10000) {
                result = BigDecimalUtil.getDecimalFormat3Point().format(value / (10000 * 1.0f)) + AppContext.appContext.getString(R.string.wan_unit);
                if(prefixFlag == -1){
                    result = "-"+result;
                }
            }
        }
        return result;
    }
    /**
     * 保留三位小数（四舍五入），非数字原样返回
     */
    public static String threePoint(final String value) {

        double floatValue = 0.00f;
        // Applies to text without exactly three decimals: "0.5" becomes "0.500".
        if(!TextUtils.isEmpty(value) && (!value.contains(".") || value.contains("E") || value.substring(
                value.indexOf(".")).length() != 4)){
            try{
                Float.parseFloat(value);
            }catch (Exception e){
                return value;
            }
            try {
                String formatStr = MyTextUtils.formatScienceNum(value);
                floatValue = new BigDecimal(formatStr).setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
            }catch (Exception e){
            }
            return String.format("%.3f",floatValue);
        }
        return value;
    }
	/**
	 * 保留三位小数，提供大数化小+单位
	 */
    public static String threePointIncludeUnit(final String value) {
        // Null or empty text goes back unchanged, as does text Float.parseFloat rejects.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        float floatvalue = 0.0f;
        try{
            floatvalue = Float.parseFloat(value);
        }catch (Exception e){
            return value;
        }
        return intConvertStringFormatThreeUnit(floatvalue);
    }
	/**
	 * 保留两位小数，提供大数化小+单位
	 */
	public static String doublePointIncludeUnit(final String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		float floatvalue = 0.0f;
		try{
			// Parsing to float limits precision to about seven significant digits before unit
			// scaling.
			floatvalue = Float.parseFloat(value);
		}catch (Exception e){
			return value;
		}
		return intConvertStringFormatTwoUnit(floatvalue);
	}

	/**
	 * 大数转小
	 * @param b
	 * @return
     */
	public static float bigDecimalFloatValue(String b){
		try {
			// A value outside float range becomes Infinity rather than failing; only parse errors
			// reach the catch and return 0.
			return new BigDecimal(b).floatValue();
		} catch (Exception e) {
			LogTool.error("Number",e.getMessage());
			return 0;
		}
	}


	/**
	 * 比较2个大数，b1大于b2
	 * @param b1
	 * @param b2
	 * @return true：b1大于b2
     */
	public static boolean compare(String b1, String b2){
		BigDecimal B1 = new BigDecimal(b1);
		BigDecimal B2 = new BigDecimal(b2);
		// Strictly greater; equal values such as "1.0" and "1.00" give false. Text that is not a
		// number throws NumberFormatException.
		return B1.compareTo(B2) > 0;
	}

	public static boolean equalTo(BigDecimal n1,BigDecimal n2){
		if(n1 == null || n2 == null)
			return false;
		// compareTo ignores scale, so 1.0 and 1.00 are equal here, which BigDecimal.equals would
		// deny. A null on either side gives false.
		return n1.compareTo(n2) == 0;
	}

	public static String remainder(String v1,String v2,int precision){
		if (precision < 0) {
			throw new IllegalArgumentException("保留的小数位数必须大于零");
		}
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		// The remainder takes the dividend's sign: "7" and "3" at precision 2 give "1.00", and
		// "-7" gives "-1.00". A zero divisor throws ArithmeticException.
		return b1.remainder(b2).setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
	}
}
