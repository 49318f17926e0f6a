/*
 * Connects to an MQTT broker and subscribes to a user topic taken from a login result, then shows
 * each message that arrives as a float-ball notice on the main thread. All client work is queued
 * as Task objects on a single-thread executor, so connect, unsubscribe, resubscribe and disconnect
 * run one at a time in the order they were called. The client and topic fields are read and
 * written only on that worker thread. subscribe() makes no connection when either broker or topic
 * is empty.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The signed-in user's message topic on the MQTT broker that the login answer names. Messages show
 * as the float ball's notice. Network work runs on one background thread, in order.
 */
public class WyMqttService implements MqttCallback {
    private static final WyMqttService INSTANCE = new WyMqttService();
    /**
     * One thread, so tasks never overlap and keep their submission order; this is what lets client
     * and topic be shared without locks.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private MqttClient client;
    private String topic;

    public static WyMqttService getInstance() {
        return INSTANCE;
    }

    public static void subscribe(ResultLoginBody result) {
        // Both values must be non-empty; otherwise nothing happens and any earlier connection
        // stays as it was.
        if (!TextUtils.isEmpty(result.getBroker()) && !TextUtils.isEmpty(result.getTopic())) {
            INSTANCE.connect(result.getBroker(), result.getTopic());
        }
    }

    private void connect(final String broker, final String userTopic) {
        // Queues the old client's disconnect ahead of the new connect, so on the single worker the
        // old client is closed before the field is replaced.
        disconnect();
        run(new Task() {
            @Override
            public void run() throws MqttException {
                topic = userTopic;
                // A fresh random client id for each connection, "wy-" followed by a UUID string;
                // memory persistence keeps in-flight state only in this process.
                client = new MqttClient(broker, "wy-" + UUID.randomUUID(), new MemoryPersistence());
                // This object receives messageArrived and connectionLost; it is set before
                // subscribing so no message arrives without a handler.
                client.setCallback(WyMqttService.this);
                client.connect();
                // QoS 1 means each message is delivered at least once, so the same notice can show
                // twice.
                client.subscribe(topic, 1);
            }
        });
    }

    /** In the background: no messages until resubscribe. */
    public void unsubscribe() {
        run(new Task() {
            @Override
            public void run() throws MqttException {
                // Nothing is done when not connected; client and topic stay as they are, for a
                // later resubscribe.
                if (client != null && client.isConnected()) {
                    client.unsubscribe(topic);
                }
            }
        });
    }

    public void resubscribe() {
        run(new Task() {
            @Override
            public void run() throws MqttException {
                if (client != null && client.isConnected()) {
                    // Uses the topic stored by connect, with the same QoS 1.
                    client.subscribe(topic, 1);
                }
            }
        });
    }

    public void disconnect() {
        run(new Task() {
            @Override
            public void run() throws MqttException {
                if (client != null) {
                    if (client.isConnected()) {
                        client.disconnect();
                    }
                    // close() releases the client's resources; the field is then nulled so that
                    // later unsubscribe and resubscribe tasks skip it.
                    client.close();
                    client = null;
                }
            }
        });
    }

    private interface Task {
        void run() throws MqttException;
    }

    /**
     * Wraps the task so that an MqttException is logged and swallowed rather than passed to the
     * executor.
     */
    private void run(final Task task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (MqttException e) {
                    LogUtils.e("mqtt: " + e);
                }
            }
        });
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Only logged: no reconnect is attempted here.
        LogUtils.e("mqtt connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload bytes are read as UTF-8 text.
        final String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        // messageArrived runs on the MQTT client's thread, so the notice is posted to the main
        // looper before it touches the UI.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatingMagnetView.notice(text, true);
            }
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
