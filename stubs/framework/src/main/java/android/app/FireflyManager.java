/*
 * Stand-in for the board firmware's android.app.FireflyManager, the "firefly_service" system
 * service that AOSP lacks. It powers nothing off and turns no screen: it keeps what it is told,
 * so that a caller can read it back.
 */
package android.app;

import java.util.ArrayList;
import java.util.List;

public class FireflyManager {

	// every call but getRotation, in order: "shutdown true", "reboot false null", "sleep", ...
	public final List<String> calls = new ArrayList<String>();
	private int mRotation = 0;

	public void shutdown(boolean confirm) {
		calls.add("shutdown " + confirm);
	}

	public void reboot(boolean confirm, String reason) {
		calls.add("reboot " + confirm + " " + reason);
	}

	public void sleep() {
		calls.add("sleep");
	}

	public void setRotation(int rotation) {
		calls.add("setRotation " + rotation);
		mRotation = rotation;
	}

	public int getRotation() {
		return mRotation;
	}

	public void thawRotation() {
		calls.add("thawRotation");
	}

	public void setStatusBar(boolean show) {
		calls.add("setStatusBar " + show);
	}
}
