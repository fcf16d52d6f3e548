/*
 * Background loop that asks the server for notices once a minute while the NoticeService's running
 * flag stays true. Each pass reads the stored customer id and the last seen notice id, both
 * defaulting to 0, and hands them as string parameters to the service's runTask for the notify
 * path.
 */
package com.qualalio.gongyiguo.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class NoticePoller implements Runnable {
    final NoticeService service;
    
    NoticePoller(final NoticeService service) {
        super();
        this.service = service;
    }
    
    @Override
    public final void run() {
        while(this.service.running) {
            try {
                int customer = service.getApplication().getSharedPreferences("gongyiguo", Context.MODE_PRIVATE).getInt("customer", 0);
                HashMap params = new HashMap();
                params.put("customer", String.valueOf(customer));
                params.put("lastnotice", String.valueOf(service.preferences.getInt("noticeid", 0)));                
                service.runTask("/notify/notice2", params);  
                // The 60000 ms sleep sets the one-minute interval; an interrupt is only printed,
                // so the loop checks running again and carries on.
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
