package snt.oclsolver.util;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

/**
 * It allows writing messages to an output stream. In order to instantiate this
 * class use the static method {@link #getLogger()}. In this way only one instance
 * of the logger does exist. The logger can be configured to print only
 * messages with a priority level that is not higher than a given threshold
 * ({@link #setLevel(int)}).
 */
public class Logger {

	private static Logger logger;
	
	/**
	 * Print all messages (default). It can produce a log with a huge amount of text.
	 */
	public static final int ALL_PRIORITY=10;
	/**
	 * Print only error messages or more general messages.
	 */
	public static final int ERROR_PRIORITY=3;
	/**
	 * Print all verbose messages.
	 */
	public static final int DETAILED_PRIORITY=8;
	/**
	 * Print all default priority messages.
	 */
	public static final int DEFAULT_PRIORITY=5;
	/**
	 * Print the main program outputs.
	 */
	public static final int OUTPUT_PRIORITY=3;
	
	/*
	 * Messages with a higher priority value will be discarded.
	 * A value of 0 keeps only messages of priority 0.
	 */
	private int level=ALL_PRIORITY;
	
	/**
	 * Every print goes to this stream, which can be redirected to a pipe, a file or any
	 * PrintStream.
	 */
	private PrintStream out=System.out;
	
	/**
	 * True when the next output starts a line and so gets a timestamp prefix.
	 */
	private boolean is_new_line=true;
	
	private Logger() {
		
	}

	/**
	 * Redirects the logger to the StringBuffer passed as parameter.
	 * 
	 * @param buffer the buffer to which the logger will print
	 */
	public boolean redirectToBuffer(final StringBuffer buffer) {
		final PipedInputStream pipe_in=new PipedInputStream();
		boolean redirected= redirectToBuffer(pipe_in);
		if (redirected) {		
			// The reader thread copies the pipe into the buffer until end of stream, which happens
			// only after closeNonStandardStream closes the writer. Each byte is appended as one
			// char, so multibyte characters are split.
			Thread t=new Thread() {
			public void run() {
				int log=0;
				buffer.append("\n\n/*************** \nPrinting the log of the test case:\n\n");
				while (log!=-1) {
					try {
						log=pipe_in.read();
					} catch (IOException e) {
						buffer.append(e);
						break;
					}
					if (log==-1)
						break;
					buffer.append((char)log);
				}
				buffer.append("\n***************/");
			}};
			t.start();
		}
		
		return redirected;
		
	}
	
	/**
	 * Redirects logger messages to a PipedInputStream. 
	 * Note: Do not forget to call {@link #closeNonStandardStream()} when the stream is not used anymore.
	 */
	public boolean redirectToBuffer(PipedInputStream pipe_in) {
		try {
			PipedOutputStream pipe_out=new PipedOutputStream();
			pipe_in.connect(pipe_out);
			this.out=new PrintStream(pipe_out);
			return true;
		} catch(Exception e) {
			error(e);
			return false;
		}
	}
	
	/**
	 * Closes the current non-standard output stream.
	 * Note: logger will start writing messages on System.out.
	 */
	public void closeNonStandardStream() {
		// Closing System.out would silence the logger for good, so it is refused.
		if (out.equals(System.out))
			throw new RuntimeException("Trying to close System.out");	
		Exception exc=null;
		try {
			out.close();
		} catch (Exception e) {
			exc=e;
		}
		// The logger falls back to System.out even when close failed, and only then reports the
		// error, so the report goes to System.out.
		out=System.out;
		if (exc!=null) {
			error(exc);
		}
	}
	
	public boolean redirectToFile(String file_name) {
		try {
			
			File file=new File(file_name);
			
			// An existing file is replaced, not appended to.
			if (file.exists())
				file.delete();
			
			file.createNewFile();
			PrintStream ps = new PrintStream(file);
			this.redirectToStream(ps);
			return true;
		} catch (Exception e) {
			error(e);
			return false;
		}
	}
	
	public void redirectToStream(PrintStream ps) {
		out=ps;
	}
	
	public void setLevel(int l) {
		level=l;
	}
	
	public int getLevel() {
		return level;
	}
	
	public static Logger getLogger() {
		if (logger==null) {
			logger=new Logger();
		}
		return logger;
	}

	public void flush() {
		out.flush();
	}
	
	public void println(String s,int priority) {
		// A message prints only when its priority is at or below the level, so 0 always prints
		// unless deactivated messages with priority above 0 are involved. Lower values mean more
		// important.
		if (level>=priority) {
			if (is_new_line) {
				out.println(SystemTimer.getGlobalTimer().elapsed()+"ms: \t"+s);
				is_new_line=false;
			} else {
				out.println(s);
			}
			out.flush();
			// println always ends the line, so the next message gets a timestamp again.
			is_new_line=true;
		}
	}
	
	/**
	 * Prints the parameter with DEFAULT_PRIORITY
	 * @param s
	 */
	synchronized public void println(String s) {
		this.println(s,DEFAULT_PRIORITY);
	}

	public void print(String s,int priority) {
		if (level>=priority) {
			if (is_new_line) {
				out.print(SystemTimer.getGlobalTimer().elapsed()+"ms: \t"+s);
				is_new_line=false;
			} else {
				out.print(s);
			}
			out.flush();					
		}
	}
	
	/**
	 * Prints the parameter with DEFAULT_PRIORITY
	 * @param s
	 */
	synchronized public void print(String s) {
		this.print(s,DEFAULT_PRIORITY);
	}
	
	/**
	 * Level 0 keeps only priority 0 messages, such as those from stopComputation.
	 */
	synchronized public void deactivate() {
		level=0;
	}
	
	/**
	 * Prints an error message on the current output stream. The stacktrace of the exception
	 * is also printed.
	 * @param e the exception to be directed at the destination stream.
	 */
	synchronized public void error(Exception e) {
		if (level>=ERROR_PRIORITY) {			
			out.print(SystemTimer.getGlobalTimer().elapsed()+"ms: \t");
			e.printStackTrace(out);
			out.flush();		
		}
		return;
	}
	
	/**
	 * Prints an error message on the current output stream.
	 * @param message the message to be directed at the destination stream.
	 */
	synchronized public void error(String message) {
		if (level>=ERROR_PRIORITY) {
			out.print(SystemTimer.getGlobalTimer().elapsed()+"ms: \t");
			out.println(message);
			out.flush();		
		}
		return;
	}
	
	public void stopComputation(String s) {
		// Priority 0 prints at every level, and then the JVM exits with status 1.
		this.println(s,0);
		System.exit(1);
	}
}
