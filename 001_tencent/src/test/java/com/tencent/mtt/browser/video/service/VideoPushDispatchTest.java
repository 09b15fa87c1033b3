/*
 * Builds a video push envelope whose payload is an encoded barrage carrying a video hash, feeds
 * the encoded envelope to the shared dispatcher, and checks that only the subscriber registered
 * under that hash, written as a decimal string, receives it.
 */
package com.tencent.mtt.browser.video.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import MTT.BarragePushData;
import MTT.VideoPushData;

import android.os.IBinder;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.common.push.IPushResponseCallBack;
import com.tencent.common.push.PushResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A barrage push goes only to the subscriber registered under the video's hash.
 */
public class VideoPushDispatchTest {

    static class Subscriber implements IPushResponseCallBack {
        final List<byte[]> received = new ArrayList<byte[]>();

        public void onReceiveData(PushResponse response) {
            received.add(response.data);
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Serializes any JCE struct the same way for both the payload and the envelope, so the
     * dispatcher is fed real wire bytes.
     */
    private static byte[] encode(com.qq.taf.jce.JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        struct.writeTo(os);
        return os.toByteArray();
    }

    @Test
    public void barragePushReachesItsVideoOnly() {
        BarragePushData barrage = new BarragePushData();
        barrage.iHash = 4711;
        VideoPushData push = new VideoPushData();
        push.eType = 1;
        push.vPushData = encode(barrage);

        Subscriber mine = new Subscriber();
        Subscriber other = new Subscriber();
        VideoPushDispatcher dispatcher = VideoPushDispatcher.getInstance();
        dispatcher.register("4711", mine);
        dispatcher.register("12", other);
        dispatcher.dispatch(encode(push));

        assertEquals(1, mine.received.size());
        // The subscriber gets the inner barrage bytes, not the whole envelope they came in.
        assertArrayEquals(push.vPushData, mine.received.get(0));
        assertEquals(0, other.received.size());

        // Other push types are not barrage pushes and reach no one.
        push.eType = 2;
        dispatcher.dispatch(encode(push));
        // Still one: an envelope of type 2 adds nothing for the subscriber that matched before.
        assertEquals(1, mine.received.size());
    }
}
