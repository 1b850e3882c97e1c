/*
 * Wraps a Kotlin one-argument function as a DoubleUnaryOperator.
 */
package app.render;

import kotlin.jvm.functions.Function1;

import java.util.function.DoubleUnaryOperator;

public final class FirstDoubleOperator implements DoubleUnaryOperator
{
    public final Function1 function;

    public FirstDoubleOperator(final Function1 function) {
        this.function = function;
    }

    @Override
    public double applyAsDouble(double operand) {
        // Boxes the operand and reads any Number result back as a double; a non-Number result
        // throws ClassCastException.
        return ((Number) function.invoke(Double.valueOf(operand))).doubleValue();
    }
}
