/*
 * Stand-in for the 3DSpace host: a session on the store (com.lanvebex.host.HostStore), with its
 * locale and transaction flag. There are no users here: every context sees the whole store.
 */
package matrix.db;

import java.util.Locale;

public class Context {

	private final Locale locale = Locale.getDefault();
	private boolean transactionActive;

	public Locale getLocale() {
		return locale;
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}

	/**
	 * The update flag is ignored here, unlike the kernel.
	 */
	public void start(boolean update) {
		transactionActive = true;
	}

	public void commit() {
		transactionActive = false;
	}

	public void abort() {
		transactionActive = false;
	}
}
