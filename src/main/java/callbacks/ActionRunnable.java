/*
 * Defers one of several unrelated actions until run. The constructor stores an integer kind and
 * two objects, and run() casts the two objects to the types that kind expects and performs that
 * action. Kinds 0 to 7 each have their own branch, and any other value falls to the default
 * branch. A kind paired with the wrong objects therefore shows up only as a ClassCastException
 * inside run(). Apart from these three final fields the instance holds no state, so each run
 * repeats the same action.
 */
package callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.WebView;

import bi.i0_2;
import bi.s1_2;

import com.applovin.impl.ge_2;
import com.applovin.impl.lg_2;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.sdk.AppLovinBidTokenCollectionListener;
import com.facebook.GraphRequest;

import d0.t0_2;

import fb.u_2;
import fb.v_2;

import fh.q0_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ti.w_2;

import zh.a0_2;
import zh.b0_2;
import zh.c0_2;
import zh.e0_2;
import zh.f0_2;
import zh.m0_2;
import zh.n0_2;
import zh.o0_2;
import zh.y_2;

public final class ActionRunnable implements Runnable {

    /**
     * target and argument have no fixed type: run() casts them according to kind, so each caller
     * must pair a kind with the matching objects.
     */
    public final Object target;
    public final Object argument;
    public final int kind;

