/*
 * An immutable, serializable pair of two objects, compared by value. Either element may be null,
 * and toString prints the pair as "(first, second)".
 */
package support;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }

    public Pair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Pair)) {
                return false;
            }
            Pair pair = (Pair) obj;
            if (!Intrinsics.areEqual(this.first, pair.first) || !Intrinsics.areEqual(this.second, pair.second)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        int i = 0;
        // The first hash is multiplied by 31 and the second hash is added, with null counting as
        // 0. For hashes 3 and 4 this gives 3*31+4 = 97, while the swapped pair gives 4*31+3 = 127.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        }
        return hashCode + i;
    }
}
