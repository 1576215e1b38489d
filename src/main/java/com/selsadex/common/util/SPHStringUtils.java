/*
 * String helpers layered on commons-lang StringUtils. They cover emptiness and Y-flag checks, mask
 * formatting, left and right padding, null-to-text conversion, splitting, digit extraction, random
 * strings and client IP lookup. The isEmpty and isNotEmpty overloads taking String are picked over
 * the inherited CharSequence ones for String arguments and treat only null and "" as empty, so " "
 * counts as non-empty. ObjectUtil relies on isNotEmpty before parsing comma-separated numbers.
 */
package com.selsadex.common.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class SPHStringUtils extends StringUtils{

    public static final String EMPTY = "";

    //isEmpty는 공백" "을 체크하지 않음
    public static boolean isNotEmpty(String str){
        if(str == null || str.isEmpty()){
            return false;
        }else{
            return true;
        }
    }

    public static boolean isEmpty(String str){
        return !isNotEmpty(str);
    }

    /**
     * Case-sensitive: "y" and "Yes" both give false.
     */
    public static boolean isEqualsY(String str) {
        if(str == null || str.isEmpty()){
            return false;
        }else{
            return "Y".equals(str);
        }
    }

    //숫자 형식 넘버
    public static String strFormat(String format, String orgStr){
        // Returns orgStr unchanged when either argument is empty or the format is shorter than the
        // input.
        if(isEmpty(format) || isEmpty(orgStr) || format.length() < orgStr.length()){
            return orgStr;
        }else{

            StringBuffer targetStr      = new StringBuffer();
            char[] orgFormat            = format.toCharArray();
            char[] orgStrChar           = orgStr.toCharArray();
            int idx                     = 0;


            // Each # takes the next input character and other format characters are copied. Format
            // ###-#### with 1234567 gives 123-4567. The loop stops once input runs out, so format
            // ##-## with 12 gives 12 with no trailing dash.
            for(char formatChar : orgFormat){

                if(idx >= orgStrChar.length){
                    break;
                }
                if(formatChar == '#'){
                    targetStr.append(orgStrChar[idx]);
                    idx++;
                }else{
                    targetStr.append(formatChar);
                }
            }

            // Input left over after the format's # slots is appended, so format ##- with 123 gives
            // 12-3.
            if(idx < orgStrChar.length){
                targetStr.append(orgStrChar, idx, orgStrChar.length - idx);
            }

            return targetStr.toString();
        }
    }

    //좌측 채움
    public static String fillString(String originalStr, String ch, int cipers){
        // A null originalStr throws NullPointerException. When cipers is below the length the
        // input is returned unchanged, whereas fillString2 returns null.
        int originalStrLength = originalStr.length();

        if (cipers < originalStrLength) {
            return originalStr;
        }

        int difference = cipers - originalStrLength;
        StringBuffer strBuf = new StringBuffer();
        // ch is repeated difference times whatever its length, so ("7","0",3) gives 007 but
        // ("7","ab",3) gives abab7.
        for(int i=0; i < difference; i++){
            strBuf.append(ch);
        }
        strBuf.append(originalStr);
        return strBuf.toString();
    }

    public static String removeCommaChar(String orgStr){
        return remove(orgStr, ',');
    }

    public static String removeMinusChar(String orgStr){
        return remove(orgStr, '-');
    }

    //"null" 문자열은 빈 문자열로 처리
    public static String convertIsNull(Object orgStr){
        if(orgStr == null){
            return "";
        }else{

            String simpleClassName = orgStr.getClass().getSimpleName();

            switch (simpleClassName) {
                case "BigDecimal":
                case "Integer":
                case "Long":
                case "Float":
                case "Double":
                case "Short":
                case "Byte":
                    return orgStr.toString();
                case "String":
                    // The check runs before trimming, so " null " is not matched and comes back as
                    // null text after trim, while "NULL" becomes "".
                    if ("null".equals(((String)orgStr).toLowerCase())){
                        return "";
                    }
                    else{
                        return ((String) orgStr).trim();
                    }
                // Any type not listed, such as Boolean or a date, becomes "".
                default:
                    return "";
            }
        }
    }

    public static List<String> splitToList(String orgStr, String separator){
        List retList = new ArrayList();

        // Empty input gives null, but an empty separator gives a one-element list holding the
        // whole input.
        if(isEmpty(orgStr)){
            return null;
        }

        if(isEmpty(separator)){
            retList.add(orgStr);
            return retList;
        }

        // StringUtils.split treats each separator character as a delimiter and drops empty tokens,
        // so "a,,b" with "," gives [a, b].
        String[] splitStr = StringUtils.split(orgStr, separator);

        return new ArrayList(Arrays.asList(splitStr));
    }

    public static String strToNumberStr(String strPhone){
        if(isEmpty(strPhone)){
            return strPhone;
        }
        char[] srcPhone = strPhone.toCharArray();

        StringBuffer convertPhone = new StringBuffer();

        for(char ch : srcPhone){
            //숫자만 치환
            if((ch >= 48 && ch <= 57)){
                convertPhone.append(ch);
            }
        }

        return convertPhone.toString();
    }

    public static String randomStr(String type, int size){
        if(isEmpty(type)){
            return "";
        }
        StringBuffer retBuffer  = new StringBuffer();
        String[] arrType        = StringUtils.split(type, "|");
        int max                 = 0;
        int intType             = 0;

        //type을 플래그로 사용
        for(int i=0; i<arrType.length; i++){
            switch(arrType[i]){
                case "Number":
                    max += 10;
                    intType += 1;
                    break;
                case "UChar":
                    max += 26;
                    intType += 2;
                    break;
                case "LChar":
                    max += 26;
                    intType += 4;
                    break;
                default:
                    break;
            }
        }

        if(intType ==0){
            return "";
        }

        SecureRandom rnd = new SecureRandom();

        for(int i=0; i<size; i++){
            char  inputChar = ' ';
            // intRnd is mapped into the enabled alphabets in order: digits, then uppercase, then
            // lowercase. With Number|LChar, max is 36 and intType 5, so 0-9 give digits, and 10-35
            // skip the uppercase branch and give 'a' to 'z' via intRnd+97-10.
            int intRnd = rnd.nextInt(max);

            if((1 & intType) > 0 && intRnd < 10){
                inputChar = (char)(intRnd + 48);
            }else if((2 & intType) > 0 && intRnd < 26 + (1 & intType) *10){
                inputChar = (char)(intRnd + 65 - (1 & intType) *10);
            }else if((4 & intType) > 0 && intRnd < 26 + (1 & intType) *10 + ((2 & intType) >> 1) * 26){
                inputChar = (char)(intRnd + 97 - (1 & intType) *10 - ((2 & intType) >> 1) * 26);
            }
            retBuffer.append(inputChar);
        }

        return retBuffer.toString();

    }

    /**
     * Unlike convertIsNull, any type is converted with toString, and the text "null" is kept.
     */
    public static String isNullToString(Object object){
        String string = "";
        if(object != null){
            string = object.toString().trim();
        }
        return string;
    }

    /**
     * 문자열우측으로 채움
     * @param originalStr
     * @param ch
     * @param cipers
     * @return 채운 문자열, cipers가 원문 길이보다 작으면 null
     */
    public static String fillString2(String originalStr, String ch, int cipers){

        // A null originalStr throws NullPointerException. ("7","0",3) gives 700.
        int originalStrLength = originalStr.length();
        if (cipers < originalStrLength) {
            return null;
        }

        int difference = cipers - originalStrLength;
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(originalStr);

        for(int i=0; i < difference; i++){
            strBuf.append(ch);
        }

        return strBuf.toString();
    }

    /**
     * int Val-1 (0이면 0)
     * @param val
     * @return int
     */
    public static int subtractValue(int val){
        // Only zero is held; negative values still drop, so -1 gives -2.
        if(val == 0){
            return val;
        }else{
            return val -1;
        }
    }

    /**
     * 클라이언트IP
     * @param request
     * @return
     */
    public static String getClientIp(HttpServletRequest request){

        // Headers are tried in order and the first non-null one wins, so a present but empty
        // header is returned as is. A forwarded header holding a comma-separated chain is returned
        // whole. getRemoteAddr is used only when no header is present.
        String clientIp = request.getHeader("X-FORWARDED-FOR");
        if (clientIp == null)
            clientIp = request.getHeader("Proxy-Client-IP");
        if (clientIp == null)
            clientIp = request.getHeader("WL-Proxy-Client-IP"); // 웹로직
        if (clientIp == null)
            clientIp = request.getHeader("HTTP_CLIENT_IP");
        if (clientIp == null)
            clientIp = request.getHeader("HTTP_X_FORWARDED_FOR");
        if (clientIp == null)
            clientIp = request.getRemoteAddr();

        return clientIp;
    }

}
