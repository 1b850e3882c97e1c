package app.render;

import java.util.function.DoubleUnaryOperator;

public final class FirstDoubleOperator implements DoubleUnaryOperator
{
    public final lambdas.UnaryFunction function;

    public FirstDoubleOperator(final FirstTransform function) {
        this.function = function;
    }

    @Override
    public double applyAsDouble(double operand) {
        // The operand is boxed for the generic function, whose result must be a Number.
        return ((Number) function.invoke(Double.valueOf(operand))).doubleValue();
    }
}
