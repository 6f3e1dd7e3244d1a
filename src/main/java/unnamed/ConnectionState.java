/*
 * Enumerates the five states a connection can be in.
 */
package unnamed;

public enum ConnectionState { IDLE, JOINING, CONNECTED, FAILED, ENDED }
