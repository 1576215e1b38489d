/*
 * Encrypts strings with the Seed256 block cipher in 16-byte blocks and renders the ciphertext as
 * hex text. Each block is processed on its own with the same round key. Decryption reverses this:
 * it parses hex pairs, decrypts each block, and strips the ANSI X9.23 padding via AnsiX923Padding.
 * The key text's UTF-8 bytes are expanded by Seed256.SeedRoundKey on every call, so an instance
 * holds only that text. In both directions, empty input yields null and one-character input is
 * returned as is.
 */
package com.selsadex.security.modules;

import com.selsadex.security.seed.AnsiX923Padding;
import com.selsadex.security.seed.Seed256;
import com.selsadex.security.util.SecurityUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Seed {

	private String seedKey = null;
	/**
	 * Length of the int round-key array that Seed256.SeedRoundKey fills.
	 */
	private int SEED_KEY_SIZE = 48;
	/**
	 * Block size in bytes; plaintext and ciphertext are both handled in units of this size.
	 */
	private int SEED_TEXT_SIZE = 16;

	public Seed(String seedKey) {
		this.seedKey = seedKey;
	}

	/**
	 * 패스워드를 암호화 한다.
	 * 
	 * @param password
	 * @return
	 */
	private byte[] encrypt(byte[] password) {

		int pdwRoundKey[] = new int[SEED_KEY_SIZE];
		// encrypted password
		byte[] pbCipher = new byte[SEED_TEXT_SIZE];

		// The round keys are rebuilt for each block, because encryption calls this once per block.
		Seed256.SeedRoundKey(pdwRoundKey, seedKey.getBytes(StandardCharsets.UTF_8));
		// The output is always a new 16-byte array.
		Seed256.SeedEncrypt(password, pdwRoundKey, pbCipher);

		return pbCipher;
	}

	/**
	 * 패스워드를 암호화 한다.
	 * 
	 * @param password
	 * @return
	 */
	private byte[] encrypt(String password) {
		return encrypt(password.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Decrypts the cipher bytes block by block and strips the ANSI X9.23 padding.
	 * 
	 * @param hash
	 * @return
	 */
	private String decrypt(byte[] hash) {

		byte[] result = new byte[hash.length];
		int pdwRoundKey[] = new int[SEED_KEY_SIZE];

		Seed256.SeedRoundKey(pdwRoundKey, seedKey.getBytes(StandardCharsets.UTF_8));

		byte[] temp = new byte[SEED_TEXT_SIZE];
		byte[] temp2 = new byte[SEED_TEXT_SIZE];

		int loop = 0;
		// Input of at most 16 bytes is decrypted as one block, and loop stays 0.
		if (hash.length <= SEED_TEXT_SIZE) {
			Seed256.SeedDecrypt(hash, pdwRoundKey, result);
		} else {
			// Example: 32 cipher bytes give loop = 2, covering bytes 0–15 and 16–31.
			loop = (int) Math.ceil((double) hash.length / SEED_TEXT_SIZE);
			for (int i = 0; i < loop; i++) {
				for (int j = 0; j < SEED_TEXT_SIZE; j++) {
					temp2[j] = hash[i * SEED_TEXT_SIZE + j];
				}
				Seed256.SeedDecrypt(temp2, pdwRoundKey, temp);
				for (int j = 0; j < temp.length; j++) {
					result[(i * SEED_TEXT_SIZE) + j] = temp[j];
				}
			}
		}

		// Makes removePadding receive the total length of 16 × blocks, for example 16 on the
		// single-block path.
		if (loop == 0)
			loop = 1;
		result = AnsiX923Padding.removePadding(result, SEED_TEXT_SIZE * loop);
		return new String(result, 0, result.length, StandardCharsets.UTF_8);
	}

	/**
	 * <pre>
	 * 암호화된 패스워드를 복호화 한다.
	 * </pre>
	 * 
	 * @param hash
	 * @return
	 */
	public String decryption(String hash) {

		if (SecurityUtil.isEmpty(hash))
			return null;
		if (hash.length() == 1)
			return hash;

		// An odd trailing hex digit is ignored, because the length is halved with integer
		// division.
		byte[] hashArray = new byte[hash.length() / 2];
		int count = 0;
		for (int i = 0; i < hashArray.length * 2; i += 2) {
			// Each pair decodes to 0–255. For example, "ff" becomes 255, which the byte cast turns
			// into -1.
			hashArray[count] = (byte) Integer.parseInt(String.valueOf(Long.decode("0x" + hash.substring(i, i + 2))));
			count++;
		}

		return decrypt(hashArray);
	}

	/**
	 * <pre>
	 * 패스워드를 the Seed 방식으로 암호화 한다.
	 * </pre>
	 * 
	 * @param password
	 * @return
	 */
	public String encryption(String password) {

		if (SecurityUtil.isEmpty(password))
			return null;
		if (password.length() == 1)
			return password;

		byte[] pwdByte = password.getBytes(StandardCharsets.UTF_8);

		// Example: 20 UTF-8 bytes give loop = 2 and a 32-byte result.
		int loop = (int) Math.ceil((double) pwdByte.length / SEED_TEXT_SIZE);
		int end = 0;
		int term = SEED_TEXT_SIZE;
		// encrypted password
		byte[] result = new byte[SEED_TEXT_SIZE * loop];
		byte[] temp = new byte[SEED_TEXT_SIZE];

		// Input of up to 16 bytes becomes a single padded block.
		if (pwdByte.length <= SEED_TEXT_SIZE) {
			temp = encrypt(AnsiX923Padding.addPadding(password.getBytes(StandardCharsets.UTF_8), SEED_TEXT_SIZE));
			for (int j = 0; j < temp.length; j++) {
				result[j] = temp[j];
			}
		} else {

			for (int i = 0; i < loop; i++) {
				// True only on the last pass, which holds the remaining 1–16 bytes and pads them
				// to 16. With 20 bytes, for example, the second pass pads bytes 16–19.
				if ((pwdByte.length - end) <= SEED_TEXT_SIZE) {

					term = pwdByte.length - end;
					temp = encrypt(AnsiX923Padding.addPadding(Arrays.copyOfRange(pwdByte, i * SEED_TEXT_SIZE, i * SEED_TEXT_SIZE + term), SEED_TEXT_SIZE));
					for (int j = 0; j < temp.length; j++) {
						result[i * SEED_TEXT_SIZE + j] = temp[j];
					}

				} else {
					// Full blocks before the last one are encrypted without padding.
					temp = encrypt(Arrays.copyOfRange(pwdByte, i * SEED_TEXT_SIZE, i * SEED_TEXT_SIZE + term));

					for (int j = 0; j < temp.length; j++) {
						result[i * SEED_TEXT_SIZE + j] = temp[j];
					}

				}

				// After each pass, end equals (i + 1) × 16, the start of the next block.
				end += SEED_TEXT_SIZE;

			}
		}

		// byte array to String
		String resultHash = "";
		
		// Each byte is masked to 0–255, turned into hex, and passed to SecurityUtil.addZero with
		// width 2, matching the two-character pairs that decryption parses.
		for (byte hash : result)
			resultHash += SecurityUtil.addZero(Integer.toHexString(0xFF & hash), 2);
		return resultHash;
	}
}
