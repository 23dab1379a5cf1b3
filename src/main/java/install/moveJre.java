/*
 * Shows a Swing dialog that copies the Java runtime now running this program (the java.home
 * folder) into a folder the user picks, then starts a jar with the copied java executable. main
 * stores the jar name, then builds and centers the dialog. Continue starts a background thread
 * that calls the recursive copy, which streams each file through one shared buffer and adds its
 * bytes to size, and size drives the progress bar. On success the thread makes the copied java
 * binary executable, launches it with -jar, waits and exits; on failure it shows the stack trace
 * and re-enables Continue. Cancel exits at once.
 */
package install;

import Sight.io.GUI.fileControl.JFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

// This class used for intallation of java runtime environment
public class moveJre extends JDialog {

	JLabel lHeader = new JLabel();
	JFile fEnvironment = new JFile();
	JLabel pLabel = new JLabel();
	JProgressBar jProgressBar = new JProgressBar();
	JButton bCancel = new JButton();
	JButton bContinue = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea taBambesys = new JTextArea();

	/**
	 * Only builds the layout; an exception during setup is printed rather than thrown, so the
	 * dialog object is still returned.
	 */
	public moveJre() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out one column spanning three grid cells: header in row 0, scrolling message in row 1,
	 * location picker in row 2, progress label in row 3 and progress bar in row 4. Row 5 holds
	 * Cancel at column 0 and Continue at column 2. The message area (weight 1.0 both ways) and the
	 * progress bar (vertical weight 1.0) share any extra height.
	 */
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(gridBagLayout1);
		lHeader.setFont(new Font("SansSerif", Font.BOLD, 14));
		lHeader.setHorizontalAlignment(SwingConstants.CENTER);
		lHeader.setText("Preparing to install Sight");
		fEnvironment.setText("Location:");
		pLabel.setText("Java runtime environment installation progress:");
		bCancel.setText("Cancel");
		bCancel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(e);
			}
		});
		bContinue.setText("Continue");
		bContinue.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bContinue_actionPerformed(e);
			}
		});
		taBambesys.setBackground(new Color(255, 255, 177));
		taBambesys.setFont(new Font("SansSerif", Font.PLAIN, 12));
		taBambesys.setBorder(BorderFactory.createRaisedBevelBorder());
		taBambesys
				.setText("Sight needs to install java runtime environment (about 26Mb). The environment is REQUIRED for Sight to run, do not delete that folder later. Please select the folder where you want to store the java runtime environment:");
		taBambesys.setLineWrap(true);
		taBambesys.setWrapStyleWord(true);
		this.getContentPane().add(lHeader,
				new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		this.getContentPane().add(fEnvironment,
				new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 5), 0, 0));
		this.getContentPane().add(pLabel,
				new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(12, 5, 0, 5), 0, 0));
		this.getContentPane().add(jProgressBar,
				new GridBagConstraints(0, 4, 3, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 12, 5), 0, 0));
		this.getContentPane().add(bCancel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		this.getContentPane().add(bContinue, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		this.getContentPane().add(jScrollPane1,
				new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jScrollPane1.getViewport().add(taBambesys, null);
		// The default target folder, e.g. user.home "/home/user" gives "/home/user/jre_Sight";
		// "/usr/java" is used only when user.home is unset.
		String jre_path = System.getProperty("user.home", "/usr/java") + java.io.File.separator + "jre_Sight";
		fEnvironment.setAllowNew(true);
		fEnvironment.setFileName(jre_path);
		fEnvironment.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The bar counts raw bytes copied, so 20,000,000 copied bytes show it half full.
		jProgressBar.setMaximum(40000000);
	}

	// jar file started by the new runtime after copying
	static String startFile = "";

	public static void main(String args[]) {
		// The first argument, if any, names the jar to start; otherwise "installer.jar" is used, a
		// relative path resolved against the working directory.
		if (args.length >= 1) {
			startFile = args[0];
		} else {
			startFile = "installer.jar";
		}
		// A failure to set the system look and feel is only logged, and the default look stays in
		// use.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {
			System.out.println(exc.getMessage());
			exc.printStackTrace();
		}
		moveJre frame = new moveJre();
		frame.setSize(540, 320);
		// Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		// The size is clamped to the screen first so the offsets are never negative; a 540x320
		// dialog on a 1280x1024 screen is placed at (370, 352).
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		// Finaly make the Frame visble
		frame.setVisible(true);
	}

	void bCancel_actionPerformed(ActionEvent e) {
		System.exit(0);
	}

	void bContinue_actionPerformed(ActionEvent e) {
		// Disabled so a second click cannot start another copy while this one runs; the error path
		// enables it again.
		bContinue.setEnabled(false);
		lHeader.setText("Copying files...");
		taBambesys
				.setText("Copying files, this may take several minutes. After finishing, please wait for the main installer to start.");

		// Copy files ==========================//
		final File javaNow = new File(System.getProperty("java.home"));
		final File javaTo = fEnvironment.getFile();
		javaTo.mkdirs();
		// Copying and launching run on their own thread so the button handler returns at once.
		Thread thr = new Thread() {
			public void run() {
				try {
					copy(javaNow, javaTo.getAbsolutePath());
					// size is in bytes, so 26,000,000 copied bytes read as 26000 Kb.
					taBambesys
							.setText(size
									/ 1000
									+ " Kb of Java "
									+ "environment have moved. The folder '"
									+ javaNow
									+ "' is no longer required. Please wait, now starting the main installer...");
					Runtime r = Runtime.getRuntime();
					// The copied tree is under javaTo by the source folder's own name, as copy
					// nests it.
					String cmd = javaTo.getAbsolutePath() + File.separator
							+ javaNow.getName() + File.separator + "bin" + File.separator
							+ "java";
					// permission for executing, granted before the launch below
					r.exec(new String[] {"chmod", "a=rwx", cmd}).waitFor();
					System.out.println("command: " + cmd + " -jar " + startFile);
					r.exec(new String[] {cmd, "-jar", startFile});
					// The dialog stays up for twelve seconds after the launch, then this process
					// exits with status 0.
					Thread.sleep(12000);
					System.exit(0);
				} catch (Exception exc) {
					lHeader.setFont(new Font("SansSerif", Font.BOLD, 14));
					java.io.StringWriter w = new java.io.StringWriter();
					w.write("Unable to move java runtime environment. Please be sure that you have the access rights to '"
							+ fEnvironment.getFile().getAbsolutePath()
							+ "'. "
							+ "Please fix the problem and press 'Install' again.\n\n");
					exc.printStackTrace(new java.io.PrintWriter(w));
					taBambesys.setText(w.toString());
					lHeader.setText("Error, please fix the problem.");
					lHeader.setForeground(Color.red);

					// Continue is re-enabled and size reset to zero, so a retry counts bytes and
					// fills the progress bar from the start.
					bContinue.setEnabled(true);
					size = 0;
				}
			}
		};
		thr.start();

	}

	/**
	 * Shared by every copy call: buffer is reused for each file's reads, and size accumulates the
	 * total bytes across all files of one run.
	 */
	byte[] buffer = new byte[12800];
	long size = 0;

	/**
	 * Recreates f under Root by its own name: a directory becomes Root/name and each child is
	 * copied into it recursively, while a file is streamed to Root/name. For example, copying
	 * "/opt/jre" into "/home/user/jre_Sight" puts its bin/java at
	 * "/home/user/jre_Sight/jre/bin/java".
	 */
	public final void copy(java.io.File f, String Root) throws Exception {
		if (f.isDirectory()) {
			java.io.File[] files = f.listFiles();
			String nRoot = Root + java.io.File.separator + f.getName();
			new java.io.File(nRoot).mkdirs();
			for (int i = 0; i < files.length; i++) {
				copy(files[i], nRoot);
			}
		} else {
			java.io.FileInputStream fi = new java.io.FileInputStream(f);
			java.io.FileOutputStream fo = null;
			try {
				fo = new java.io.FileOutputStream(Root
						+ java.io.File.separator + f.getName());
				int r = 1;
				while (true) {
					// read returns -1 at end of file; the bar is updated on each pass, including
					// the final one, before the loop stops.
					r = fi.read(buffer);
					if (r > 0) {
						fo.write(buffer, 0, r);
						size += r;
					}
					jProgressBar.setValue((int) size);
					if (r < 0) {
						break;
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws, and the exception
				// still reaches the caller, whose error path shows it.
				fi.close();
				if (fo != null) {
					fo.close();
				}
			}
		}
	}

} // end class moveJre
