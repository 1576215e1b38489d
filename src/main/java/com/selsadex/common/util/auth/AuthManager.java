/*
 * Builds, refreshes, verifies and unpacks text keys shaped "expireDate|authData|checksum".
 * expireDate is the current time to the millisecond, and checksum is a one-byte complement over
 * the UTF-8 bytes of everything before it, including the second "|". createAuthKey and
 * refreshAuthKey both build that text and then call calCheckSum(String), which runs
 * convertStringToHex, sumTotalHexCodeInList and calChecksumValue in turn. When isCrypto is set,
 * finished keys go through SPHSecurity encryptionAES256 and every reading method decrypts first,
 * so a key must be read by an instance with the same isCrypto setting that made it. Nothing here
 * compares the date with the clock; checkAuthKey tests only the checksum.
 */
package com.selsadex.common.util.auth;

import com.selsadex.common.util.Log;
import com.selsadex.security.SPHSecurity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 *
 * 인증 관리 클래스
 */
public class AuthManager {


    public static final int AUTH_SUCCESS   = 1;           // 유효한 인증인경우
    public static final int AUTH_FAIL      = -1;          // 인증이 틀린경우(인증키는 있지만 기간이 오래된 경우)
    public static final int AUTH_NODATA    = 2;           // 데이터 스키마 자체의 문제 혹은 데이터가 없는 경우
    public  static final int AUTH_PASS = 0;

    /**
     * Used twice: as the offset that forces two hex digits in convertStringToHex, and as the
     * modulus that folds the byte sum to one byte in calChecksumValue.
     */
    private final int BYTE_VALUE = 256;                       // 1byte - 8bit - 256
    /**
     * Parsed as hex to 255, the value the folded byte sum is subtracted from in calChecksumValue.
     */
    private final String UPPER_BIT = "FF";

    /**
     * Read by every public key method: true means keys are encrypted on output and decrypted
     * before any parsing.
     */
    boolean isCrypto = false;

    public boolean isCrypto() {
       return isCrypto;
    }


    /**
     *
     * 생성자
     * @throws UnsupportedEncodingException
     */
    public AuthManager() throws UnsupportedEncodingException {
        setCrypto(false);
    }

    public AuthManager( boolean isCrypto ) throws UnsupportedEncodingException {
        setCrypto(isCrypto);
    }


    public void setCrypto(boolean isCrypto) {
        this.isCrypto = isCrypto;
    }

    /**
     * Example without encryption: if getExpireDate gives D and authData is "s", the text "D|s|" is
     * summed and its checksum appended. A "|" inside authData adds fields, but parsing uses only
     * the first and last fields, so getAuthData still returns the data whole.
     */
    public String createAuthKey( String authData ) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // authKey 값은 expireDate + "|" + 세션값 + "|" + checksum 으로 만들어 진다
        StringBuffer sbAuthKey  = new StringBuffer();

        /*** AuthKey의 유효기간 ***/
        String expiredate = getExpireDate();

        sbAuthKey.append( expiredate );            // 현재 시간을 기준으로 추가 된다
        sbAuthKey.append( "|" );
        sbAuthKey.append( authData );               // authData : 세션정보
        sbAuthKey.append( "|" );
        Log.getInstance().printLog( this, "createAuthKey :  체크섬을 만들기 위한 인증키 정보 read" );

        /*** CheckSum 구하기 ***/
        String checkSum = calCheckSum( sbAuthKey.toString() );
        // The checksum is appended unpadded, so a complement below 0x10 adds one digit, e.g. "A"
        // rather than "0A", and checkAuthKey compares these exact strings.
        sbAuthKey.append( checkSum );

        /*** 인증 키 생성(암호화 된 키 인 경우 AES256으로 암호화 함)  ***/
        String authkey = sbAuthKey.toString();
        if( isCrypto ) {
            authkey = SPHSecurity.getInstance().encryptionAES256( authkey );
        }
        Log.getInstance().printLog( this, "createAuthKey : authkey created" );

