package com.ralrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrano.volunteer.VolunteerMainActivity;
import com.ralrano.volunteer.VolunteerWelcome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public AppRule app = new AppRule();

	@Test
	public void welcomeOpensMainMenuAfterASecondAndCloses() {
		long start = System.currentTimeMillis();
		VolunteerWelcome welcome = Robolectric.setupActivity(VolunteerWelcome.class);
		AppRule.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - start >= 1000);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(VolunteerMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
