package providers;

import function.ValueProvider;

/**
 * The provider that a SynchronizedLazy is built with.
 */
public interface InitializerFactory extends ValueProvider {
}
