/*
 * A single-method interface; each implementer decides how and when the given Runnable runs.
 */
package es.fentavex.hydra;

/**
 * Runs code on the engine's GL thread.
 */
public interface IGLThreadDispatcher {
    void run(Runnable runnable);
}
