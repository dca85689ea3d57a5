/*
 * Measures milliseconds since start() on one shared timer; before start() runs, start_time is 0,
 * so elapsed() returns the full clock time.
 */
package snt.oclsolver.util;

public class SystemTimer {

	private long start_time;
	
	private static SystemTimer timer;
	
	private SystemTimer() {
		
	}
	
	public void start() {
		start_time=System.currentTimeMillis();
	}
	
	public long elapsed() {
		return System.currentTimeMillis()-start_time;
	}
	
	public static SystemTimer getGlobalTimer() {
		if (timer==null) {
			timer=new SystemTimer();
		}
		return timer;
	}
}
