/*
 * Adapts a Kotlin one-argument function into a DoubleUnaryOperator over doubles.
 */
package app.render;

import kotlin.jvm.functions.Function1;

import java.util.function.DoubleUnaryOperator;

public final class SecondDoubleOperator implements DoubleUnaryOperator
{
    public final Function1 function;

    public SecondDoubleOperator(final Function1 function) {
        this.function = function;
    }

    @Override
    public double applyAsDouble(double operand) {
        // The double is boxed before the call and the result must be a Number, whose double value
        // is returned; anything else fails the cast.
        return ((Number) function.invoke(Double.valueOf(operand))).doubleValue();
    }
}
