// Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine is not part of this SDK):
// UnitySendMessage prints and keeps each message so that a run can read what the bridge sent.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** One message sent to a Unity game object. */
    public static class Message {
        public final String gameObject;
        public final String method;
        public final String data;

        Message(String gameObject, String method, String data) {
            this.gameObject = gameObject;
            this.method = method;
            this.data = data;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + data + ")";
        }
    }

    /**
     * Not in Unity; lock on this list when reading it, as UnitySendMessage adds under that lock.
     */
    public static final List<Message> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String data) {
        Message message = new Message(gameObject, method, data);
        synchronized (messages) {
            messages.add(message);
        }
        System.out.println("UnitySendMessage " + message);
    }
}
