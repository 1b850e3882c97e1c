/*
 * Combines a Compose helper that tracks an interaction source in remembered Boolean state with a
 * check that classifies a view's text as sensitive. It also holds minimal implementations: the
 * cookie store methods only check their url argument, f always throws, and construct returns a new
 * empty ArrayDeque.
 */
package com.google.gson.internal;

import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import drawing.CanvasScope;

import functions.Function2;

import graphics.DrawingCanvas;
import graphics.ImageBuffer;

import http.CookieStore;
import http.HttpUrl;

import interaction.InteractionCollector;
import interaction.InteractionSource;

import java.util.ArrayDeque;
import java.util.List;

import regex.RegexPattern;

import state.StateKt;

import support.Composer;
import support.Effects;
import support.EqualityPolicy;
import support.MutableState;

import views.ViewText;

public final class c_2 implements ObjectConstructor, CookieStore {
    public static ImageBuffer e;
    public static DrawingCanvas f;
    public static CanvasScope g;

    /**
     * Returns a Boolean state, starting false, that is created once per call site and handed to an
     * InteractionCollector, which is launched as an effect keyed on source.
     */
    public static final MutableState d(InteractionSource source, Composer composer, int changed) {
        Object stateSlot = composer.nextSlot();
        Object empty = Composer.Companion.Empty;
        if (stateSlot == empty) {
            stateSlot = StateKt.mutableStateOf(Boolean.FALSE, EqualityPolicy.INSTANCE);
            composer.updateValue(stateSlot);
        }
        MutableState state = (MutableState) stateSlot;
        // The low bits of changed carry what the caller already knows about source: the value 4 in
        // bits 1 and 2 forces a new collector, while bits 1 to 3 all clear leave the decision to
        // composer.changed(source).
        int invalid = (changed & 0xe ^ 6) > 4 && composer.changed(source) || (changed & 6) == 4 ? 1 : 0;
        Object collectorSlot = composer.nextSlot();
        if (invalid != 0 || collectorSlot == empty) {
            collectorSlot = new InteractionCollector(source, state, null);
            composer.updateValue(collectorSlot);
        }
        Effects.launchedEffect(source, (Function2) collectorSlot, composer);
        return state;
    }

    /**
     * Returns true for a TextView in any of these cases: its input type is exactly 128, it uses a
     * PasswordTransformationMethod, its whitespace-free text is 12 to 19 digits passing the Luhn
     * check, its input type is 96, 112, 3 or 32, or its text matches Patterns.EMAIL_ADDRESS. Any
     * other view gives false.
     */
    public static final boolean e(View view) {
        boolean isTextView = view instanceof TextView;
        boolean sensitive = false;
        if (isTextView) {
            TextView textView = (TextView) view;
            markSensitive: {
                if (textView.getInputType() != 128
                        && !(textView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                    String text = ViewText.of(textView);
                    String compact = new RegexPattern("\\s").replace(text, "");
                    int length = compact.length();
                    notCardNumber: {
                        // Any non-digit character leaves the card branch through notCardNumber and
                        // goes on to the input-type and email tests.
                        if (length >= 12 && length <= 19) {
                            // Luhn checksum over the digits, right to left
                            int position = length - 1;
                            int sum;
                            if (position >= 0) {
                                int doubleDigit = 0;
                                sum = 0;
                                while (true) {
                                    int nextPosition = position - 1;
                                    char charAt = compact.charAt(position);
                                    if (!Character.isDigit(charAt)) {
                                        break notCardNumber;
                                    }
                                    int digit = Character.digit((int) charAt, 10);
                                    if (digit < 0) {
                                        throw new IllegalArgumentException("Char " + charAt + " is not a decimal digit");
                                    }
                                    // Every second digit from the right is doubled, and a result
                                    // above 9 has its digits summed, so 8 becomes 16 and then 7.
                                    if (doubleDigit != 0) {
                                        digit *= 2;
                                        if (digit > 9) {
                                            digit = digit % 10 + 1;
                                        }
                                    }
                                    sum += digit;
                                    doubleDigit ^= 1;
                                    if (nextPosition < 0) {
                                        break;
                                    }
                                    position = nextPosition;
                                }
                            } else {
                                sum = 0;
                            }
                            // A sum divisible by 10 marks the text sensitive; otherwise the
                            // remaining tests run.
                            if (sum % 10 == 0) {
                                break markSensitive;
                            }
                        }
                    }
                    // For the four listed input types this test fails and control falls out of the
                    // block to the true result without looking at the text.
                    if (textView.getInputType() != 96 && textView.getInputType() != 112 && textView.getInputType() != 3
                            && textView.getInputType() != 32) {
                        String currentText = ViewText.of(textView);
                        // Empty text is rejected before the pattern match.
                        if (currentText.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(currentText).matches()) {
                            return sensitive;
                        }
                    }
                }
            }
            sensitive = true;
        }
        return sensitive;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public static final void f() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void load(HttpUrl url) {
        Intrinsics.checkNotNullParameter(url, "url");
    }

    @Override
    public Object construct() {
        return new ArrayDeque<>();
    }

    @Override
    public void save(HttpUrl url, List list) {
        Intrinsics.checkNotNullParameter(url, "url");
    }
}
