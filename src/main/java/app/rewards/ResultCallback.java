/*
 * Reports whether an operation succeeded as a single boolean.
 */
package app.rewards;

public interface ResultCallback {
    void onResult(boolean success);
}
