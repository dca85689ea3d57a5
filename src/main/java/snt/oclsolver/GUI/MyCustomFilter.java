/*
 * File-chooser filter that lists every directory plus any file whose absolute path ends in ".uml";
 * the match is case-sensitive, so "model.UML" stays hidden.
 */
package snt.oclsolver.GUI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class MyCustomFilter extends FileFilter {
	 //Accept all directories and all .uml files.
	    public boolean accept(File f) {
	        if (f.isDirectory()) {
	            return true;
	        }
	        String extension = null;
	        String s = f.getAbsolutePath();
	        if (s.endsWith(".uml")) {
	            extension = "uml";
	        }
	        if (extension != null) {
	                return true;
	        }
	        return false;
	    }

	    //The description of this filter
	    public String getDescription() {
	        return "Class Diagrams (*.uml)";
	    }
}
