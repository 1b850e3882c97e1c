package app.fetch;

import functions.ZeroArgAction;
import values.NullValues;

/**
 * Fetch whose result always holds the NullValues.EMPTY sentinel.
 */
public final class EmptyFetch extends RequestScope.BaseFetch<Object> {
   public final Object defaultValue = NullValues.EMPTY;

   public EmptyFetch(RequestScope scope, ZeroArgAction action) {
      super(scope, action);
   }

   @Override
   public final RequestScope.FetchResult<Object> createResult(boolean flag) {
      // The flag is ignored; the second argument is always false.
      return new RequestScope.FetchResult<>(this.defaultValue, false);
   }
}
