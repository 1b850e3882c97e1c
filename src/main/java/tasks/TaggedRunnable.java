/*
 * Defers a single action on one stored object. kind selects which of eight branches runs, and
 * run() casts target to the type that branch needs. Kinds 0 to 6 have their own branches and any
 * other value goes to the default, so the caller must pair each kind with a target of the matching
 * type.
 */
package tasks;

import android.database.sqlite.SQLiteDatabase;

import bi.m1_2;

import com.vungle.ads.s_2$a;

import java.security.SecureRandom;

public final class TaggedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TaggedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0:
                r_2.a((r_2) target);
                return;
            case 1:
                com.applovin.impl.adview.a_2.s((com.applovin.impl.adview.a_2) target);
                return;
            case 2:
                com.applovin.impl.sdk.j_2.n((com.applovin.impl.sdk.j_2) target);
                return;
            case 3:
                ((wh.l_2) target).remove();
                return;
            case 4:
                ((bi.o_2) target).c.start();
                return;
            case 5:
                SQLiteDatabase db = ((m1_2) target).a;
                // Kind 5 creates two tables, bundles keyed by bundle_id and named_queries keyed by
                // name. The statements have no IF NOT EXISTS, so execSQL throws if the database
                // already has either table.
                String bundles =
                        "CREATE TABLE bundles ("
                                + "bundle_id TEXT PRIMARY KEY, "
                                + "create_time_seconds INTEGER, "
                                + "create_time_nanos INTEGER, "
                                + "schema_version INTEGER, "
                                + "total_documents INTEGER, "
                                + "total_bytes INTEGER"
                                + ")";
                db.execSQL(bundles);
                String namedQueries =
                        "CREATE TABLE named_queries ("
                                + "name TEXT PRIMARY KEY, "
                                + "read_time_seconds INTEGER, "
                                + "read_time_nanos INTEGER, "
                                + "bundled_query_proto BLOB"
                                + ")";
                db.execSQL(namedQueries);
                return;
            case 6:
                RuntimeException error = (RuntimeException) target;
                // Reading the field loads gi.r_2 before the error is rethrown.
                SecureRandom random = gi.r_2.a;
                // Kind 6 always ends by throwing, so it never returns normally.
                throw error;
            default:
                s_2$a.a((com.vungle.ads.s_2) target);
        }
    }
}
