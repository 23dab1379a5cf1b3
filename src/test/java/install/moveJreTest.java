/*
 * Tests the moveJre installer dialog through its static main, its copy method and its Continue
 * button, using a TemporaryFolder for every file tree. The tests read the dialog's package-visible
 * fields directly. Continue runs the copy on another thread, so those tests poll with a ten-second
 * limit before asserting.
 */
package install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class moveJreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// the dialog that main left on the screen
	static moveJre shown() {
		// Dialogs disposed by earlier tests are not showing, so only the one main just opened
		// matches.
		for (Window w : Window.getWindows()) {
			if (w instanceof moveJre && w.isShowing()) return (moveJre) w;
		}
		throw new AssertionError("no moveJre dialog shown");
	}

	@Test
	public void mainShowsCentredDialogWithDefaultLocation() {
		moveJre.main(new String[] {"setup.jar"});
		moveJre dialog = shown();
		try {
			assertEquals("setup.jar", moveJre.startFile);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// The dialog is 540 by 320 and centred, so on a 1920 by 1080 screen it sits at (690,
			// 380).
			assertEquals(new Point((screen.width - 540) / 2, (screen.height - 320) / 2), dialog.getLocation());
			assertEquals(new File(System.getProperty("user.home"), "jre_Sight"), dialog.fEnvironment.getFile());
		} finally {
			dialog.dispose();
		}
		// startFile is static and keeps its last value, so this second call checks that having no
		// argument resets it to installer.jar.
		moveJre.main(new String[0]);
		shown().dispose();
		assertEquals("installer.jar", moveJre.startFile);
	}

	@Test
	public void copyNestsTreeUnderItsNameAndCountsBytes() throws Exception {
		File tree = tmp.newFolder("tree");
		byte[] small = "hello".getBytes("UTF-8");
		// larger than the copy buffer, so it takes several reads
		byte[] large = new byte[30000];
		for (int i = 0; i < large.length; i++) large[i] = (byte) i;
		Files.write(new File(tree, "a.txt").toPath(), small);
		new File(tree, "sub").mkdir();
		Files.write(new File(tree, "sub/b.bin").toPath(), large);
		File target = tmp.newFolder("target");

		moveJre dialog = new moveJre();
		// The source folder itself is recreated under the target, so files land under target/tree.
		dialog.copy(tree, target.getPath());
		assertArrayEquals(small, Files.readAllBytes(new File(target, "tree/a.txt").toPath()));
		assertArrayEquals(large, Files.readAllBytes(new File(target, "tree/sub/b.bin").toPath()));
		// size sums the bytes copied, here 5 + 30000 = 30005, and the progress bar shows the same
		// count.
		assertEquals(small.length + large.length, dialog.size);
		assertEquals(small.length + large.length, dialog.jProgressBar.getValue());
		dialog.dispose();
	}

	@Test
	public void continueStartsJarOnCopyUnderRuntimeFolderName() throws Exception {
		// a runtime folder not named jre, whose java writes its arguments beside itself
		File runtime = tmp.newFolder("runtime-17");
		new File(runtime, "bin").mkdir();
		// The script writes its arguments to bin/java.args beside itself.
		Files.write(new File(runtime, "bin/java").toPath(), "#!/bin/sh\necho \"$@\" > \"$0.args\"\n".getBytes("UTF-8"));
		File target = tmp.newFolder("target");
		// The expected path shows the copy keeps the source folder name runtime-17 rather than a
		// fixed name.
		File args = new File(target, "runtime-17/bin/java.args");
		moveJre dialog = new moveJre();
		dialog.fEnvironment.setFileName(target.getPath());
		moveJre.startFile = "setup.jar";
		String home = System.getProperty("java.home");
		// java.home decides which runtime folder gets copied; it is restored in finally.
		System.setProperty("java.home", runtime.getPath());
		try {
			dialog.bContinue.doClick();
		} finally {
			System.setProperty("java.home", home);
		}
		// The wait ends when the script has written its arguments, when Continue is enabled again
		// after a failure, or after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (args.length() == 0 && !dialog.bContinue.isEnabled() && System.currentTimeMillis() < end) Thread.sleep(50);
		// ends the copy thread's twelve-second wait, whose System.exit would stop the test run
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads whose class is declared inside moveJre belong to the dialog.
			if (t.getClass().getEnclosingClass() == moveJre.class) t.interrupt();
		}
		// trim drops the newline that echo adds.
		assertEquals("-jar setup.jar", new String(Files.readAllBytes(args.toPath()), "UTF-8").trim());
		dialog.dispose();
	}

	@Test
	public void failedCopyShowsErrorAndAllowsContinueAgain() throws Exception {
		moveJre dialog = new moveJre();
		// The target lies under an ordinary file, so creating its folders fails.
		dialog.fEnvironment.setFileName(new File(tmp.newFile("plain"), "jre").getPath());
		// a count left from an earlier try, which the failure resets
		dialog.size = 5;
		dialog.bContinue.doClick();
		long end = System.currentTimeMillis() + 10000;
		while (dialog.size != 0 && System.currentTimeMillis() < end) Thread.sleep(50);

		assertEquals("Error, please fix the problem.", dialog.lHeader.getText());
		assertEquals(Color.red, dialog.lHeader.getForeground());
		assertTrue(dialog.taBambesys.getText().startsWith("Unable to move java runtime environment"));
		// Continue is enabled again so the user can retry.
		assertTrue(dialog.bContinue.isEnabled());
		assertEquals(0, dialog.size);
		dialog.dispose();
	}
}
