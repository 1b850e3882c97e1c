package app.fetch;

import functions.Function1;

public final class InvokeFunction implements Function1 {
   @Override
   public final Object invoke(Object input) {
      // Input must be a FetchCall; its action's return value is passed through.
      input = ((RequestScope.FetchCall)input).action.invoke();
      return input;
   }
}