        return authkey;
    }


    /**
     * Keeps only the auth data of the old key and wraps it in a fresh timestamp and checksum; the
     * old checksum is not checked here. getAuthData gets the key as received because it decrypts
     * by itself when isCrypto is set.
     */
    public String refreshAuthKey(String oldAuthKey) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        StringBuffer sbNewAuthKey = new StringBuffer();

        /*** 기존 AuthKey와 동일 구조로 신규 AuthKey 생성 ***/
        /*** 신규 AuthKey에 포함될 문자열 생성을 위해 oldAuthKey를 분석 ***/

        String newExpireDate = getExpireDate();

        /*** 이전의 인증 정과 얻기 ***/
        String authData = getAuthData( oldAuthKey );

        /** 복호화 된 oldAuthKey 구하기 **/
        if( isCrypto ) {
            oldAuthKey = SPHSecurity.getInstance().decryptionAES256( oldAuthKey );
        }

        /*** 신규 AuthKey 생성 ***/
        sbNewAuthKey.append( newExpireDate );  // 현재 시간을 기준으로 추가 된다
        sbNewAuthKey.append( "|" );
        sbNewAuthKey.append( authData );  // authData : 세션정보
        // The trailing "|" stays in the summed text, matching createAuthKey, so checkAuthKey
        // accepts refreshed keys too.
        sbNewAuthKey.append( "|" );

        /*** 신규 AuthKey의 CheckSum 구하기 ***/
        String newCheckSumString = calCheckSum( sbNewAuthKey.toString() );
        sbNewAuthKey.append( newCheckSumString );
        String newAuthKey = sbNewAuthKey.toString();

        Log.getInstance().printLog( this, "refreshAuthKey : Old AuthKey read" );
        Log.getInstance().printLog( this, "refreshAuthKey : New AuthKey created" );
        if( isCrypto ) {
            // Encryption comes after the checksum, so the checksum always covers the plain text.
            newAuthKey = SPHSecurity.getInstance().encryptionAES256( newAuthKey );
        }
        Log.getInstance().printLog( this, "refreshAuthKey : 암호화된 New AuthKey created" );

        return newAuthKey;
    }


    /**
     * Returns true when the last "|"-separated field equals the checksum recomputed over
     * everything up to and including the last "|". Example with plain key "a|22": the summed text
     * "a|" gives 0x61 + 0x7C = 221, and 255 - 221 = 34 = "22", so it matches.
     */
    public boolean checkAuthKey( String authKey) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		if( isCrypto )
			authKey = SPHSecurity.getInstance().decryptionAES256( authKey );
        Log.getInstance().printLog( this, "checkAuthKey : 복호화된 oldAuthKey read" );

        String[] oldAuthKeyArray = authKey.split("\\|");
        String oldCheckSumString = oldAuthKeyArray[oldAuthKeyArray.length-1];
        Log.getInstance().printLog( this, "checkAuthKey :  oldCheckSumString : " + oldCheckSumString);

        /*** 기존 AuthKey에서 CheckSum 제거 후 신규 CheckSum 생성 ***/
        int checkSumTokenIndex = authKey.lastIndexOf("|");
        // The +1 keeps the final "|", since createAuthKey summed its text with that separator at
        // the end. A key with no "|" yields "" here, whose checksum is "FF", and the whole key is
        // then taken as the old checksum.
        String oldAuthData = authKey.substring( 0 ,  checkSumTokenIndex + 1 );

        Log.getInstance().printLog( this, "checkAuthKey :  체크섬제거 oldAuthData read" );
        // 기존 AuthData로 구한 CheckSum 값
        String newCheckSumString = calCheckSum( oldAuthData );
        Log.getInstance().printLog( this, "checkAuthKey : Old AuthData read" );
        Log.getInstance().printLog( this, "checkAuthKey : Old Checksum  : " + oldCheckSumString);
        Log.getInstance().printLog( this, "checkAuthKey : New Checksum  : " + newCheckSumString);
        // String equality is exact and case-sensitive, so only the uppercase, unpadded form from
        // calCheckSum matches.
        if( oldCheckSumString.equals( newCheckSumString ) ) {
            return true;
        } else {
            return false;
        }
    }


    /**
     *
     * 사용자 인증 정보를 가져온다
     * @param authKey
     * @return
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public String getAuthData( String authKey ) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
    	if( isCrypto ) {
            Log.getInstance().printLog( this, "getAuthData : 복호화전");
    		authKey = SPHSecurity.getInstance().decryptionAES256( authKey );
    	}

        Log.getInstance().printLog( this, "getAuthData : 사용자 인증정보를 가져오기 위해 바로 복호화한 뒤 authKey read" );
        /*** 기존 AuthKey의 유효기간 ***/
        String[] oldAuthKeyArray = authKey.split("\\|");
        String expiredateString = oldAuthKeyArray[0];
        String checkSumString = oldAuthKeyArray[oldAuthKeyArray.length-1];

        /*** 기존 AuthKey에서 CheckSum 제거 ***/
        int checkSumTokenIndex = authKey.lastIndexOf("|");
        String authData = authKey.substring( 0 ,  checkSumTokenIndex + 1 );

        Log.getInstance().printLog( this, "getAuthData : Checksum 제거 : authData read" );
        // replace removes every occurrence of the timestamp text, leaving e.g. "|s|" from "D|s|".
        authData = authData.replace( expiredateString, "" );
        Log.getInstance().printLog( this, "getAuthData : expiredateString 제거 : authData read" );
        // Strips the leading and trailing "|", so "|s|" becomes "s". A key without any "|" arrives
        // here as an empty string, and this call throws StringIndexOutOfBoundsException.
        authData = authData.substring( 1, authData.length() -1 );

        Log.getInstance().printLog( this, "getAuthData : authData read" );
        return authData;
    }


    /**
     * Returns the decrypted key without its checksum but with both separators, e.g. "D|s|" from
     * "D|s|22"; the checksum is not verified.
     */
    public String getAuthKeyNoAuth( String authKey ) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        if( isCrypto ) {
    		authKey = SPHSecurity.getInstance().decryptionAES256( authKey );
    	}

        // 체크섬 제거후 인증정보만 가져온다
        int checkSumTokenIndex = authKey.lastIndexOf("|");
        String authData = authKey.substring( 0 ,  checkSumTokenIndex + 1);
        Log.getInstance().printLog( this, "getAuthKeyNoAuth :  체크섬제거 oldAuthData read" );

        return authData;
    }


    /**
     * Checksum of the UTF-8 bytes of the text; "a|" gives "22", as traced in checkAuthKey, and
     * empty text sums to 0 and gives "FF".
     */
    public String calCheckSum( String authData ) {
        ArrayList<String> hexCodeList = convertStringToHex( authData );
        Log.getInstance().printLog( this, "calCheckSum : Hex Code List read" );


        String checksumValueForString = calCheckSum( hexCodeList );
        Log.getInstance().printLog( this, "calCheckSum : checksumValueForString : " +  checksumValueForString );
        return  checksumValueForString;
    }



    /**
     * Takes values already written in hex, e.g. {"61","7C"} also gives "22". Each element is
     * parsed base 16, so a null or non-hex element throws NumberFormatException.
     */
    public String calCheckSum( String[] hexCodeListSample ) {
        ArrayList<String> hexCodeList = new ArrayList<String>( Arrays.asList( hexCodeListSample ) );
        Log.getInstance().printLog( this, "calCheckSum : Hex Code List read" );

        String  checksumValueForString = calCheckSum( hexCodeList );
        Log.getInstance().printLog( this, "calCheckSum : checksumValueForString : " + checksumValueForString );

        return  checksumValueForString;
    }


    /**
     * Shared end of both overloads: it sums the hex values, folds the sum to one byte and renders
     * it as uppercase hex without leading zeros.
     */
    public String calCheckSum( ArrayList<String> hexCodeList ) {

        int totalHexcodeValue = sumTotalHexCodeInList( hexCodeList );
        Log.getInstance().printLog( this, "calCheckSum : Sum Total Hex Code Value (Int): " + totalHexcodeValue );
        Log.getInstance().printLog( this, "calCheckSum : Sum Total Hex Code Value (Hex): "+ Integer.toHexString( totalHexcodeValue ).toUpperCase() );

        int checksumValue = calChecksumValue( totalHexcodeValue );
        String  checksumValueForString = Integer.toHexString( checksumValue ).toUpperCase();
        Log.getInstance().printLog( this, "calCheckSum : Calculate Checksum Value (Int): " + checksumValue );
        Log.getInstance().printLog( this, "calCheckSum : Calculate Checksum Value (Hex): " +  checksumValueForString );
        return  checksumValueForString;
    }


    private ArrayList<String> convertStringToHex( String inputString ) {
        ArrayList<String> hexCodeList = new ArrayList<String>();
        byte[] inputBytes = inputString.getBytes( StandardCharsets.UTF_8 );

        for( int index = 0;  index < inputBytes.length; index++ ) {
            // The & 0xff turns Java's signed byte into 0 to 255, so a non-ASCII UTF-8 byte such as
            // 0xEA (-22 signed) also yields two digits, "EA".
            String hexCodeTemp = Integer.toString( (inputBytes[index] & 0xff) + BYTE_VALUE, 16 ).substring( 1 );     // ex) a = 0x61, 0x61 + 256 = 0x161 → 1 제거 → 61
            hexCodeTemp = hexCodeTemp.toUpperCase();                                                                  // 대문자로 변환
            hexCodeList.add( hexCodeTemp );
        }
        return hexCodeList;
    }


    private int sumTotalHexCodeInList( ArrayList<String> hexCodeList ) {
        int totalHexcodeValue = 0;

        for( int index = 0; index < hexCodeList.size(); index++ ) {
            String hexCodeTemp = hexCodeList.get( index );
            // The sum is a plain int with no masking, so the fold to one byte happens only once,
            // in calChecksumValue.
            totalHexcodeValue = totalHexcodeValue + Integer.valueOf( hexCodeTemp, 16 );
        }
        return totalHexcodeValue;
    }


    private int calChecksumValue( int totalHexcodeValue ) {
        // Example: a total of 300 leaves 44, and 255 - 44 = 211 = "D3"; an exact multiple of 256
        // leaves 0 and gives 255, "FF".
        int modularForTotalHexcodeValue = totalHexcodeValue % BYTE_VALUE;
        // For non-negative totals the result stays between 0 and 255.
        int checksumValue = Integer.valueOf( UPPER_BIT, 16 ) -  modularForTotalHexcodeValue;

        return  checksumValue;
    }


    /**
     * Returns the current local time with no offset added, as 17 digits from year to millisecond;
     * the formatter is created anew on each call.
     */
    private String getExpireDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );

        return simpleDateFormat.format( calendar.getTime() );
    }
}
