package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.service.MessagesServer;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device is registered with the messaging service the messages.server setting names (the stand-in, here on
 * this machine): the service holds it under its install id and the caller is told it succeeded. The inbox's fetch
 * takes the service's messages only when their answer carries a signature made with the key the app shares with
 * the service: the stand-in's answer, unsigned, gives the inbox none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesManagerTest {
    @Test
    public void deviceIsRegistered() throws Exception {
        MessagesServer server = new MessagesServer(0, new JSONArray());
        System.setProperty("messages.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port());
        ValueProvider before = MessagesManager.getInstance().getCurrentDevice();
        try {
            register("install-1");

            assertEquals("android", server.devices.get("install-1").getJSONObject("metadata").getString("os_name"));
        } finally {
            synchronized (MessagesManager.getInstance().deviceLock) {
                MessagesManager.getInstance().currentDevice = before;
            }
            System.clearProperty("messages.server");
            server.stop();
        }
    }

    @Test
    public void unsignedMessagesAreRefused() throws Exception {
        MessagesServer server = new MessagesServer(0, new JSONArray(new String(
                Files.readAllBytes(new File("stubs/example/service/messages.json").toPath()), StandardCharsets.UTF_8)));
        System.setProperty("messages.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port());
        ValueProvider before = MessagesManager.getInstance().getCurrentDevice();
        try {
            MessagesManager manager = register("install-unsigned");
            AtomicReference<Object> messages = new AtomicReference<>();
            manager.fetchMessages(messages::set);
            for (int i = 0; i < 200 && messages.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertEquals(0, ((ObjectArray) messages.get()).Length());
        } finally {
            synchronized (MessagesManager.getInstance().deviceLock) {
                MessagesManager.getInstance().currentDevice = before;
            }
            System.clearProperty("messages.server");
            server.stop();
        }
    }

    /** Makes a device with that install id the current one and registers it with the service. */
    private static MessagesManager register(String installId) throws Exception {
        InstallIdHolder device = new InstallIdHolder();
        device.installId = installId;
        device.metadata = new JsonObjectWrapper();
        device.metadata.putString("os_name", "android");
        device.programs = new JsonObjectWrapper();
        device.funnels = new KeyedStore(Boolean.class);
        device.channels = new KeyedStore(Boolean.class);
        MessagesManager manager = MessagesManager.getInstance();
        synchronized (manager.deviceLock) {
            manager.currentDevice = device;
        }
        AtomicReference<Object> result = new AtomicReference<>();
        manager.updateDevice(device, new ResponseRouter(4, result::set));
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(Boolean.TRUE, result.get());
        return manager;
    }
}
