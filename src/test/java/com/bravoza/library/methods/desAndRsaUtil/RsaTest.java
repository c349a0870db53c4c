package com.bravoza.library.methods.desAndRsaUtil;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A key pair that the helper makes: its strength, and a text encrypted with its public key and read back. */
@RunWith(RobolectricTestRunner.class)
public class RsaTest {

	@Test
	public void aNewKeyPairHas2048BitsAndCarriesAText() {
		Rsa rsa = new Rsa();
		KeyPair pair = rsa.getKeyPair();
		assertEquals(2048, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
		String sent = rsa.encrypt("123456", Base64.encode(pair.getPublic().getEncoded()));
		assertEquals("123456", rsa.decrypt(sent, Base64.encode(pair.getPrivate().getEncoded())));
	}
}
