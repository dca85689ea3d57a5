/*
 * Builds a Swing window that takes a class diagram path, an OCL query, a search algorithm, an
 * iteration count and an output folder, runs the solve on a worker thread and fills a five-column
 * table from the classifier tuples it returns. The static solve resets ExperimentUtil and
 * SolverRunner state, loads the model and asks the runner for values. getRows then hands each
 * value tuple a shared row array. The tuple printers advance the static j as the next-row cursor
 * and record linked tuples in traversed, so both statics are shared by every call.
 */
package snt.oclsolver.GUI;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import snt.oclsolver.datatypes.BooleanTuple;
import snt.oclsolver.datatypes.EnumerationTuple;
import snt.oclsolver.datatypes.IntegerTuple;
import snt.oclsolver.datatypes.RealTuple;
import snt.oclsolver.datatypes.StringTuple;
import snt.oclsolver.driver.SolverRunner;
import snt.oclsolver.experiment.ExperimentUtil;
import snt.oclsolver.tuples.ClassifierTuple;
import snt.oclsolver.tuples.IPropertyTuple;

/**
 * The main window: picks a class diagram, solves an OCL query on it with the chosen search
 * algorithm and shows the objects and values of the object diagram found.
 */
public class ODGGUI extends JFrame {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LogManager.getLogger();
	/**
	 * Column order of every row the tuple printers write; getRows sizes each row by this length.
	 */
	public static final String[] COLUMNS = { "Class", "Object", "Type", "Attribute", "Value" };

	/** Row cursor of the table printers in the tuples. */
	public static int j;
	/** Classifier tuples already printed through a link. */
	public static ArrayList<ClassifierTuple> traversed = new ArrayList<ClassifierTuple>();

	private JTextField modelField = new JTextField(30);
	private JTextField queryField = new JTextField(50);
	/**
	 * Algorithm names are passed as the selected text straight to SolverRunner.getValues.
	 */
	private JComboBox<String> algorithmBox = new JComboBox<String>(new String[] { "Random", "AVM", "SSGA", "OpOEA" });
	private JTextField iterationsField = new JTextField("1000", 6);
	/**
	 * A relative folder name resolves against the working folder when solve calls mkdirs.
	 */
	private JTextField folderField = new JTextField("ObjectDiagramModel", 20);
	private JButton solveButton = new JButton("Solve");
	private JProgressBar progressBar = new JProgressBar(0, 100);
	private DefaultTableModel tableModel = new DefaultTableModel(COLUMNS, 0);

	public ODGGUI() {
		super("OCL Solver");
		algorithmBox.setSelectedItem("AVM");
		JButton browseModel = new JButton("Browse...");
		browseModel.addActionListener(e -> chooseFile(modelField, JFileChooser.FILES_ONLY));
		JButton browseFolder = new JButton("Browse...");
		browseFolder.addActionListener(e -> chooseFile(folderField, JFileChooser.DIRECTORIES_ONLY));
		solveButton.addActionListener(e -> solve());

		JPanel form = new JPanel(new GridLayout(0, 1));
		form.add(row(new JLabel("Class diagram:"), modelField, browseModel));
		form.add(row(new JLabel("OCL query:"), queryField));
		form.add(row(new JLabel("Algorithm:"), algorithmBox, new JLabel("Iterations:"), iterationsField));
		form.add(row(new JLabel("Object diagrams folder:"), folderField, browseFolder));
		form.add(row(solveButton, progressBar));
		progressBar.setVisible(false);

		getContentPane().add(form, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
	}

	/**
	 * A plain JPanel uses FlowLayout, so each form line lays its components out left to right.
	 */
	private static JPanel row(java.awt.Component... components) {
		JPanel panel = new JPanel();
		for (java.awt.Component c : components)
			panel.add(c);
		return panel;
	}

	private void chooseFile(JTextField field, int mode) {
		JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
		chooser.setFileSelectionMode(mode);
		// Only the model chooser is filtered; the folder chooser accepts any directory.
		if (mode == JFileChooser.FILES_ONLY)
			chooser.setFileFilter(new MyCustomFilter());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// the solver reads model paths relative to the working folder
			field.setText(new File(System.getProperty("user.dir")).toPath().toAbsolutePath()
					.relativize(chooser.getSelectedFile().toPath().toAbsolutePath()).toString());
		}
	}

