/*
 * Runs a subclass's shouldTimeout body on a separate thread as soon as the object is constructed,
 * and asserts that it is still running after the given wait.
 */
package test.snt.oclsolver;

import org.junit.Assert;

public abstract class TimeoutCall {
	private long expectedExecutionTimeMillis;
	private boolean executed;
	
	public class CallMethod implements Runnable {
		private long startTime;
		private long endTime;

		public long getStartTime() {
			return startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		@Override
		public void run() {
			startTime = System.currentTimeMillis();
			shouldTimeout();
			endTime = System.currentTimeMillis();
		}
	}

	// expectedExecutionTimeMillis: in milliseconds
    public TimeoutCall(int expectedExecutionTimeMillis) {
    	this.expectedExecutionTimeMillis = expectedExecutionTimeMillis;
    	// Called from the constructor, so shouldTimeout starts before any subclass field
    	// initializers run.
    	this.executeAndWaitForTimeout();
    }
    
    private void executeAndWaitForTimeout() {
    	this.executed = true;
    	CallMethod call = new CallMethod();
    	Thread t = new Thread(call);
    	t.start();
    	try {
			t.join(this.expectedExecutionTimeMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	// Passes if the thread is still alive, or if it finished but ran at least 60000 ms; a call
    	// that finishes in 2000 ms fails.
    	Assert.assertTrue("The call unexpectedly terminated before expected", 
    			t.isAlive() || call.getEndTime() - call.getStartTime() >= 60000L);
    }
    
    public abstract void shouldTimeout();

    
    @Override
    protected void finalize() throws Throwable {
    	if (!this.executed)
    		Assert.fail("Method executeAndWaitForTimeout was not invoked");
    	super.finalize();
    };
    

}
