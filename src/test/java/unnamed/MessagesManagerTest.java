package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.service.MessagesServer;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device is registered with the messaging service the messages.server setting names (the stand-in, here on
 * this machine): the service holds it under its install id and the caller is told it succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesManagerTest {
    @Test
    public void deviceIsRegistered() throws Exception {
        MessagesServer server = new MessagesServer(0, new JSONArray());
        System.setProperty("messages.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port());
        try {
            InstallIdHolder device = new InstallIdHolder();
            device.installId = "install-1";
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
            assertEquals("android", server.devices.get("install-1").getJSONObject("metadata").getString("os_name"));
        } finally {
            System.clearProperty("messages.server");
            server.stop();
        }
    }
}
