/*
 * Runs queued Function requests one at a time on a daemon thread. putExecute adds to a bounded
 * queue and notifies its monitor. The worker created by start polls the queue, waits on that
 * monitor when it is empty, and hands each request to scriptExecutor.executeFunction. stop sets
 * done, clears the queue and wakes the worker so it exits.
 */
package com.wellebex.mobile.dom.script;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;

// This class implements a worker thread that executes queued script functions
// in the background.
public class ScriptExecutorThread {

    public ScriptExecutor scriptExecutor;
    public final ArrayBlockingQueue<Function> queue;
    public Context context;

    private Thread scriptexecutorthread;
    private boolean done;

    public ScriptExecutorThread(Context _context, ScriptExecutor _scriptExecutor) {
    	scriptExecutor = _scriptExecutor;
        // Capacity 200 with fair ordering; put blocks callers once 200 requests are pending.
        queue = new ArrayBlockingQueue<Function>(200, true);
        context = _context;
    }

    public ScriptExecutor getScriptExecutor() {
        return scriptExecutor;
    }

    public void clearQueue()
    {    	
    	synchronized (queue) {
    		if(queue != null)
    			queue.clear();
		}
    }
    public void putExecute(Function request) {
        System.out.println("putexecute");
        // Requests made after stop and before the next start are dropped.
        if(!done){
		    try {
		        queue.put(request);
		    } catch (Exception ie) {
		    	ie.printStackTrace();
		        return;
		    }
		
		    synchronized(queue){
		        queue.notifyAll();
		    }
        }
    }

    private void init() {
        done = false;
        scriptexecutorthread = new Thread() {
            public void run() {
            	execute(this);
            }
        };
        scriptexecutorthread.setDaemon(true);
    }

    private Function nextExecute(){
        // Get a function from the queue.  Block if currently empty.
    	Function request = null;
        while (!done) {
            request = queue.poll();

            if (request != null) break;

            try{
                synchronized (queue) {
                    // Emptiness is rechecked while holding the monitor that putExecute must take
                    // to notify, so a request added after the poll cannot be missed by this wait.
                    if (queue.isEmpty() && !done) queue.wait();
                }
            } catch (InterruptedException ie) {
            	ie.printStackTrace();
            }
        }
        return (request);
    }

    private void execute(Thread thisThread){
        System.out.println("execure feeeeeee");
        while (!done) {
            // Exit if this thread is no longer the current worker thread.
            if (scriptexecutorthread != thisThread){
                break;
            }

            Function request = nextExecute();

            if (request == null) {
                continue;
            }

            // Process this execute request.
            try {
            	scriptExecutor.executeFunction(request);
            } catch (Exception e) {
            	e.printStackTrace();
            	// A failing function also discards every pending request.
            	queue.clear();
            }
        }
        queue.clear();
    }
    public void start() {
        init();
        scriptexecutorthread.start();
    }

    public void stop() {
        done = true;

        synchronized (queue) {
        	queue.clear();

            queue.notifyAll();
        }
    }

}
