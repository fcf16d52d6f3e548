/*
 * Runnable that, every 20 seconds, writes a {"action":"pong"} line through a new writer on the
 * service's outputStream. It writes only when the socket is set, networkState is 0 and fewer than
 * 50 seconds have passed since connectTime. It reposts itself after each run until onDestroy
 * removes the handler callbacks.
 */
package com.qualalio.gongyiguo.service;

import java.io.PrintWriter;

final class PongTask implements Runnable{
	final MessageHandleService service;

	PongTask(MessageHandleService service) {
		this.service = service;
	}
	
	@Override
	public final void run()
	{  
		synchronized(this){
			if(service.socket != null && service.networkState == 0 )
			{
				if((System.currentTimeMillis() - service.connectTime) < 50000)
				{	
					service.writer = new PrintWriter(this.service.outputStream, true);
					service.writer.println("{\"action\":\"pong\"}");
					service.writer.flush();
				}
			}
		}
		// 20秒检查一次
		this.service.handler.postDelayed(this, 20000);
	}
}
