/*
 * Simulates incoming device status: each run picks one of two canned Status messages for the same
 * control, alternating values 70 and 35, parses it, splits it into single-data messages, posts
 * each as a ReceivedStatusEvent, and then reschedules itself on the handler 500 ms later.
 */
package com.galtebex.venue.cabinremoteV3.util;

import com.google.gson.Gson;
import com.galtebex.venue.cabinremote.comm.message.ResponseMessage;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.util.JsonTool;

import java.util.List;

public class FakeStatusSenderThread implements Runnable{
    private final Gson mGson = JsonTool.newGson();
    private MyHandler mHandler;
    /**
     * Static, so the constructor and stopMesssageSending of any instance set it for all instances.
     */
    private static boolean stop;
    private boolean flipFlop = false;

    public FakeStatusSenderThread(MyHandler handler, boolean stopSending) {
        this.mHandler = handler;
        stop = stopSending;
    }


    @Override
    public void run() {

        // Returning before postDelayed is what ends the loop; a run already queued executes once
        // more and exits here.
        if(stop)
        {return;}

        String msg;

        if(flipFlop)
        {
            msg = "{\"msg.data\":[{\"Dev.inst\":\"1\",\"Cntrl.ID\":\"234\",\"Dev.ID\":\"9\",\"value\":\"70\"}],\"msg.type\":\"Status\"}" ;
        }
        else
        {
            msg = "{\"msg.data\":[{\"Dev.inst\":\"1\",\"Cntrl.ID\":\"234\",\"Dev.ID\":\"9\",\"value\":\"35\"}],\"msg.type\":\"Status\"}" ;
        }

        final ResponseMessage responseMessage = mGson.fromJson(msg, ResponseMessage.class);
        List<ResponseMessage> statusMessages = responseMessage.toSingleDataMessageList();
        for (ResponseMessage m: statusMessages) {
            EventBus.post(new ReceivedStatusEvent(m));
        }

        flipFlop=!flipFlop;

        mHandler.postDelayed(this, 500L);
    }

    public void stopMesssageSending(){

        stop = true;
    }
}
