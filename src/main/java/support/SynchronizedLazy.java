/*
 * Computes a value at most once, on first getValue, by calling the provider given at construction.
 * The result is cached in the volatile _value, which holds Sentinel.UNINITIALIZED until then. The
 * lock is this object itself.
 */
package support;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import function.ValueProvider;
import providers.InitializerFactory;

public final class SynchronizedLazy implements Serializable {
    public ValueProvider initializer;
    public volatile Object _value;
    public final Object lock;

    public SynchronizedLazy(InitializerFactory initializerFactory) {
        this.initializer = initializerFactory;
        this._value = Sentinel.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj;
        Object obj2 = this._value;
        // The fast path reads the volatile field without locking. Once a value is stored, every
        // later call returns here.
        if (obj2 != Sentinel.UNINITIALIZED) {
            return obj2;
        }
        // Double-checked initialization under the lock
        synchronized (this.lock) {
            obj = this._value;
            if (obj == Sentinel.UNINITIALIZED) {
                ValueProvider provider = this.initializer;
                Intrinsics.checkNotNull(provider);
                obj = provider.provide();
                this._value = obj;
                // Dropping the provider after its single use lets it be collected. The second
                // check of _value under the lock keeps it from ever running twice.
                this.initializer = null;
            }
        }
        return obj;
    }

    @Override
    public final String toString() {
        return this._value != Sentinel.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
