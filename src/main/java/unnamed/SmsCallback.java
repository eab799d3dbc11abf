/*
 * Reports an SMS send outcome to a GameConfig by passing one of two preset values to onSmsResult,
 * then calling resume.
 */
package unnamed;

public final class SmsCallback {
	private int sentValue;
	private int failedValue;
	private GameConfig config;

	public SmsCallback(final GameConfig config, final int sentValue, final int failedValue) {
		this.config = config;
		this.sentValue = sentValue;
		this.failedValue = failedValue;
	}
	
	public final void onSmsSent() {
		Logger.debug("smsSent");
		this.config.onSmsResult(this.sentValue);
		this.config.resume();
	}
	
	public final void onSmsFailed() {
		Logger.debug("smsFailed");
		this.config.onSmsResult(this.failedValue);
		this.config.resume();
	}
}
