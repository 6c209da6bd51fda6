package function;

/**
 * Supplies a value when asked; SynchronizedLazy asks once.
 */
public interface ValueProvider {
    Object provide();
}