	/**
	 * Runs the solve off the event thread and shows its result in the table.
	 */
	private void solve() {
		final String model = modelField.getText().trim();
		final String query = queryField.getText().trim();
		final String algorithm = (String) algorithmBox.getSelectedItem();
		final String folder = folderField.getText().trim();
		// A relative model path is checked against the working folder, matching the relative paths
		// chooseFile writes.
		if (model.isEmpty() || !new File(model).isFile()) {
			JOptionPane.showMessageDialog(this, "Choose a class diagram (*.uml) first.");
			return;
		}
		final int iterations;
		try {
			// Any int is accepted here, including zero or negative counts; only non-numeric text
			// is rejected.
			iterations = Integer.parseInt(iterationsField.getText().trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The number of iterations must be a whole number.");
			return;
		}
		// The button stays disabled until the event-thread callback below re-enables it, on
		// success and on a caught failure alike.
		solveButton.setEnabled(false);
		// Old rows are cleared before the new solve starts, so a failed solve leaves the table
		// empty.
		tableModel.setRowCount(0);
		// The progress thread is started independently and is not joined with the solve thread.
		new Thread(new thread1(progressBar)).start();
		new Thread(() -> {
			Object[][] rows = null;
			String error = null;
			try {
				rows = getRows(solve(model, query, algorithm, iterations, folder));
			} catch (Exception e) {
				logger.error("The solve failed", e);
				error = "The solve failed: " + e;
			}
			// The results are copied into final locals because the lambda passed to invokeLater
			// can only capture effectively final values.
			final Object[][] result = rows;
			final String message = error;
			// Swing components are only touched on the event thread, so the button and table are
			// updated through invokeLater.
			SwingUtilities.invokeLater(() -> {
				solveButton.setEnabled(true);
				if (message != null)
					JOptionPane.showMessageDialog(this, message);
				else
					tableModel.setDataVector(result, COLUMNS);
			});
		}).start();
	}

	/**
	 * Writes the object data of the model and solves the query on it, saving the object diagram in
	 * the folder.
	 */
	public static ArrayList<ClassifierTuple> solve(String model, String query, String algorithm, int iterations,
			String folder) throws Exception {
		new File(folder).mkdirs();
		ExperimentUtil experimentUtil = new ExperimentUtil();
		// Static solver state is cleared before loading, so results from an earlier solve do not
		// carry over.
		experimentUtil.resetStaticMembers();
		experimentUtil.loadModel(model);
		SolverRunner runner = new SolverRunner();
		runner.reset(model);
		// One run only, so the single result list is the one the table shows.
		runner.setNoOfRuns(1);
		runner.setObjDiagramPath(folder);
		runner.setIndividualType("simple");
		return runner.getValues(query, iterations, algorithm);
	}

	/**
	 * Fills the table rows (class, object, type, attribute, value) from a solve's result through
	 * the tuples' printers.
	 */
	public static Object[][] getRows(ArrayList<ClassifierTuple> result) {
		// Row estimate: start at 1, add (objects+1)*(values+1) per tuple, then multiply by the
		// tuple count. Two tuples with (1 object, 2 values) and (0, 1) give 1+6+2 = 9, times 2 =
		// 18, so 19 rows are allocated. An empty result gives 0 and a one-row array.
		int size = 1;
		for (ClassifierTuple ct : result)
			size += (ct.getObjectTuples().size() + 1) * (ct.getValueTuples().size() + 1);
		size = size * result.size();
		Object[][] rows = new Object[size + 1][COLUMNS.length];
		// The cursor and the traversed list must be reset before printing, or rows from a previous
		// call would offset or suppress this one.
		j = 0;
		traversed = new ArrayList<ClassifierTuple>();
		for (ClassifierTuple ct : result) {
			for (IPropertyTuple pt : ct.getValueTuples()) {
				// Each value tuple is dispatched to its type's printer. A classifier value is
				// printed only while its owner ct is not yet in traversed, and values of any other
				// type are skipped.
				if (pt instanceof IntegerTuple)
					((IntegerTuple) pt).printTuplt(ct, rows, size);
				else if (pt instanceof RealTuple)
					((RealTuple) pt).printTuplt(ct, rows, size);
				else if (pt instanceof StringTuple)
					((StringTuple) pt).printTuplt(ct, rows, size);
				else if (pt instanceof BooleanTuple)
					((BooleanTuple) pt).printTuplt(ct, rows, size);
				else if (pt instanceof EnumerationTuple)
					((EnumerationTuple) pt).printTuplt(ct, rows, size);
				else if (pt instanceof ClassifierTuple && !traversed.contains(ct))
					((ClassifierTuple) pt).printTuple(ct, rows);
			}
		}
		// Only the j rows actually written are kept; min stops a cursor past the estimate from
		// overrunning the copy.
		return Arrays.copyOf(rows, Math.min(j, rows.length));
	}

	public static void main(String[] args) {
		// The frame is created on the event dispatch thread.
		SwingUtilities.invokeLater(() -> new ODGGUI().setVisible(true));
	}
}
