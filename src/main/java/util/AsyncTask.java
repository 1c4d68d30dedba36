/*
 * One daemon thread per instance takes items from the queue in FIFO order and hands each to
 * process. Callers add items with enqueue or execute, which wake the worker. cancel empties the
 * queue and may interrupt the running step, while stop ends the thread for good. The queue and the
 * stopped flag are guarded by the instance monitor. process runs outside that monitor, so a
 * running step never blocks callers.
 */
package util;

import java.util.LinkedList;

/** A worker thread which takes queued items one at a time and processes them in the background.
 *
 * Subclasses override process(T) or doInBackground(T); the two are one step under two names.
 * @param <T> The type of the queued items (null items are allowed).
 * @param <R> The result type of one step. */
public abstract class AsyncTask<T, R> {
	/** Items waiting for the worker, in queue order. */
	private final LinkedList<T>		pending			=	new LinkedList<T>();

	/** Whether cancel() also interrupts the step that is running. */
	private final boolean			mayInterruptIfRunning;

	/** Set by stop(); the worker ends after its current step. */
	private boolean					stopped			=	false;

	private final Thread			worker;

	/** Starts the worker thread.
	 * @param mayInterruptIfRunning Whether cancel() also interrupts the step that is running. */
	public AsyncTask(boolean mayInterruptIfRunning) {
		this.mayInterruptIfRunning = mayInterruptIfRunning;
		// The thread is named after the runtime class of the instance.
		worker = new Thread(new Runnable() {
			@Override public void run() {
				work();
			}
		}, getClass().getName());
		// As a daemon, the worker never keeps the JVM alive on its own.
		worker.setDaemon(true);
		worker.start();
	}

	private void work() {
		while (true) {
			T item;
			synchronized (this) {
				// Looping on the condition covers spurious wakeups and interrupts. stop() also
				// clears the queue, so a stopped worker returns without taking any more items.
				while (pending.isEmpty() && !stopped) {
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt from cancel() that came between two steps is dropped.
					}
				}
				if (stopped)
					return;
				item = pending.removeFirst();
			}
			try {
				// Runtime exceptions are printed and the loop goes on; an Error ends the worker
				// thread.
				process(item);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// A cancel() interrupt must not reach the next step.
			Thread.interrupted();
		}
	}

	/** Processes one item on the worker thread. By default this is doInBackground(item). */
	protected R process(T item) {
		return doInBackground(item);
	}

	/** Processes one item on the worker thread. */
	protected R doInBackground(T item) {
		return null;
	}

	/** @return The number of items still waiting; the one being processed is not counted. */
	public synchronized int getPendingCount() {
		return pending.size();
	}

	/** Queues an item for the worker. */
	public synchronized void enqueue(T item) throws InterruptedException {
		pending.addLast(item);
		notifyAll();
	}

	/** Queues an item for the worker; the same as enqueue. */
	public void execute(T item) throws InterruptedException {
		enqueue(item);
	}

	/** Drops the waiting items. The worker stays ready for new items. */
	public synchronized void cancel() {
		pending.clear();
		// Only a step running inside process sees this interrupt, because wait() ignores it and
		// the worker clears the flag after each step.
		if (mayInterruptIfRunning)
			worker.interrupt();
	}

	/** Drops the waiting items and ends the worker after its current step. */
	public synchronized void stop() {
		// stopped is never cleared, so this worker cannot be restarted; items enqueued afterwards
		// stay in the queue.
		stopped = true;
		pending.clear();
		notifyAll();
	}
}
