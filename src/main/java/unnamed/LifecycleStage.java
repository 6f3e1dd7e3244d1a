/*
 * Stages of an activity's lifecycle, from construction to onDestroy.
 */
package unnamed;

public enum LifecycleStage { INITIALIZED, CREATED, STARTED, DESTROYED }
