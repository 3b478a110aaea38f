// Stand-in for Fabric API's TransactionContext: where a storage records what to do on commit.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    void onCommit(Runnable action);
}
