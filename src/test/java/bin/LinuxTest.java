/*
 * Redirects standard output into a buffer and checks that Linux.main prints "Shortcuts" and then
 * one "ARGUMENT:" line for each argument, in order.
 */
package bin;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LinuxTest {

	@Test
	public void printsShortcutsThenEachArgument() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		// an interrupt ends the five-second wait at once
		Thread.currentThread().interrupt();
		try {
			Linux.main(new String[] {"one", "two"});
		} finally {
			// Restoring in finally keeps later tests printing to the real console even if main
			// throws.
			System.setOut(out);
		}
		// Platform line separators are mapped to "\n" so the expected text matches on every
		// system.
		assertEquals("Shortcuts\nARGUMENT: one\nARGUMENT: two\n",
				buffer.toString().replace(System.lineSeparator(), "\n"));
	}
}
