/*
 * A back-press callback: while enabled, a back press goes to handleOnBackPressed instead of the
 * default back.
 */
package unnamed;

public abstract class HistoryEntry {
    public boolean enabled = true;

    public abstract void handleOnBackPressed();
}
