package com.selsadex.google;

import static org.junit.Assert.*;

import com.selsadex.google.util.UrlSigner;

import org.junit.Test;

public class GoogleApiTest {

	@Test
	public void signerMatchesKnownAnswer() throws Exception {
		assertEquals("/maps/api/geocode/json?address=New+York&client=clientID&signature=chaRF2hTJKOScPr-RQCEhZbSzIE=",
				new UrlSigner("vNIXE0xscrmjlyV-12Nj_BvUPaw=", "clientID").signRequest("/maps/api/geocode/json", "address=New+York"));
	}
}
