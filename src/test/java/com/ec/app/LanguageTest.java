/*
 * Goes from the language picker through every language button, matching Host.LANGUAGE_BUTTONS to
 * Host.LANGUAGES by index and reopening the picker from the splash each time. assertLanguage
 * checks the language in three places: the stored "AppLanguage" preference, the default locale and
 * the splash's resource configuration.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.ec.app.start.Host;

import java.util.Locale;

import org.junit.Test;

/**
 * The language picker. BACK on a first start stores English; the splash's language button
 * opens the picker again, where each of the seven buttons applies its language (locale, stored
 * "AppLanguage", the splash's texts) and BACK keeps the stored one.
 */
public class LanguageTest extends AppTestBase
{
	@Test
	public void eachButtonAppliesItsLanguageAndBackKeepsTheStoredOne() throws Exception
	{
		toLanguagePicker();
		// BACK on a first start still stores a language, which must be English.
		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.waitFor("the splash", () -> Host.splashTakesTap(host.top()), 100, 30000);
		assertLanguage("en");

		for(int i = 0; i < Host.LANGUAGES.size(); i++)
		{
			openPicker();
			host.tap(host.top().findViewById(Host.LANGUAGE_BUTTONS[i]));
			assertLanguage(Host.LANGUAGES.get(i));
		}
		openPicker();
		host.pressKey(KeyEvent.KEYCODE_BACK);
		// The final BACK keeps the last language applied, so this holds only while zh is the last
		// entry of Host.LANGUAGES.
		assertLanguage("zh");
	}

	private void openPicker()
	{
		host.tap(host.top().findViewById(Constant.LANG_SEL_BUTTON));
		assertTrue(host.top() instanceof LanguageSel);
	}

	/** The splash shows again, with its texts, in the language stored and set. */
	private void assertLanguage(String lang)
	{
		MyScrollView splash = (MyScrollView) host.top();
		assertEquals(lang, splash.getSharedPreferences("ec", Context.MODE_PRIVATE).getString("AppLanguage", null));
		assertEquals(lang, Locale.getDefault().getLanguage());
		assertEquals(lang, splash.getResources().getConfiguration().locale.getLanguage());
		assertNotNull(shownString(R.string.TAP_MSG));
		// French is the only language checked against a literal text.
		if(lang.equals("fr"))
			assertNotNull(shownText("Touchez l'\u00e9cran pour commencer"));
		assertTrue(Host.shown(splash.findViewById(Constant.LANG_SEL_BUTTON)));
		assertTrue(Host.splashTakesTap(splash));
	}
}
