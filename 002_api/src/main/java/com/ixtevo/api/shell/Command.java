package com.ixtevo.api.shell;

/**
 * The result of one command that Shell ran.
 */
public class Command {

	// -1 until a command has run
	public int exitStatus = -1;

	// the command's standard output, one line an entry
	public String[] output = new String[0];
}
