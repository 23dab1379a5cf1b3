/*
 * A one-row panel holding a caption label, an editable path field and a "..." browse button, laid
 * out with GridBagLayout. The field's text is the only stored path: getFile builds a File from it
 * on each call, so typed edits and browsing feed the same value. The browse button opens a
 * JFileChooser preset to that path, using the stored selection mode, and uses a save dialog when
 * new names are allowed. An approved choice writes its absolute path back into the field. Both
 * setters take effect at the next browse.
 */
package Sight.io.GUI.fileControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// A labelled path field with a browse button
public class JFile extends JPanel {

	JLabel lText = new JLabel();
	JTextField tfFile = new JTextField();
	JButton bBrowse = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	// file-selection mode of the chooser
	int selectionMode = JFileChooser.FILES_ONLY;
	// true lets browsing accept a name that does not exist yet
	boolean allowNew = false;

	public JFile() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		bBrowse.setText("...");
		bBrowse.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bBrowse_actionPerformed(e);
			}
		});
		this.add(lText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// Only the field has a horizontal weight, so it takes all extra width while the label and
		// button keep their preferred sizes.
		this.add(tfFile, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(bBrowse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}

	public void setText(String text) {
		lText.setText(text);
	}

	public void setFileName(String name) {
		tfFile.setText(name);
	}

	public File getFile() {
		// A new File is made from the current text on every call, so edits typed after browsing
		// are picked up.
		return new File(tfFile.getText());
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	public void setAllowNew(boolean allow) {
		allowNew = allow;
	}

	void bBrowse_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(selectionMode);
		// The absolute form resolves a typed relative path against the working directory, so the
		// chooser opens where that path points.
		chooser.setSelectedFile(getFile().getAbsoluteFile());
		// a save dialog takes a typed new name, an open dialog an existing one
		int result = allowNew ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		// Cancel or an error leaves the field as it was.
		if (result == JFileChooser.APPROVE_OPTION) {
			tfFile.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}
}
