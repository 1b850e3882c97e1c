package app.fetch

import lookup.LookupComputation

/**
 * Factory for LockedStorage parts, guarded values and empty fetches, each built from the block or
 * policy passed in.
 */
interface LockPipelineFactory {
    fun createCachedFunction(block: (Any) -> Any): LockedStorage.CachedFunction

    fun createContainer(): LockedStorage.Container

    fun createLockGuard(block: () -> Unit): LockedStorage.LockGuard

    fun createGuardedValue(
        lock: LockOwner,
        block: LookupComputation.Step,
        cancelBlock: CancelPolicy,
    ): GuardedValue

    fun createBaseFetch(block: () -> Unit): LockedStorage.BaseFetch

    fun createRegistry(): LockedStorage.Registry

    fun createCachedAction(block: (Any) -> Unit): LockedStorage.CachedAction

    fun createEmptyFetch(block: () -> Unit): EmptyFetch
}
