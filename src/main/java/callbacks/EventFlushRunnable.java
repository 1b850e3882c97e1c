/*
 * Runs one of two deferred actions chosen by kind. Kind 1 passes a string to q_2.c. Every other
 * kind decides whether a batch of processed events goes back to the front of the list returned by
 * hb.f_2.b().
 */
package callbacks;

import com.applovin.impl.sdk.q_2;

import java.util.List;

import qo.x_2;

public final class EventFlushRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final int kind;

    public EventFlushRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;

        switch (kind) {
            case 1:
                q_2.c((q_2) first, (String) second);
                return;

            default:
                Integer i = (Integer) first;
                List processedEvents = (List) second;

                dp.m_2.f(processedEvents, "$processedEvents");

                // The events are put back only when x_2.K with i is false for hb.f_2.a and true
                // for hb.f_2.b; otherwise the run does nothing.
                if (!x_2.K(hb.f_2.a, i) && x_2.K(hb.f_2.b, i)) {
                    // hb.f_2.e caps the put-backs. Starting from 0, the runs at 0 through 4
                    // reinsert the events and raise it to 5. The sixth run clears the whole list
                    // and resets the counter to 0.
                    if (hb.f_2.e >= 5) {
                        hb.f_2.b().clear();
                        hb.f_2.e = 0;
                    } else {
                        hb.f_2.b().addAll(0, processedEvents);
                        // Keep track of the total amount of times we put back events in the event log
                        hb.f_2.e++;
                    }
                }
        }
    }
}
