/*
 * Checks the SPHSecurity singleton. AES-256 and SEED must round-trip every message, from two bytes
 * to multi-block Korean text. AES must also match a fixed ciphertext and give null for input that
 * is not Base64, and MD5 and SHA-1 must come out as lowercase hex.
 */
package com.selsadex.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class SPHSecurityTest {

	private static final String[]	MESSAGES	= { "ab", "0123456789abcdef", "20261216|user01|3F and more than one block", "한글 문자열은 열여섯 바이트를 넘는다" };

	@Test
	public void aesRoundTrips() {
		SPHSecurity security = SPHSecurity.getInstance();
		for (String message : MESSAGES) {
			String cipher = security.encryptionAES256(message);
			assertNotEquals(message, cipher);
			assertEquals(message, security.decryptionAES256(cipher));
		}
		assertEquals("aF2TNLD2U6CBRUzJ6+JC+w==", security.encryptionAES256("interop check"));
		assertNull(security.decryptionAES256("not base64 !!"));
	}

	@Test
	public void seedRoundTrips() {
		SPHSecurity security = SPHSecurity.getInstance();
		for (String message : MESSAGES) {
			String cipher = security.encryptionSeed(message);
			// 32 hex characters are one 16-byte block, so even "ab" yields at least one full
			// block.
			assertTrue(cipher.matches("([0-9a-f]{32})+"));
			assertEquals(message, security.decryptionSeed(cipher));
		}
	}

	@Test
	public void digestsAreStandardHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SPHSecurity.getInstance().encryptionMD5("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SPHSecurity.getInstance().encryptionSHA1("abc"));
	}
}
