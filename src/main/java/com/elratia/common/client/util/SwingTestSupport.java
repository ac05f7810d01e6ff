package com.elratia.common.client.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import junit.framework.AssertionFailedError;

/**
 * Bounded steps for the GUI tests: every wait ends, and a window left open (a modal dialog above
 * all) is closed, so a test fails instead of hanging.
 */
public final class SwingTestSupport {

	/** Longest wait for one step. */
	public static final long STEP_MS = 20000;
	/** Longest run of one test, set up and torn down included. */
	public static final long TEST_MS = 60000;

	/** Work that may throw anything (a test body, a driver step). */
	public interface Work {
		void run() throws Throwable;
	}

	private SwingTestSupport() {
	}

	/**
	 * Runs a whole test (TestCase.runBare) on a thread of its own. Past TEST_MS every window is
	 * closed, so a modal dialog it waits on returns, and the test fails.
	 */
	public static void runBounded(final Work test) throws Throwable {
		FutureTask<Void> task = new FutureTask<Void>(call(test));
		Thread t = new Thread(task, "bounded test");
		t.setDaemon(true);
		t.start();
		await(task, TEST_MS);
	}

	/** Runs work on the event thread and waits at most STEP_MS; its failure is rethrown. */
	public static void onEdt(Work work) throws Exception {
		FutureTask<Void> task = new FutureTask<Void>(call(work));
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
		try {
			await(task, STEP_MS);
		} catch (Exception e) {
			throw e;
		} catch (Error e) {
			throw e;
		} catch (Throwable t) {
			throw new ExecutionException(t);
		}
	}

	/** Polls the condition on the event thread until it holds, at most STEP_MS. */
	public static void waitFor(String what, final Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + STEP_MS;
		final boolean[] ok = new boolean[1];
		while (true) {
			onEdt(new Work() {
				public void run() throws Throwable {
					ok[0] = Boolean.TRUE.equals(condition.call());
				}
			});
			if (ok[0]) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionFailedError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The first showing window of the type, waited for at most STEP_MS. */
	public static <W extends Window> W waitForWindow(final Class<W> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor(type.getSimpleName() + " on screen", new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing()) {
						found[0] = w;
						return true;
					}
				}
				return false;
			}
		});
		return type.cast(found[0]);
	}

	/**
	 * In a finder window: waits for its table to fill, selects the row whose column (by header
	 * name; null for the first column) holds the value, and clicks the Select button once enabled.
	 */
	public static void pickRow(final Window finder, final String column, final String value) throws Exception {
		final JTable[] table = new JTable[1];
		final int[] row = { -1 };
		waitFor(value + " listed", new Callable<Boolean>() {
			public Boolean call() {
				table[0] = (JTable) find(finder, JTable.class, null);
				if (table[0] == null) {
					return false;
				}
				int c = column == null ? 0 : table[0].getColumnModel().getColumnIndex(column);
				for (int i = 0; i < table[0].getRowCount(); i++) {
					if (value.equals(String.valueOf(table[0].getValueAt(i, c)).trim())) {
						row[0] = i;
					}
				}
				return row[0] >= 0;
			}
		});
		onEdt(new Work() {
			public void run() {
				table[0].setRowSelectionInterval(row[0], row[0]);
			}
		});
		final AbstractButton[] select = new AbstractButton[1];
		waitFor("Select enabled", new Callable<Boolean>() {
			public Boolean call() {
				select[0] = (AbstractButton) find(finder, AbstractButton.class, "Select");
				return select[0] != null && select[0].isEnabled();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				select[0].doClick();
			}
		});
	}

	/** The first showing component of the type below c (a button: with that text). */
	public static Component find(Container c, Class<?> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing()
					&& (text == null || text.equals(((AbstractButton) k).getText()))) {
				return k;
			}
			if (k instanceof Container) {
				Component found = find((Container) k, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Disposes every window on the event thread, waiting at most STEP_MS. */
	public static void closeAllWindows() {
		FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
			}
		}, null);
		SwingUtilities.invokeLater(task);
		try {
			task.get(STEP_MS, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// the event thread is stuck: nothing more can be closed
		}
	}

	/**
	 * Drives a window the code under test opens (a modal dialog above all) from a thread of its
	 * own: waits for it on screen and ready, acts on it, and waits for it to close. On any failure
	 * every window is closed, so the modal call returns; check() then reports the failure.
	 */
	public abstract static class Driver<W extends Window> extends Thread {
		private final Class<W> type;
		private volatile Throwable failure;

		protected Driver(Class<W> type) {
			super("gui test driver");
			setDaemon(true);
			this.type = type;
		}

		/** Whether the window is ready to be driven; called on the event thread. */
		protected boolean ready(W window) throws Exception {
			return true;
		}

		/** Acts on the window, on the event thread. */
		protected abstract void act(W window) throws Exception;

		public final void run() {
			try {
				final W w = waitForWindow(type);
				waitFor(type.getSimpleName() + " ready", new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return ready(w);
					}
				});
				onEdt(new Work() {
					public void run() throws Throwable {
						act(w);
					}
				});
				waitFor(type.getSimpleName() + " closed", new Callable<Boolean>() {
					public Boolean call() {
						return !w.isShowing();
					}
				});
			} catch (Throwable t) {
				failure = t;
				closeAllWindows();
			}
		}

		/** Waits for the driver (at most STEP_MS) and rethrows what went wrong in it. */
		public void check() throws Exception {
			join(STEP_MS);
			if (isAlive()) {
				closeAllWindows();
				throw new AssertionFailedError("driver still running");
			}
			if (failure instanceof Exception) {
				throw (Exception) failure;
			}
			if (failure instanceof Error) {
				throw (Error) failure;
			}
			if (failure != null) {
				throw new ExecutionException(failure);
			}
		}
	}

	private static Callable<Void> call(final Work work) {
		return new Callable<Void>() {
			public Void call() throws Exception {
				try {
					work.run();
				} catch (Exception e) {
					throw e;
				} catch (Error e) {
					throw e;
				} catch (Throwable t) {
					throw new ExecutionException(t);
				}
				return null;
			}
		};
	}

	/** Waits for the task; past the limit closes every window and fails. Rethrows its failure. */
	private static void await(FutureTask<Void> task, long ms) throws Throwable {
		try {
			task.get(ms, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			closeAllWindows();
			throw new AssertionFailedError("timed out after " + ms + " ms; open windows were closed");
		} catch (ExecutionException e) {
			throw e.getCause();
		}
	}
}
