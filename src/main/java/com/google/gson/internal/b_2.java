/*
 * Static helpers that share no fields. They cover records of five ints each in a flat int array,
 * with flag bits and a 26-bit value packed into each record's second int. They also cover a binary
 * search over IndexEntry lists, newline scanning, one element of a 4x4 matrix product, rectangle
 * rounding, count bucketing, range adjustment after a deletion, lazy Firestore lookup and a
 * Compose activity-result launcher. Every record accessor finds the record start as index * 5, so
 * index 2 reads ints 10 to 14. As an ObjectConstructor it returns a new empty TreeSet, and as a
 * ResponseInterceptor it returns null.
 */
package com.google.gson.internal;

import activityresult.KeyFactory;
import activityresult.LauncherHolder;
import activityresult.LocalRegistryOwner;
import activityresult.ManagedLauncher;
import activityresult.RegistrationEffect;

import alternate.AlternatePlatformFactory;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.AppRegistry;

import com.google.firebase.firestore.FirebaseFirestore;

import common.Checks;
import common.RangeFactory;

import contract.ResultContract;

import functions.Function1;

import geometry.Rect;

import http.HttpRequest;
import http.HttpResponse;
import http.InterceptResult;
import http.ResponseInterceptor;

import instances.FirestoreInstances;

import java.util.ArrayList;
import java.util.TreeSet;

import layout.IntRect;

import platform.DefaultPlatformFactory;
import platform.PlatformFactory;

import registry.RegistryOwner;
import registry.ResultRegistry;

import runtime.Intrinsics;

import saveable.Saveables;

import state.StateKt;

import support.Assertions;
import support.Composer;
import support.DisposableEffect;
import support.EffectScope;
import support.Effects;
import support.IndexEntry;
import support.LocalProvider;
import support.MutableState;

import text.PackedRange;

import units.OffsetConstants;

public final class b_2 implements ObjectConstructor, ResponseInterceptor {
    /**
     * Puts value in the upper 32 bits and leaves the lower 32 bits zero, because 0 & 0xffffffffL
     * is evaluated before the |; c(3) gives 3L << 32, which is 12884901888.
     */
    public static final long c(int value) {
        int base = OffsetConstants.base;
        return (long) value << 32 | 0 & 0xffffffffL;
    }

    /**
     * Tests bit 26 (0x4000000) of the record's second int; bits 0 to 25 of that int hold the value
     * read by l and written by p.
     */
    public static final boolean d(int index, int[] data) {
        return (data[index * 5 + 1] & 0x4000000) != 0;
    }

    /**
     * Returns the record's fifth int, which n also uses as the base it adds the flag count to.
     */
    public static final int e(int index, int[] data) {
        return data[index * 5 + 4];
    }

    /**
     * Computes element (row, column) of the product matrix times other, both row-major 4x4: row
     * row of matrix is dotted with column column of other, whose entries lie at column, column+4,
     * column+8 and column+12.
     */
    public static final float f(int row, float[] matrix, float[] other, int column) {
        int base = row * 4;
        float sum1 = matrix[base] * other[column];
        float sum2 = matrix[base + 1] * other[4 + column] + sum1;
        float sum3 = matrix[base + 2] * other[8 + column] + sum2;
        return matrix[base + 3] * other[12 + column] + sum3;
    }

    /**
     * Returns the record's fourth int, the slot that o writes.
     */
    public static final int g(int index, int[] data) {
        return data[index * 5 + 3];
    }

    /**
     * Bits 28, 29 and 30 of the second int are tested separately by h, i and j; n counts how many
     * of them are set.
     */
    public static final boolean h(int index, int[] data) {
        return (data[index * 5 + 1] & 0x10000000) != 0;
    }

    public static final boolean i(int index, int[] data) {
        return (data[index * 5 + 1] & 0x20000000) != 0;
    }

    public static final boolean j(int index, int[] data) {
        return (data[index * 5 + 1] & 0x40000000) != 0;
    }

    /**
     * Returns the index of the entry whose effective location equals location, or else the index
     * where such an entry would be inserted to keep the list sorted. x reports a miss as
     * -(insertion + 1), and the two steps undo that, so -3 becomes 2.
     */
    public static final int k(ArrayList list, int location, int size) {
        int index = x(list, location, size);
        if (index < 0) {
            index++;
            index = -index;
        }
        return index;
    }

