/*
 * Walks from the launcher to the menu, opens the about screen with the info button and checks that
 * its lines are shown. It then checks that the roll carries the first line from outside the box
 * into it, and that BACK returns to the menu with the about flag cleared. inBox places a line by
 * the running animation's matrix rather than by layout alone, since a view animation moves
 * drawing, not layout.
 */
package com.ec.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.ec.app.start.Host;

import org.junit.Test;

/**
 * The menu's info button shows AboutActivity with about_en.xml's lines, the last one ending
 * with the app's version name, rolling up through the box; BACK returns to the menu, which
 * doesn't open it again.
 */
public class AboutTest extends AppTestBase
{
	@Test
	public void infoButtonShowsAboutLinesAndVersion() throws Exception
	{
		MyScrollView menu = toMenu();
		host.tap(menu.findViewById(Constant.INFO_BUTTON));
		assertTrue(host.top() instanceof AboutActivity);
		String version = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0).versionName;
		for(String line : new String[] { "About", "Credits", "Studio", "Version " + version })
			assertNotNull(line, shownText(line));

		// the credits roll: the first line starts below the box and comes up into it
		TextView first = shownText("About");
		View lines = (View) first.getParent();
		View box = (View) lines.getParent();
		// Just after opening, the first line must still lie outside the box. The wait then polls
		// until the roll brings it in.
		assertFalse(inBox(first, lines, box));
		host.waitFor("the first line in the box", () -> inBox(first, lines, box), 200, 30000);

		host.pressKey(KeyEvent.KEYCODE_BACK);
		host.step(500);
		assertTrue(host.top() instanceof MyScrollView);
		assertFalse(menu.isAboutActivityRunning);
		assertTrue(Host.shown(menu.findViewById(Constant.INFO_BUTTON)));
	}

	/** The line, moved as the lines' animation has them now, lies within the box. */
	private static boolean inBox(View line, View lines, View box)
	{
		Animation roll = lines.getAnimation();
		// With no animation set, no roll is under way, and that counts as outside the box.
		if(roll == null)
			return false;
		Transformation t = new Transformation();
		// Sampling at the animation clock's current time gives the transform as it is drawn now.
		roll.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// The line's top inside the box is the lines' top, plus the line's top within them, plus
		// the roll's vertical shift, minus the box's scroll. For example, 0 + 20 + 300 - 0 = 320
		// fails in a box 300 high.
		float top = lines.getTop() + line.getTop() + m[Matrix.MTRANS_Y] - box.getScrollY();
		return top >= 0 && top + line.getHeight() <= box.getHeight();
	}
}
