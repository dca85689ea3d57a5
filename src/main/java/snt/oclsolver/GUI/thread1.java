/*
 * Runnable that animates a progress bar over 101 steps, i from 0 to 100. Each step turns on the
 * painted text, gives the bar a titled border, shows it and sets its value, then sleeps 50 ms, so
 * a full run lasts about five seconds. An interrupt is caught and ignored, and the loop carries
 * on.
 */
package snt.oclsolver.GUI;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

class thread1 implements Runnable {

	thread1(JProgressBar pBar){
		progressB = pBar;
	}
	
	public JProgressBar progressB;
    public void run() {
        for (int i = 0; i <= 100; i ++) {
            
        	progressB.setStringPainted(true);
            Border  border = BorderFactory.createTitledBorder("Processing...");
            progressB.setBorder(border);
            progressB.setVisible(true);
            progressB.setValue(i);
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }
    }
}
