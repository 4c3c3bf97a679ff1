package com.ralrano;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrano.center.VolunteerLogin;
import com.ralrano.volunteer.VolunteerMainActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.VolunteerServer;

/** Runs the stand-in server on its sample data around each test, and waits for the app's replies. */
public class AppRule extends ExternalResource {
	private VolunteerServer server;

	@Override
	protected void before() throws Throwable {
		server = new VolunteerServer(Paths.get("stubs/volunteer-data.tsv")).start();
		VolunteerMainActivity.VolunteerIsLogin = false;
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** The toast shown last, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Texts of a list row's view with the given id, as the user sees them. */
	public static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a list row, or the "more" row past the data rows. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Logs in through the login screen, asked for by turnTo, and waits until it closes. */
	public static VolunteerLogin logIn(String name, String password, String turnTo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolunteerLogin.class)
				.putExtra("turntoactivity", turnTo);
		VolunteerLogin login = Robolectric.buildActivity(VolunteerLogin.class, intent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.volunteer_login).performClick();
		settle();
		return login;
	}

	/** Waits until every "loading" dialog has closed and the replies behind them are handled. */
	public static void settle() {
		waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		pause(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			pause(20);
		}
	}
}