    /**
     * Masks off the top six flag bits, giving a value from 0 to 67108863.
     */
    public static final int l(int index, int[] data) {
        return data[index * 5 + 1] & 0x3ffffff;
    }

    public static final int m(int index, int[] data) {
        return data[index * 5 + 2];
    }

    /**
     * Adds to the fifth int how many of bits 28 to 30 are set in the second int. The arithmetic
     * shift by 28 leaves those three bits, and gives a negative result when bit 31 is set, which q
     * maps to 3. Example: bits 28 and 30 set and a fifth int of 10 give q(5) = 2, so the result is
     * 12.
     */
    public static final int n(int index, int[] data) {
        int base = index * 5;
        int offset = data[base + 4];
        return q(data[base + 1] >> 28) + offset;
    }

    /**
     * Only non-negative values pass; anything below zero hands false to Assertions.check.
     */
    public static final void o(int index, int value, int[] data) {
        Assertions.check(value >= 0);
        data[index * 5 + 3] = value;
    }

    /**
     * Replaces bits 0 to 25 of the second int while the mask 0xfc000000 keeps bits 26 to 31, so
     * the flags read by d, h, i and j survive. The check admits 0 to 67108862.
     */
    public static final void p(int index, int value, int[] data) {
        Assertions.check(value >= 0 && value < 67108863);
        int slot = index * 5 + 1;
        data[slot] = value | data[slot] & 0xfc000000;
    }

    /**
     * Counts the set bits of a three-bit value: 0 gives 0, one bit gives 1, two bits give 2, and 7
     * or any value outside 0 to 6 falls to the default of 3.
     */
    public static final int q(int flags) {
        int count = 1;
        switch (flags) {
            case 0:
                count = 0;
                break;
            case 1:
            case 2:
            case 4:
                break;
            case 3:
            case 5:
            case 6:
                count = 2;
                break;
            default:
                count = 3;
                break;
        }
        return count;
    }

    /**
     * Builds a new factory on every call: a DefaultPlatformFactory while
     * DefaultPlatformFactory.instance is still null, otherwise an AlternatePlatformFactory.
     */
    public static PlatformFactory r() {
        if (DefaultPlatformFactory.instance == null) {
            return new DefaultPlatformFactory();
        }
        return new AlternatePlatformFactory();
    }

    /**
     * Returns the index of the first '\n' at or after start, or the text length when none follows;
     * for "ab\ncd", s(0) is 2 and s(3) is 5. Together with t it bounds the line that contains a
     * position.
     */
    public static final int s(int start, String text) {
        int length = text.length();
        for (; start < length; start++) {
            if (text.charAt(start) == '\n') {
                return start;
            }
        }
        return text.length();
    }

    /**
     * Scans backward from end and returns the index just after the nearest preceding '\n', or 0 on
     * the first line; for "ab\ncd", t(5) is 3 and t(2) is 0.
     */
    public static final int t(int end, String text) {
        for (; end > 0; end--) {
            if (text.charAt(end - 1) == '\n') {
                return end;
            }
        }
        return 0;
    }

    /**
     * Looks up the holder of Firestore instances in the default app registry and fails with the
     * given message when it is absent.
     */
    public static final FirebaseFirestore u() {
        FirestoreInstances instances = AppRegistry.getDefault().get(FirestoreInstances.class);
        Checks.checkNotNull(instances, "Firestore component is not present.");
        FirebaseFirestore firestore;
        // The check and the insert happen under the holder's lock, so concurrent callers of this
        // method do not each create an instance under the "(default)" key and all receive the
        // cached one.
        synchronized (instances) {
            firestore = (FirebaseFirestore) instances.instances.get("(default)");
            if (firestore == null) {
                firestore = FirebaseFirestore.b(instances.context, instances.app, instances.authProvider,
                        instances.appCheckProvider, instances.metadataProvider);
                instances.instances.put("(default)", firestore);
            }
        }
        return firestore;
    }

