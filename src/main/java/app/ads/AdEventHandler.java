/*
 * Serves several SDK callback interfaces from one class, with type choosing what apply does. Paid
 * events are logged as interstitial revenue, a forwarded callback goes to a static helper, c
 * rebuilds the static EventRegistry lists from the app settings JSON, and apply either delegates
 * to a static converter or encodes a CrashReport as UTF-8 JSON bytes.
 */
package app.ads;

import com.applovin.impl.tl_2;
import com.applovin.impl.tr_2;
import com.applovin.impl.ub_2;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import app.analytics.AdRevenueLogger;
import app.crash.model.CrashReport;
import app.crash.send.ReportSender;
import app.crash.serialization.ReportJsonTransform;
import app.encoders.json.JsonDataEncoder;
import app.encoders.json.JsonEncoderConfig;
import app.encoders.json.JsonObjectEncoderContext;
import app.events.EventRegistry;
import app.function.Mapper;
import app.social.SocialSdk;
import app.transport.Transformer;
import monetization.AdType;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class AdEventHandler implements OnPaidEventListener, ub_2.b_2, Mapper, com.facebook.internal.l_2.a_2, Transformer {
    public final int type;

    public AdEventHandler(int type) {
        this.type = type;
    }

    @Override
    public final void onPaidEvent(AdValue it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Every paid event is tagged AdType.INTER, whatever type holds.
        AdRevenueLogger.logPaidEvent(it, AdType.INTER);
    }

    @Override
    public final void a(Object p) {
        tr_2.d((com.applovin.impl.adview.b_2) p);
    }

    @Override
    public final void c(boolean firstForDevice) {
        // A false flag does nothing. When it is true, enabled is set before the lookup, so it
        // stays true even if no settings arrive.
        if (firstForDevice) {
            EventRegistry.enabled = true;
            EventRegistry.INSTANCE.getClass();
            try {
                com.facebook.internal.p_2 settingsManager = com.facebook.internal.p_2.a;
                com.facebook.internal.o_2 appSettings = com.facebook.internal.p_2.f(SocialSdk.getApplicationId(), false);
                // A missing settings object or an empty string returns before the clears, so the
                // entries from an earlier run stay in place.
                if (appSettings == null) {
                    return;
                }
                String settingsJson = appSettings.m;
                if (settingsJson == null || settingsJson.length() == 0) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(settingsJson);
                // A parse or type error later in the loop lands in the empty catch, leaving only
                // the entries added before it.
                EventRegistry.items.clear();
                EventRegistry.listeners.clear();
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    JSONObject jsonObject2 = jsonObject.getJSONObject((String) key);
                    if (jsonObject2 != null) {
                        JSONObject jsonObject3 = jsonObject2.optJSONObject("restrictive_param");
                        Intrinsics.checkNotNullExpressionValue(key, "key");
                        HashMap<String, String> mm = new HashMap<>();
                        EventRegistry.Options options = new EventRegistry.Options(0);
                        options.name = (String) key;
                        options.attributes = mm;
                        // A key joins items only when it has a restrictive_param object, and that
                        // object's map then replaces the empty one set above.
                        if (jsonObject3 != null) {
                            options.attributes = com.facebook.internal.g0_2.h(jsonObject3);
                            EventRegistry.items.add(options);
                        }
                        // This is checked separately from restrictive_param, so one key can land
                        // in both lists or in neither.
                        if (jsonObject2.has("process_event_name")) {
                            EventRegistry.listeners.add((String) key);
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public final Object apply(Object p) {
        switch (type) {
            case 2:
                return com.applovin.impl.sdk.ad.b_2.B((tl_2) p);
            default: {
                CrashReport report = (CrashReport) p;
                ReportSender.TRANSFORM.getClass();
                JsonDataEncoder encoder = ReportJsonTransform.JSON_ENCODER;
                encoder.getClass();
                StringWriter stringWriter = new StringWriter();
                try {
                    JsonEncoderConfig config = encoder.config;
                    // Each call gets a fresh context over its own StringWriter, built from the
                    // shared encoder's config.
                    JsonObjectEncoderContext context = new JsonObjectEncoderContext(stringWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                    context.add(report);
                    context.close();
                    // Flushing before toString puts any output the writer still holds into the
                    // string. An IOException is swallowed, so the bytes returned are whatever was
                    // written before it.
                    context.jsonWriter.flush();
                } catch (IOException unused) {
                }
                return stringWriter.toString().getBytes(Charset.forName("UTF-8"));
            }
        }
    }
}
