/*
 * Runs one of three deferred jobs chosen by kind, casting target and argument to the types that
 * job needs. Kind 0 loads an ad request into a banner view if the referenced view exists. Kind 1
 * applies a list of view changes to a local store's reference sets and target data. Any other kind
 * builds a performance metric and passes it to an app start trace. Callers must pair each kind
 * with matching target and argument types, or the casts throw.
 */
package app.ads;

import android.util.SparseArray;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.util.Timer;

import app.collection.ImmutableSortedSet;
import app.perf.PerfMetric;
import app.perf.ProcessState;
import app.store.local.DocumentReference;
import app.store.local.LocalStore;
import app.store.local.LocalViewChanges;
import app.store.local.TargetData;
import app.store.model.DocumentKey;
import app.store.model.SnapshotVersion;
import app.store.reference.ReferenceSet;
import app.util.Assert;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Iterator;
import java.util.List;

public final class AdLoadTask implements Runnable {
    /**
     * The value 0, 1, or any other number selects the job and decides how target and argument are
     * cast in run.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public AdLoadTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object argument = this.argument;
        switch (kind) {
            case 0: {
                Ref.ObjectRef adViewRef = (Ref.ObjectRef) target;
                AdRequest adRequest = (AdRequest) argument;
                Intrinsics.checkNotNullParameter(adViewRef, "$adView");
                Intrinsics.checkNotNullParameter(adRequest, "$adRequest");
                BaseAdView fragment = (AdView) adViewRef.element;
                // The view is read from the ref when the task runs, not when it is created, so a
                // null view at that point skips the load silently.
                if (fragment != null) {
                    fragment.loadAd(adRequest);
                }
                return;
            }
            case 1: {
                LocalStore localStore = (LocalStore) target;
                List<LocalViewChanges> list = (List) argument;
                localStore.getClass();
                // For each change, added keys are applied first, then removed keys, and then, only
                // when the change did not come from cache, the target's snapshot versions.
                for (LocalViewChanges viewChanges : list) {
                    int targetId = viewChanges.targetId;
                    ReferenceSet references = localStore.localViewReferences;
                    references.getClass();
                    Iterator iterator = viewChanges.added.iterator();
                    while (true) {
                        ImmutableSortedSet.KeyIterator keyIterator = (ImmutableSortedSet.KeyIterator) iterator;
                        if (!keyIterator.iterator.hasNext()) {
                            break;
                        }
                        DocumentKey key = (DocumentKey) keyIterator.next();
                        DocumentReference reference = new DocumentReference(targetId, key);
                        // Each reference goes into both sets, one ordered by key and one by
                        // target. The sets are immutable, so insert returns a new set that must be
                        // stored back, and both sets are updated together to stay consistent.
                        references.referencesByKey = ((ImmutableSortedSet) references.referencesByKey).insert(reference);
                        references.referencesByTarget = ((ImmutableSortedSet) references.referencesByTarget).insert(reference);
                    }
                    Iterator iterator2 = viewChanges.removed.iterator();
                    while (true) {
                        ImmutableSortedSet.KeyIterator keyIterator2 = (ImmutableSortedSet.KeyIterator) iterator2;
                        if (!keyIterator2.iterator.hasNext()) {
                            break;
                        }
                        // The persistence's reference delegate is told about every removed key
                        // before any of this target's references to those keys is dropped from the
                        // two sets below.
                        localStore.persistence.getReferenceDelegate().removeReference((DocumentKey) keyIterator2.next());
                    }
                    Iterator iterator3 = viewChanges.removed.iterator();
                    while (true) {
                        ImmutableSortedSet.KeyIterator keyIterator3 = (ImmutableSortedSet.KeyIterator) iterator3;
                        if (!keyIterator3.iterator.hasNext()) {
                            break;
                        }
                        DocumentKey removedKey = (DocumentKey) keyIterator3.next();
                        DocumentReference removedReference = new DocumentReference(targetId, removedKey);
                        references.referencesByKey = ((ImmutableSortedSet) references.referencesByKey).remove(removedReference);
                        references.referencesByTarget = ((ImmutableSortedSet) references.referencesByTarget).remove(removedReference);
                    }
                    if (!viewChanges.fromCache) {
                        SparseArray sparseArray = localStore.targetDataByTarget;
                        TargetData targetData = (TargetData) sparseArray.get(targetId);
                        // A target id missing from targetDataByTarget fails this assertion instead
                        // of going on.
                        Assert.hardAssert(targetData != null, "Can't set limbo-free snapshot version for unknown target: %s", Integer.valueOf(targetId));
                        SnapshotVersion snapshotVersion = targetData.snapshotVersion;
                        // The copy keeps every field but passes the current snapshotVersion into
                        // both version positions. The assertion message names the second of these
                        // the limbo-free snapshot version.
                        TargetData updatedTargetData = new TargetData(targetData.target, targetData.targetId, targetData.sequenceNumber, targetData.purpose, snapshotVersion, snapshotVersion, targetData.resumeToken);
                        sparseArray.put(targetId, updatedTargetData);
                        // The in-memory map always gets the new data, but the target cache is
                        // written only when shouldPersistTargetData approves the change.
                        if (LocalStore.shouldPersistTargetData(targetData, updatedTargetData, null)) {
                            localStore.targetCache.updateTargetData(updatedTargetData);
                        }
                    }
                }
                return;
            }
            default: {
                AppStartTrace appStartTrace = (AppStartTrace) target;
                com.google.protobuf.b0_2.b_2 metricBuilder = (PerfMetric.Builder) argument;
                Timer timer2 = AppStartTrace.x;
                appStartTrace.getClass();
                // The builder is built here, when the task runs, and the metric is sent on with
                // ProcessState.FOREGROUND_BACKGROUND.
                PerfMetric metric = (PerfMetric) metricBuilder.build();
                ProcessState state = ProcessState.FOREGROUND_BACKGROUND;
                appStartTrace.b.c(metric, state);
            }
        }
    }
}
