// Stand-in for Fabric API's Transaction: changes recorded in it take effect on commit, none without.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final List<Runnable> actions = new ArrayList<>();
    private boolean open = true;

    private Transaction() {}

    public static Transaction openOuter() { return new Transaction(); }

    @Override public void onCommit(Runnable action) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        actions.add(action);
    }

    public void commit() {
        if (!open) throw new IllegalStateException("Transaction is closed");
        open = false;
        actions.forEach(Runnable::run);
    }

    /** Closing without commit drops every recorded change. */
    @Override public void close() { open = false; }
}
