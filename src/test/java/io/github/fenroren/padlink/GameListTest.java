/*
 * Game list tests: MainActivity with Robolectric's NsdManager shadow playing the network.
 */
package io.github.fenroren.padlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.widget.Button;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNsdManager;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {
    /**
     * The service type under which MainActivity registers discovery. The shadow looks discovery
     * listeners up by it.
     */
    private static final String TYPE = "_padlink._udp";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowNsdManager nsd;

    @Before
    public void setUp() {
        // setup() runs MainActivity through resume, so a discovery is already registered when each
        // test starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        nsd = shadowOf((NsdManager) activity.getSystemService(Context.NSD_SERVICE));
    }

    @Test
    public void listsGamesAndOpensController() throws Exception {
        NsdManager.DiscoveryListener search = search();
        NsdServiceInfo a = found(search, "pad-a");
        NsdServiceInfo b = found(search, "pad-b");
        // Anna's record has n, g, f and m attributes, and her list text is built from them. Ben
        // has only s and n, so only his name shows.
        resolve(a, "::1,127.0.0.1", 47800, "v", "1", "s", "42", "n", "Anna", "g", "MrBoom", "f", "2", "m", "4");
        resolve(b, "127.0.0.1", 47801, "s", "7", "n", "Ben");
        assertEquals(Arrays.asList("Anna\nMrBoom\n2 von 4 Plätzen frei", "Ben"), shown());

        search.onServiceLost(b);
        idle();
        assertEquals(Arrays.asList("Anna\nMrBoom\n2 von 4 Plätzen frei"), shown());

        activity.list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControllerActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[] {"127.0.0.1", "0:0:0:0:0:0:0:1"}, intent.getStringArrayExtra("hosts"));
        assertEquals(47800, intent.getIntExtra("port", 0));
        assertEquals(42, intent.getIntExtra("session", 0));
        assertEquals("MrBoom", intent.getStringExtra("game"));
        assertEquals("Anna", intent.getStringExtra("name"));

        // Search again: the list empties, a new discovery replaces the old one, whose events no
        // longer count.
        activity.search.performClick();
        idle();
        assertTrue(shown().isEmpty());
        // After a new search exactly one discovery listener is left, and it is a new one. A
        // service found through the old listener starts no resolve.
        assertEquals(1, nsd.getDiscoveryListeners(TYPE).size());
        assertTrue(search() != search);
        found(search, "pad-old");
        assertNull(nsd.getResolveListeners(info("pad-old")));
        // pad-c has no n attribute, so its service name is shown instead.
        resolve(found(search(), "pad-c"), "127.0.0.1", 47802, "s", "3");
        assertEquals(Arrays.asList("pad-c"), shown());

        // Stopping the activity must unregister discovery and clear the current task.
        controller.stop();
        idle();
        assertNull(nsd.getDiscoveryListeners(TYPE));
        assertNull(activity.discovery.currentTask);
    }

    @Test
    public void resolvedRecordRules() throws Exception {
        NsdManager.DiscoveryListener search = search();
        String[] names = {"v2", "no-s", "text-s", "port-0", "no-host", "failed", "v-missing", "blank-n"};
        List<NsdServiceInfo> infos = new ArrayList<>();
        for (String name : names) {
            infos.add(found(search, name));
        }
        // One resolve at a time: the second waits for the first.
        assertNull(nsd.getResolveListeners(infos.get(1)));
        // The expected result keeps only two records: no v with s 5 and game Tetris, and s -1 with
        // a blank name, which falls back to the service name. Records are dropped for v 2, a
        // missing s, a non-numeric s, port 0, no address, or a failed resolve.
        resolve(infos.get(0), "127.0.0.1", 1, "v", "2", "s", "5");
        resolve(infos.get(1), "127.0.0.1", 1, "v", "1", "n", "X");
        resolve(infos.get(2), "127.0.0.1", 1, "s", "zwei");
        resolve(infos.get(3), "127.0.0.1", 0, "s", "5");
        resolve(infos.get(4), "", 1, "s", "5");
        last(infos.get(5)).onResolveFailed(infos.get(5), NsdManager.FAILURE_INTERNAL_ERROR);
        // resolve() idles by itself. The failure callback needs this explicit idle so that the
        // next queued record gets its resolve listener.
        idle();
        resolve(infos.get(6), "127.0.0.1", 1, "s", "5", "g", "Tetris");
        resolve(infos.get(7), "127.0.0.1", 1, "s", "-1", "n", " ", "f", "1");
        assertEquals(Arrays.asList("v-missing\nTetris", "blank-n"), shown());
    }

    /**
     * The newest discovery listener, which is the one the app currently uses.
     */
    private NsdManager.DiscoveryListener search() {
        List<NsdManager.DiscoveryListener> listeners = nsd.getDiscoveryListeners(TYPE);
        return listeners.get(listeners.size() - 1);
    }

    /**
     * A record with only a name and type, like what discovery reports before resolving.
     */
    private static NsdServiceInfo info(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(TYPE);
        return info;
    }

    private static NsdServiceInfo found(NsdManager.DiscoveryListener search, String name) {
        NsdServiceInfo info = info(name);
        search.onServiceFound(info);
        // Idling lets the app handle the find on the main thread, which may start a resolve.
        idle();
        return info;
    }

    /**
     * The newest resolve listener for that record. When none exists the shadow returns null, so
     * this throws.
     */
    private NsdManager.ResolveListener last(NsdServiceInfo info) {
        List<NsdManager.ResolveListener> listeners = nsd.getResolveListeners(info);
        return listeners.get(listeners.size() - 1);
    }

    private void resolve(NsdServiceInfo found, String hosts, int port, String... txt) throws Exception {
        // A fresh record with the same name stands for the resolved answer. An empty hosts string
        // gives no addresses, and the txt arguments alternate key and value.
        NsdServiceInfo info = info(found.getServiceName());
        List<InetAddress> addresses = new ArrayList<>();
        for (String host : hosts.isEmpty() ? new String[0] : hosts.split(",")) {
            addresses.add(InetAddress.getByName(host));
        }
        info.setHostAddresses(addresses);
        info.setPort(port);
        for (int i = 0; i < txt.length; i += 2) {
            info.setAttribute(txt[i], txt[i + 1]);
        }
        last(found).onServiceResolved(info);
        idle();
    }

    /**
     * Reads the text of each list child, which must be a Button.
     */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.list.getChildCount(); i++) {
            texts.add(((Button) activity.list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
