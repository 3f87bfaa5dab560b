package com.ixtevo.api.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Runs commands through sh, or through su once getRoot() has found that su runs as root.
 */
public class Shell {

	private boolean mRootShell = false;

	public boolean getRoot() {
		// A zero exit status is not enough: su must also print uid=0 first. Any failed check sets
		// the flag back to false, so later calls go through sh.
		Command cmd = run("su", "id");
		mRootShell = cmd.exitStatus == 0 && cmd.output.length > 0
				&& cmd.output[0].contains("uid=0");
		return mRootShell;
	}

	public boolean isRootShell() {
		return mRootShell;
	}

	/**
	 * cmd may hold several lines; the exit status is that of the last one.
	 */
	public Command execute(String cmd) {
		// The shell is chosen on each call, so getRoot affects only the calls made after it.
		return run(mRootShell ? "su" : "sh", cmd);
	}

	private Command run(String shell, String script) {
		Command cmd = new Command();
		try {
			Process process = new ProcessBuilder(shell)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			OutputStream stdin = process.getOutputStream();
			stdin.write((script + "\n").getBytes());
			// Closing stdin ends the script, so the shell exits. Reading all output before waitFor
			// keeps a full pipe from stalling it.
			stdin.close();
			ArrayList<String> lines = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			cmd.exitStatus = process.waitFor();
			cmd.output = lines.toArray(new String[lines.size()]);
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		return cmd;
	}
}
