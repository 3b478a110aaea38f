// Stand-in for Fabric API's Storage: something resources can be inserted into.
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> {
    default boolean supportsInsertion() { return true; }

    /** @return how much of the amount was (or, on commit, will be) inserted */
    long insert(T resource, long maxAmount, TransactionContext transaction);
}