    public ActionRunnable(int kind, Object target, Object argument) {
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
            case 0:
                String source = (String) target;
                m_2 violation = (m_2) argument;
                dp.m_2.f(violation, "$violation");
                // Kind 0 logs the violation under the FragmentStrictMode tag, with the source name
                // appended to the message, and then rethrows it, so this kind never returns
                // normally.
                StringBuilder message = new StringBuilder("Policy violation with PENALTY_DEATH in ");
                message.append(source);
                Log.e("FragmentStrictMode", message.toString(), (Throwable) violation);
                throw violation;
            case 1:
                lg_2 owner = (lg_2) target;
                WebView webView = (WebView) argument;

                lg_2.g(owner, webView);
                return;
            case 2:
                MaxAdViewImpl adViewImpl = (MaxAdViewImpl) target;
                ge_2 adapter = (ge_2) argument;

                MaxAdViewImpl.c(adViewImpl, adapter);
                return;
            case 3:
                com.applovin.impl.sdk.k_2 bidInitializer = (com.applovin.impl.sdk.k_2) target;
                AppLovinBidTokenCollectionListener listener = (AppLovinBidTokenCollectionListener) argument;

                com.applovin.impl.sdk.k_2.b(bidInitializer, listener);
                return;
            case 4:
                ArrayList callbacks = (ArrayList) target;
                u_2 requests = (u_2) argument;

                dp.m_2.f(callbacks, "$callbacks");
                dp.m_2.f(requests, "$requests");

                // Each pair's first element is a callback and its second the response handed to
                // it. All of these run before any of the callbacks held in requests.d, each of
                // which receives the whole requests object.
                for (Pair pair : (ArrayList<Pair>) callbacks) {
                    GraphRequest.b_2 callback = (GraphRequest.b_2) pair.first;

                    Object response = pair.second;
                    dp.m_2.e(response, "pair.second");
                    callback.a((v_2) response);
                }

                for (u_2.a_2 callback : (ArrayList<u_2.a_2>) requests.d) {
                    callback.a(requests);
                }

                return;
            case 5:
                String eventName = (String) target;
                Bundle parameters = (Bundle) argument;

                dp.m_2.f(eventName, "$eventName");
                dp.m_2.f(parameters, "$parameters");

                Context context = fb.n_2.a();

                // A new com.facebook.appevents.l_2 is built from the context on every run, and
                // only its a field is used to log the event name and parameters.
                com.facebook.appevents.o_2 logger = new com.facebook.appevents.l_2(context).a;
                logger.getClass();
                logger.a(eventName, null, parameters, false, nb.e_2.b());
                return;
            case 6:
                zh.o_2 syncEngine = (zh.o_2) target;
                b0_2 queryListener = (b0_2) argument;

                y_2 onlineState;
                o0_2 viewSnapshot;
                boolean resolvedCurrentChange;
                boolean targetApplied;

                // Kind 6 adds queryListener to the entry for its query in eventManager.b, creating
                // the entry when none exists. firstListen records that case, because only then is
                // a target set up further down.
                zh.k_2 eventManager = syncEngine.g_4;
                eventManager.getClass();

                a0_2 query = queryListener.a;
                zh.k_2.b_2 queryState = (zh.k_2.b_2) eventManager.b.get(query);

                boolean firstListen = queryState == null;

                if (firstListen) {
                    queryState = new zh.k_2.b_2();
                    eventManager.b.put(query, queryState);
                }

                queryState.a.add(queryListener);

                onlineState = eventManager.d;

                // The listener takes the event manager's current online state before anything is
                // replayed to it.
                queryListener.e = onlineState;

                viewSnapshot = queryListener.f;

                resolvedCurrentChange = false;
                // A listener that already holds a snapshot in f is checked against that state. If
                // d is false and c accepts it, b is called with the snapshot, and the assertion
                // below then fails, since a newly added listener must not raise an event at this
                // point.
                if (viewSnapshot != null) {
                    targetApplied = !queryListener.d && queryListener.c(viewSnapshot, onlineState);

                    if (targetApplied) {
                        resolvedCurrentChange = true;
                        queryListener.b(queryListener.f);
                    }
                }

                t0_2.f(!resolvedCurrentChange, "onOnlineStateChanged() shouldn't raise an event for brand-new listeners.");

                // When the query's entry already has a snapshot in b, it is replayed to the new
                // listener, and eventManager.b() runs only if a reports that an event was raised.
                viewSnapshot = queryState.b;
                if (viewSnapshot != null) {
                    boolean raisedEvent = queryListener.a(viewSnapshot);

                    if (raisedEvent) {
                        eventManager.b();
                    }
                }

                // Only the first listener for a query sets up its target and view; later listeners
                // for the same query reuse the entry above.
                if (firstListen) {
                    e0_2 queryEngine = eventManager.a;
                    queryEngine.g("listen");

                    HashMap queryViewsByQuery = queryEngine.c;

                    // Registering the same query twice fails this assertion, so queryViewsByQuery
                    // must stay in step with eventManager.b.
                    t0_2.f(!queryViewsByQuery.containsKey(query), "We already listen to query: %s", query);

                    f0_2 serverQuery = query.i();

                    bi.o_2 localStore = queryEngine.a;
                    // Existing target data for the server query is reused. Otherwise A0 runs a
                    // q0_2 that fills holder with a new target id and its data.
                    s1_2 queryData = localStore.i.d(serverQuery);

                    boolean queryTargetExists = queryData != null;

                    int targetId;
                    if (queryTargetExists) {
                        targetId = queryData.b;
                    } else {
                        bi.o_2.a_2 holder = new bi.o_2.a_2();

                        q0_2 localWrite = new q0_2(localStore, holder, serverQuery, 1);
                        localStore.a.A0(localWrite, "Allocate target");
                        targetId = holder.b;
                        queryData = holder.a;
                    }

                    SparseArray queryTargets = localStore.j;
                    SparseArray targetQueriesById = queryTargets;

                    // localStore.j and localStore.k are written only when the id has no entry yet,
                    // so reusing an existing target leaves them as they were.
                    if (targetQueriesById.get(targetId) == null) {
                        targetQueriesById.put(targetId, queryData);
                        localStore.k.put(serverQuery, targetId);
                    }

                    queryEngine.b.c(queryData);
                    com.google.protobuf.k_2 resumeToken = queryData.g;
                    i0_2 queryResult = localStore.a(query, true);

                    o0_2.a_2 lastSyncModeForQuery = o0_2.a_2.NONE;

                    HashMap queriesByTarget = queryEngine.d;

                    // If another query already uses this target id, the first query listed for it
                    // supplies the sync state, and current is true only when that state is SYNCED.
                    // A target with no earlier query starts from NONE and so is not current.
                    int viewTargetId = queryData.b;
                    if (queriesByTarget.get(Integer.valueOf(viewTargetId)) != null) {
                        c0_2 existingView = (c0_2) queryViewsByQuery.get(
                                (a0_2) ((List) queriesByTarget.get(Integer.valueOf(viewTargetId))).get(0));
                        lastSyncModeForQuery = (o0_2.a_2) existingView.c.b;
                    }

                    boolean current = lastSyncModeForQuery == o0_2.a_2.SYNCED;
                    oh.e_2 emptySet = ci.j_2.c;

                    // The initial change carries the stored token and three empty sets from
                    // ci.j_2.c, so the view is built from the local results alone.
                    fi.b0_2 targetChange = new fi.b0_2(resumeToken, current, emptySet, emptySet, emptySet);

                    m0_2 view = new m0_2(query, queryResult.b);

                    n0_2 viewChange = view.a(view.c(queryResult.a, null), targetChange);

                    queryEngine.o(viewTargetId, viewChange.b);

                    c0_2 queryView = new c0_2(query, viewTargetId, view);

                    queryViewsByQuery.put(query, queryView);

                    // queriesByTarget maps each target id to every query sharing it, in the order
                    // they were added; the first entry is the one consulted above.
                    if (!queriesByTarget.containsKey(viewTargetId)) {
                        queriesByTarget.put(viewTargetId, new ArrayList(1));
                    }

                    ((List) queriesByTarget.get(viewTargetId)).add(query);

                    e0_2.b_2 callback = queryEngine.n;

                    // The single resulting change is handed to the engine's callback n, cast to
                    // zh.k_2, as a one-item list.
                    List viewChanges = Collections.singletonList(viewChange.a);
                    ((zh.k_2) callback).a(viewChanges);
                }
                return;
            case 7:
                w_2 prefsHolder = (w_2) target;
                Context appContext = (Context) argument;

                // The preferences are opened at most once per holder: later runs, or runs with a
                // null context, leave a unchanged. Mode 0 is Context.MODE_PRIVATE.
                if (prefsHolder.a == null && appContext != null) {
                    prefsHolder.a = appContext.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                }

                return;
            default:
                // Every kind outside 0 to 7 lands here and passes the argument to ym.a_2.a as a
                // Serializable.
                ym.a_2 handler = (ym.a_2) target;
                Serializable result = (Serializable) argument;

                ym.a_2.a(handler, (Serializable) result);
        }
    }
}
