package app.task2;

import android.content.Context;

import com.ironsource.sdk.service.b_2;
import com.ironsource.sdk.service.d_2;

public final class ServiceTask implements Runnable {
    public d_2 service;
    public Context context;

    @Override
    public final void run() {
        try {
            this.service.a(b_2.a(this.context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
