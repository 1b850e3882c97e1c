package app.render;

import java.util.function.DoubleUnaryOperator;

public final class SecondDoubleOperator implements DoubleUnaryOperator
{
    public final lambdas.UnaryFunction function;

    public SecondDoubleOperator(final SecondTransform function) {
        this.function = function;
    }

    @Override
    public double applyAsDouble(double operand) {
        // The operand is boxed; a non-Number result throws ClassCastException.
        return ((Number) function.invoke(Double.valueOf(operand))).doubleValue();
    }
}