    /**
     * Returns a launcher for contract that is remembered across recompositions. Every nextSlot and
     * changed call reads composer slots by position, so their count and order must stay the same
     * on each run. The bitwise | between changed calls keeps all of them evaluated for that
     * reason.
     */
    public static final ManagedLauncher v(ResultContract contract, Function1 onResult, Composer composer) {
        composer.startReplaceableGroup(-1408504823);
        // rememberUpdatedState lets the launcher and the registration block see the newest
        // contract and callback without being rebuilt themselves.
        MutableState currentContract = StateKt.rememberUpdatedState(contract, composer);
        MutableState currentOnResult = StateKt.rememberUpdatedState(onResult, composer);
        // The key comes from KeyFactory through rememberSaveable, so the same key is reused on
        // recomposition rather than generated again.
        String key = (String) Saveables.rememberSaveable(new Object[0], null, KeyFactory.INSTANCE, composer, 3072, 6);
        LocalProvider ownerProvider = LocalRegistryOwner.provider;
        composer.startReplaceableGroup(1418020823);
        RegistryOwner owner = (RegistryOwner) composer.consume(LocalRegistryOwner.provider);
        // When the composition local gives no owner, the context chain is searched instead.
        if (owner == null) {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
            // Walk the context wrappers until one provides the registry
            while (true) {
                // A ContextWrapper that is also a RegistryOwner ends the walk as the owner. Any
                // other wrapper is unwrapped, and a context that is not a ContextWrapper ends the
                // walk with null, which leads to the exception below.
                if (context instanceof ContextWrapper) {
                    if (!(context instanceof RegistryOwner)) {
                        context = ((ContextWrapper) context).getBaseContext();
                        continue;
                    }
                } else {
                    context = null;
                }
                owner = (RegistryOwner) context;
                break;
            }
        }
        composer.endReplaceableGroup();
        if (owner == null) {
            throw new IllegalStateException("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner"
                    .toString());
        }
        ResultRegistry activityResultRegistry = owner.getActivityResultRegistry();
        composer.startReplaceableGroup(-1672765924);
        Object holderSlot = composer.nextSlot();
        Object empty = Composer.Companion.Empty;
        // The holder and the launcher are created only while their slots are empty, so both keep
        // their identity for the life of this call site.
        if (holderSlot == empty) {
            holderSlot = new LauncherHolder<>();
            composer.updateValue(holderSlot);
        }
        LauncherHolder holder = (LauncherHolder) holderSlot;
        composer.endReplaceableGroup();
        composer.startReplaceableGroup(-1672765850);
        Object launcherSlot = composer.nextSlot();
        if (launcherSlot == empty) {
            launcherSlot = new ManagedLauncher<>(holder, currentContract);
            composer.updateValue(launcherSlot);
        }
        ManagedLauncher launcher = (ManagedLauncher) launcherSlot;
        composer.endReplaceableGroup();
        composer.startReplaceableGroup(-1672765582);
        // The registration block is rebuilt whenever the holder, registry, key, contract or
        // callback state differs from the previous run.
        boolean changed = composer.changed(holder) | composer.changed(activityResultRegistry) | composer.changed(key)
                | composer.changed(contract) | composer.changed(currentOnResult);
        Object blockSlot = composer.nextSlot();
        if (changed || blockSlot == empty) {
            RegistrationEffect effect = new RegistrationEffect(holder, activityResultRegistry, key, contract, currentOnResult);
            composer.updateValue(effect);
            blockSlot = effect;
        }
        Function1 effectBlock = (Function1) blockSlot;
        composer.endReplaceableGroup();
        EffectScope scope = Effects.disposableScope;
        // The disposable effect is recreated only when the registry, key or contract changes; a
        // changed callback alone does not replace it.
        boolean registryChanged = composer.changed(activityResultRegistry);
        boolean keyChanged = composer.changed(key) | registryChanged;
        boolean contractChanged = composer.changed(contract) | keyChanged;
        Object effectSlot = composer.nextSlot();
        if (contractChanged || effectSlot == empty) {
            effectSlot = new DisposableEffect(effectBlock);
            composer.updateValue(effectSlot);
        }
        DisposableEffect disposableEffect = (DisposableEffect) effectSlot;
        composer.endReplaceableGroup();
        return launcher;
    }

    /**
     * Rounds each edge to the nearest int with halves going up, so 1.5 becomes 2 and -1.5 becomes
     * -1.
     */
    public static final IntRect w(Rect rect) {
        return new IntRect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }

