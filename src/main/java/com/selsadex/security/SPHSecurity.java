/*
 * Exposes one process-wide entry point for encrypting and decrypting strings with Seed or AES256,
 * and for digesting strings with MD5 or SHA1. One lazily created instance reads the key from a
 * system property when it is constructed. Every cipher call builds a new module object from that
 * key, so calls share no cipher state. Checked exceptions from the modules are printed, and the
 * method then returns null instead of propagating them.
 */
package com.selsadex.security;

import com.selsadex.security.modules.AES256;
import com.selsadex.security.modules.MD5;
import com.selsadex.security.modules.SHA1;
import com.selsadex.security.modules.Seed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SPHSecurity {

	/**
	 * Read only once, in the constructor, so changing the system property later has no effect on
	 * an instance that already exists.
	 */
	private String 		key = null;
	/**
	 * Declared volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile SPHSecurity	instance;
	
	
	private SPHSecurity(){
		// 운영 키는 시스템 속성 selsadex.security.key 로 지정한다 (32 byte)
		key = System.getProperty("selsadex.security.key", "YOUR_32_BYTE_SECRET_KEY_HERE_000");
	}

	public static SPHSecurity getInstance(){

		if(instance == null){
			synchronized (SPHSecurity.class) {
				// This second null check, made inside the lock, stops two threads that both saw
				// null from each creating an instance.
				if(instance == null)
					instance = new SPHSecurity();
			}
		}
		return instance;
	}
	
	/**
	 * AES256 객체를 생성하여 반환한다.
	 * */
	private AES256 createAES256(){
		
		AES256 aes256 = null;
		
		try {
			// If this constructor throws UnsupportedEncodingException, the trace is printed and
			// the method returns null.
			aes256 = new AES256(key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return aes256;
	}
		
	/**
	 * Seed 객체를 생성하여 반환한다.
	 * */
	private Seed createSeed(){
		
		Seed seed = new Seed(key);
		
		return seed;
	}
	
	/**
	 * SHA1 객체를 생성하여 반환한다.
	 * */
	private SHA1 createSHA1(){
		
		SHA1 sha1 = new SHA1();
		
		return sha1;
	}
	
	/**
	 * Seed 방식으로 암호화 한 문자열을
	 * 복호화 하여 반환한다.
	 * */
	public String decryptionSeed(String message){
		
		Seed seed = createSeed();
		
		// Seed.decryption returns null for empty input and returns a one-character input
		// unchanged.
		String decryptionString = seed.decryption(message);
		
		return decryptionString;
	}
	
	public String encryptionSeed(String message){
		
		Seed seed = createSeed();
		
		String encryptionString = seed.encryption(message);
		
		return encryptionString;
	}
	
	public String decryptionAES256(String message){
		
		AES256 aes256 = createAES256();
		// Stays null when any of the caught exceptions occurs, so callers must read null as
		// failure.
		String decryptionString = null;
		
		try {
			decryptionString = aes256.decryption(message);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		return decryptionString;
	}

	public String encryptionAES256(String message){
		
		// Each call builds a new AES256 object from the same key.
		AES256 aes256 = createAES256();
		String encryptionString = null;
		
		try {
			encryptionString = aes256.encryption(message);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		return encryptionString;
	}
	
	public String encryptionMD5(String message){
		
		String encryptionString = null;
		
		try {
			// MD5.encryption is static, so no module object is created here, unlike the other
			// methods.
			encryptionString = MD5.encryption(message);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return encryptionString;
	}
	
	public String encryptionSHA1(String message){
		
		SHA1 sha1 = createSHA1();
		String encryptionString = null;
		
		try {
			// The result stays null if the algorithm is unavailable.
			encryptionString = sha1.encryption(message);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return encryptionString;
	}
	
	
}
