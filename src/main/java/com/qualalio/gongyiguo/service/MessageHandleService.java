/*
 * Service that keeps socket state for a worker thread running SocketReaderTask and answers
 * commands sent as an "op" extra. onCreate broadcasts netstate 1, starts the worker and schedules
 * PongTask on the handler every 20 seconds. onStart with op 1 writes a message line to the socket,
 * and ops 2 and 3 interrupt the worker depending on networkState. Its package-private fields are
 * shared state: PongTask reads socket, networkState, connectTime and outputStream, and replaces
 * writer. onDestroy clears running, drops all handler callbacks and interrupts the worker.
 */
package com.qualalio.gongyiguo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.qualalio.gongyiguo.base.BaseApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class MessageHandleService extends Service {

	Socket socket = null;
	
	BufferedReader reader;
	PrintWriter writer;
    /**
     * Set true just before the worker starts and false in onDestroy.
     */
    boolean running=false;
    /**
     * 0 is the only state in which op 1 sends and PongTask writes; onCreate sets 1, and a writer
     * failure in onStart sets 2.
     */
    int networkState=1;
    /**
     * PongTask writes only while fewer than 50000 ms have passed since this timestamp.
     */
    long connectTime = 0;
    String lastMessage;
    // 工作线程
    private Thread workerThread;
    
    InputStream inputStream;
    OutputStream outputStream;
    
	private Runnable connectRunnable = new SocketReaderTask(this);

	Handler handler=new MessageHandler(this);
	@Override
	public void onCreate() {
		Log.d("MessageHandleService", "onCreate");
		connectTime = 0;
		Bundle bd=new Bundle();
		bd.putInt("action", 2012);
		bd.putInt("netstate",1);
		broadcast(bd);
		
		workerThread = new Thread(connectRunnable);
		// running is set before start() so the new thread sees it as true from its first step.
		running = true;
		networkState = 1;
		BaseApp.setMode(networkState);
		writer = null;
		workerThread.start();
		Log.d("MessageHandleService", "start Runnable");

		// 每20秒向服务器发送一次pong
		connectTime = System.currentTimeMillis();
		PongTask pongTask =new PongTask(this);
		// The first pong check runs 20 seconds after creation; PongTask then reposts itself on the
		// same handler.
		handler.postDelayed(pongTask, 20000);
    	
	}

	@Override
	public void  onDestroy(){
		running = false;
		// A null token removes every pending callback and message, which ends the self-reposting
		// PongTask loop.
		handler.removeCallbacksAndMessages(null);
		if(workerThread != null){
			workerThread.interrupt();
			workerThread = null;
		}
	}
	
	
	// 广播这个消息
	public final void broadcast(Bundle bd)
	{
		Intent intent = new Intent("com.qualalio.gongyiguo.MESSAGE_RECEIVER");
		intent.putExtras(bd);
		sendBroadcast(intent);
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public synchronized void onStart(Intent intent,
            int startId) {
    	if(intent != null)
		{
        	Bundle extras = intent.getExtras();
        	if(extras == null)
        		return;
        	
        	// getInt returns 0 when "op" is absent, which matches no case, so the intent is
        	// ignored.
        	switch(extras.getInt("op"))
    		{
    		case 1:	// 发送消息
    			if(networkState != 0)
    			{
    				Log.d("MessageHandleService", "onStart: Thread not start");
    				break;
    			}
    				
    			try{
    				// The writer is created once with autoflush and then reused; PongTask may
    				// replace it with one on outputStream.
    				if(writer ==null)
    				{
    					writer = new PrintWriter(socket.getOutputStream(), true);
    				}
    			}catch(IOException ex)			// 发生错误，中断工作线程
    			{ 	
    				// If the socket's stream fails, the state becomes 2 and the worker is
    				// interrupted; writer stays null, so nothing is sent.
    				networkState = 2;
    				workerThread.interrupt();
    			}
    			
    			if(writer != null)
    			{ 		
    				String message = extras.getString("message");
    				// println ends each message with a line break, so embedded newlines become
    				// "<BR>" to keep one message on one line; for example "a\nb" is sent as
    				// "a<BR>b".
    				message = message.replace("\n", "<BR>");
    				writer.println(message);
    				writer.flush();
    			}
    			break;
    		case 2:
    			// op 2 interrupts the worker unless the state is 1, while op 3 interrupts it
    			// unless the state is 0.
    			if(networkState == 1)
    			{
    				Log.d("MessageHandleService", "onStart: Network is connected");
    			}
    			else
				{
    				Log.d("MessageHandleService", "onStart interrupt the thread ");
    				workerThread.interrupt();
				}
    			break;
    		case 3:
    			if(networkState == 0)
    			{
    				Log.d("MessageHandleService", "onStart: Network is connected");
    			}
    			else
				{
    				Log.d("MessageHandleService", "onStart interrupt the thread ");
    				workerThread.interrupt();
				}
    			break;
    		}
		}
    }

}
