package unnamed;

/**
 * Declares callbacks for numbered events carrying an object, and for readiness.
 */
public interface EventSink {

	public void onEvent(int nr, Object obj);
	
	public void onReady();
}