    /**
     * Binary search over entries sorted by effective location, where a negative stored location
     * counts from the end: with size 20, -3 means 17. Returns the match index or -(insertion point
     * + 1). Example: for locations 2, 5, 9, searching 6 ends with low 2 and returns -3.
     */
    public static final int x(ArrayList list, int location, int size) {
        int high = list.size() - 1;
        int low = 0;
        while (low <= high) {
            // The + binds before >>>, so this is (low + high) >>> 1, and the unsigned shift keeps
            // the midpoint correct even if the sum overflows int.
            int mid = low + high >>> 1;
            int entryLocation = ((IndexEntry) list.get(mid)).location;
            if (entryLocation < 0) {
                entryLocation += size;
            }
            int comparison = Intrinsics.compare(entryLocation, location);
            if (comparison < 0) {
                low = mid + 1;
                continue;
            }
            if (comparison <= 0) {
                return mid;
            }
            high = mid - 1;
        }
        low++;
        return -low;
    }

    /**
     * Maps a count to the upper bound of its bucket. Each bound is inclusive because the first
     * matching test wins, so 150 gives "150", 151 gives "250", 5000 gives "5000" and 5001 gives
     * "5000+".
     */
    public static final String y(int i) {
        return i >= 0 && i < 151 ? "150"
                : 150 <= i && i < 251 ? "250"
                : 250 <= i && i < 351 ? "350"
                : 350 <= i && i < 501 ? "500"
                : 500 <= i && i < 751 ? "750"
                : 750 <= i && i < 1001 ? "1000"
                : 1000 <= i && i < 1501 ? "1500"
                : 1500 <= i && i < 2001 ? "2000"
                : 2000 <= i && i < 2501 ? "2500"
                : 2500 <= i && i < 3001 ? "3000"
                : 3000 <= i && i < 3501 ? "3500"
                : 3500 <= i && i < 4001 ? "4000"
                : 4000 <= i && i < 4501 ? "4500" : 4500 <= i && i < 5001 ? "5000" : "5000+";
    }

    /**
     * Shifts or trims range to fit the text after removedRange is deleted; both arguments are
     * packed start/end pairs. With range [10, 20): removing [2, 5) gives [7, 17), [12, 14) gives
     * [10, 18), [15, 25) gives [10, 15), [5, 12) gives [5, 13), and [20, 25) leaves it unchanged.
     */
    public static final long z(long range, long removedRange) {
        int start = PackedRange.start(range);
        int end = PackedRange.end(range);
        int removed;
        // The overlap test is strict, so ranges that only touch, such as [10, 20) and [20, 25), go
        // to the non-overlapping branch below.
        if (PackedRange.start(removedRange) < PackedRange.end(range) && PackedRange.start(range) < PackedRange.end(removedRange)) {
            // A removal covering the whole range collapses it to an empty range at the removal's
            // start.
            if (PackedRange.start(removedRange) <= PackedRange.start(range) && PackedRange.end(range) <= PackedRange.end(removedRange)) {
                start = PackedRange.start(removedRange);
                end = start;
            } else if (PackedRange.start(range) <= PackedRange.start(removedRange) && PackedRange.end(removedRange) <= PackedRange.end(range)) {
                removed = PackedRange.length(removedRange);
                end -= removed;
            } else {
                // Partial overlap: start >= removal end cannot hold here, so the choice rests on
                // whether the removal begins after start (cut the tail at the removal's start) or
                // not (move start back and shrink end by the removed length).
                int removedStart = PackedRange.start(removedRange);
                if (start >= PackedRange.end(removedRange) || removedStart > start) {
                    end = PackedRange.start(removedRange);
                } else {
                    start = PackedRange.start(removedRange);
                    removed = PackedRange.length(removedRange);
                    end -= removed;
                }
            }
        } else if (end > PackedRange.start(removedRange)) {
            start -= PackedRange.length(removedRange);
            removed = PackedRange.length(removedRange);
            end -= removed;
        }
        return RangeFactory.create(start, end);
    }

    @Override
    public InterceptResult intercept(HttpRequest request, HttpResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        return null;
    }

    @Override
    public Object construct() {
        return new TreeSet<>();
    }
}
