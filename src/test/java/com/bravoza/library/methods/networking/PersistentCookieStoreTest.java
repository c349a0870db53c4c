/*
 * Checks that the cookie store writes to storage shared by every instance on the same application:
 * each check builds a fresh store, as a restarted app would, and reads what an earlier one added,
 * replaced, deleted or cleared.
 */
package com.bravoza.library.methods.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

	@Test
	public void sessionCookieOutlivesTheStoreAndLoginReplacesIt() {
		new PersistentCookieStore(RuntimeEnvironment.getApplication()).addCookie(cookie("first", null));

		// A new instance, as after a restart, still holds the session cookie (it has no expiry).
		PersistentCookieStore restarted = new PersistentCookieStore(RuntimeEnvironment.getApplication());
		// single fails unless exactly one cookie is stored, which also proves that the replacement
		// below adds no second cookie.
		Cookie session = single(restarted);
		assertEquals("ASP.NET_SessionId", session.getName());
		assertEquals("first", session.getValue());
		assertEquals("api.studyhub.example", session.getDomain());
		assertEquals("/", session.getPath());
		assertNull(session.getExpiryDate());

		// The same name, domain and path replaces the old value instead of adding a second cookie.
		restarted.addCookie(cookie("second", null));
		assertEquals("second", single(new PersistentCookieStore(RuntimeEnvironment.getApplication())).getValue());
	}

	@Test
	public void deletedExpiredAndClearedCookiesStayGoneAfterARestart() {
		PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
		store.addCookie(cookie("session", null));
		// A null cookie must be taken without throwing before the real deletion that follows.
		store.deleteCookie(null);
		store.deleteCookie(cookie("session", null));
		assertTrue(new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().isEmpty());

		store.addCookie(cookie("session", null));
		// Adding the same cookie with an expiry one second in the past removes the stored one
		// instead of saving it.
		store.addCookie(cookie("session", new Date(System.currentTimeMillis() - 1000)));
		assertTrue(new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().isEmpty());

		store.addCookie(cookie("session", new Date(System.currentTimeMillis() + 3600000)));
		// Clearing through a different instance must also empty what later instances load.
		new PersistentCookieStore(RuntimeEnvironment.getApplication()).clear();
		assertTrue(new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().isEmpty());
	}

	/**
	 * Every cookie here has the same name, domain and path, so they all count as one cookie; only
	 * the value and expiry vary, and a null expiry makes it a session cookie.
	 */
	private static BasicClientCookie cookie(String value, Date expiry) {
		BasicClientCookie cookie = new BasicClientCookie("ASP.NET_SessionId", value);
		cookie.setDomain("api.studyhub.example");
		cookie.setPath("/");
		cookie.setExpiryDate(expiry);
		return cookie;
	}

	private static Cookie single(PersistentCookieStore store) {
		List<Cookie> cookies = store.getCookies();
		assertEquals(1, cookies.size());
		return cookies.get(0);
	}
}
