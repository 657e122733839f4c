/*
 * Builds a device state one update behind the server and checks what the app's update step
 * deletes, resets and fetches. Setup stores updateCount 2 and records in the epidata preferences,
 * and copies three served videos into the external folder. It also writes an older data_en.xml
 * with renamed episodes. It then serves a copied tree in which every Xmls file writes
 * Episode_01.mp4 with a character reference, while the other folders link to the served ones.
 * toMenu runs the start, and the file, preference and request checks follow.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import com.ec.app.start.Host;
import com.ec.server.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The server's updateCount (3) is above the device's (2): the downloaded videos of the episodes
 * and scenes that updateCount.xml lists (episode 6, scene 4) are deleted and their records reset,
 * the others kept; the seven data files are fetched anew and the new ones are used.
 */
public class ContentUpdateTest extends AppTestBase
{
	/**
	 * The seven languages whose data files must each be fetched exactly once.
	 */
	private static final String[] LANGS = { "en", "es", "fr", "it", "de", "pt", "zh" };

	@Test
	public void higherCountDeletesTheListedVideosAndUsesTheNewData() throws Exception
	{
		Context app = Host.app();
		// commit writes synchronously, so the value is stored before the app starts.
		app.getSharedPreferences("ec", Context.MODE_PRIVATE).edit().putInt("updateCount", 2).commit();
		SharedPreferences records = app.getSharedPreferences("epidata", Context.MODE_PRIVATE);
		// The zero-based keys 0, 5 and 3 go with Episode_01, Episode_06 and BTS_04 below; non-zero
		// values make a reset to 0 visible.
		records.edit().putInt("enepisodeper0", 100).putInt("enepisodeper5", 100).putInt("enbehindSCNper3", 100).commit();
		// The app's folder on external storage, where downloaded videos live.
		String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + app.getPackageName();
		File kept = video(base + "/Episodes/en/Episode_01.mp4");
		File listed = video(base + "/Episodes/en/Episode_06.mp4");
		File listedScene = video(base + "/BTSs/en/BTS_04.mp4");
		// the data file of the last update, with other names
		File data = new File(app.getFilesDir(), "XML/data_en.xml");
		data.getParentFile().mkdirs();
		String bundled = new String(Files.readAllBytes(new File("src/main/assets/XML/data_en.xml").toPath()), StandardCharsets.ISO_8859_1);
		// Reading and writing as ISO-8859-1 maps each byte to one char and back, so only the
		// replaced text changes.
		Files.write(data.toPath(), bundled.replace("name=\"Episode ", "name=\"Old episode ").getBytes(StandardCharsets.ISO_8859_1));

		// the new data file writes the kept video's name with a character reference, which the
		// parser hands over in parts
		File root = Files.createTempDirectory("content").toFile();
		// The new tree is root/games/EC_APP/Xmls, next to links to the served folders.
		File served = new File("stubs/content/games/EC_APP"), copy = new File(root, "games/EC_APP/Xmls");
		copy.mkdirs();
		for(File f : served.listFiles())
			if(!f.getName().equals("Xmls"))
				Files.createSymbolicLink(new File(copy.getParentFile(), f.getName()).toPath(), f.getAbsoluteFile().toPath());
		for(File f : new File(served, "Xmls").listFiles())
			Files.write(new File(copy, f.getName()).toPath(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1)
					.replace(">Episode_01.mp4<", ">Episode&#95;01.mp4<").getBytes(StandardCharsets.ISO_8859_1));
		useServer(new ContentServer(root));

		MyScrollView menu = toMenu();
		// The two videos listed in updateCount.xml are gone; the first one, not listed, remains.
		assertFalse(listed.exists());
		assertFalse(listedScene.exists());
		assertTrue(kept.exists());
		assertEquals(0, records.getInt("enepisodeper5", -1));
		assertEquals(0, records.getInt("enbehindSCNper3", -1));
		assertEquals(100, records.getInt("enepisodeper0", -1));
		// The stored count is now the server's 3.
		assertEquals(3, app.getSharedPreferences("ec", Context.MODE_PRIVATE).getInt("updateCount", -1));
		for(String lang : LANGS)
		{
			assertEquals(lang, 1, host.server.getRequests("/Xmls/data_" + lang + ".xml").size());
			assertTrue(lang, new File(app.getFilesDir(), "XML/data_" + lang + ".xml").isFile());
		}

		host.tap(menu.findViewById(100));
		host.waitFor("the episode list", () -> shownText("Episode 8") != null, 100, 30000);
		// The heading reads "Episode 1", not "Old episode 1", so the fetched data replaced the
		// older file.
		assertEquals("Episode 1", ((TextView) menu.findViewById(Constant.BASE_ID_EPI_HEADING)).getText().toString());
		// Delete on the first row shows the kept video is matched by name, though the data file
		// split that name around a character reference.
		assertEquals("the kept video", "Delete", ((TextView) menu.findViewById(Constant.BASE_ID_EPI_DOWN_PROBUTTON_HEADING)).getText().toString());
	}

	/** A downloaded video: the server's file at its place under the external folder. */
	private static File video(String path) throws Exception
	{
		File f = new File(path);
		f.getParentFile().mkdirs();
		String name = f.getName();
		// Scene videos are served under bts, episodes under episodes, both in the en folder of
		// lowGeneration.
		String served = name.startsWith("BTS") ? "bts" : "episodes";
		Files.copy(new File("stubs/content/games/EC_APP/Videos/" + served + "/lowGeneration/en/" + name).toPath(), f.toPath());
		return f;
	}
}
