package org.drabenix.omuddi;

/**
 * The debug console that OmnisUDDI opens when a logging flag is set; each line goes to standard
 * output.
 */
public class ThreadConsole {
	/**
	 * Reads System.out at each call, so a swapped-in stream catches the lines.
	 */
	public void println(String line) {
		System.out.println(line);
	}
}
