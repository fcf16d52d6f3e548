/*
 * Delivers background task results to a BaseFragment on the handler's looper thread, choosing the
 * action from msg.what. Code 0 carries a task id and a JSON string, which is parsed and passed to
 * onData. Code 1 reports a task error through onError2, and code 4 shows the carried text as a
 * toast. Other codes do nothing. An exception from parsing or from the fragment's handlers is
 * printed and, when it has a message, shown as a toast instead of being thrown.
 */
package com.qualalio.gongyiguo.fragment;

import android.os.Handler;
import android.os.Message;

import com.qualalio.gongyiguo.net.MessageParser;

public class TaskMessageHandler extends Handler
{
    protected BaseFragment listener;

    public TaskMessageHandler(BaseFragment fragment)
    {
        listener = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        try
        {
            switch(msg.what)
            {
            case 0:
                int task = msg.getData().getInt("task");
                String jsonString = msg.getData().getString("data");
                // A null payload means there is no response body, so the task is reported as
                // complete instead of parsed.
                if(jsonString != null)
                {
                    listener.onData(task, MessageParser.parseResponse(jsonString));
                } else
                {
                    MessageParser.onEmptyResult(task);
                    listener.onComplete(task);
                }
                break;

            case 1:
                int task2 = msg.getData().getInt("task");
                listener.onError2(task2);
                break;

            case 4:
                String message = msg.getData().getString("data");
                listener.showToast(message);
                break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            if(exception.getMessage() != null)
                listener.showToast(exception.getMessage());
        }
    }
}
