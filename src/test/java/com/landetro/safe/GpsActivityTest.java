/*
 * Tests the map tab of Main and the SMS location exchange with a bound phone. Geocoding is
 * replaced by the Places shadow, which answers every name with one Beijing address. Location fixes
 * come from LocationManager's shadow through locate. Incoming texts are built as raw PDUs by sms
 * and broadcast as SMS_RECEIVED. The static GpsActivity.latitude and longitude hold the point that
 * an SMS reply sets and the map shows, which is why the base class zeroes them before each test.
 */
package com.landetro.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MyLocationOverlay;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = GpsActivityTest.Places.class)
public class GpsActivityTest extends AppTest {
    @Test
    public void mapTabFollowsMyLocationAndFindsAddresses() throws Exception {
        startMain();
        GpsActivity gps = openTab(2);
        // The network check answers without blocking the tab, as the next test shows. So the loop
        // polls up to 500 times at 10 ms, running posted work each time, until the no-network
        // dialog appears. The base class points the check at a port where nothing answers.
        for (int i = 0; i < 500 && lastDialog() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("没有可用的网络", shadowOf(lastDialog()).getTitle().toString());
        clickOk();
        // Confirming the dialog must send the user to the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(gps).getNextStartedActivity().getAction());

        assertTrue(gps.mapView.getOverlays().get(0) instanceof MyLocationOverlay);
        locate(39.5, 116.25);
        // Coordinates are kept in millionths of a degree: 39.5 becomes 39500000 and 116.25 becomes
        // 116250000.
        assertEquals(39500000, gps.mapView.getMapCenter().getLatitudeE6());
        assertEquals(116250000, gps.mapView.getMapCenter().getLongitudeE6());

        gps.input.setText("天安门");
        // The search goes through the Places shadow, which returns one place named after the query
        // plus " station", at longitude 116.4.
        gps.findViewById(R.id.search).performClick();
        idle();
        String result = gps.resultView.getText().toString();
        assertTrue(result, result.startsWith("天安门\n"));
        assertTrue(result, result.contains("天安门 station"));
        assertTrue(result, result.contains("116.4"));
    }

    @Test
    public void mapTabOpensWithoutWaitingForTheNetworkCheck() throws Exception {
        // The server holds each request until release is counted down, for at most 5 seconds;
        // answered records that it replied.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            answered.set(true);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Points the network check at this server instead of the dead port set by AppTest.
        System.setProperty("safe.netcheck.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            startMain();
            openTab(2);
            // openTab has returned while the server still holds the request, so the tab did not
            // block on the check.
            assertFalse("the tab waited for the network", answered.get());
            release.countDown();
            for (int i = 0; i < 500 && !answered.get(); i++) {
                Thread.sleep(10);
            }
            // After the reply, gives the app's check time to finish and post its result, which
            // idle then runs on the main thread.
            Thread.sleep(100);
            idle();
            assertNull("online, yet told there is no network", lastDialog());
        } finally {
            // Restores the dead port so later tests again see no network.
            System.setProperty("safe.netcheck.url", "http://127.0.0.1:9/");
            server.stop(0);
        }
    }

    @Test
    public void boundPhoneLocatesThisPhoneBySmsAndTheReplyIsShownOnTheMap() throws Exception {
        // Only texts from the bound number are answered. The sender below adds the +86 prefix, and
        // a reply is still expected.
        prefs().edit().putString("tel_bound", "13800000000").commit();
        app.sendBroadcast(sms("+8613800000000", "location"));
        idle();
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The SMS handler asks for a location fix. simulateLocation reaches only listeners already
        // registered, so the loop waits up to 5 seconds for one before sending the fix.
        for (int i = 0; i < 500 && shadowOf(locations).getLocationUpdateListeners().isEmpty(); i++) {
            Thread.sleep(10);
        }
        locate(39.5, 116.25);
        SmsManager sms = SmsManager.getDefault();
        assertEquals("13800000000", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        String reply = shadowOf(sms).getLastSentTextMessageParams().getText();
        // The reply packs the longitude, then the latitude, in millionths of a degree with no
        // separators: 116.25 gives 116250000.
        assertEquals("longitude116250000latitude39500000", reply);

        // The reply, received back from the bound number, sets the point the map shows.
        app.sendBroadcast(sms("13800000000", reply));
        idle();
        startMain();
        GpsActivity gps = openTab(2);
        // A later fix of the phone itself must not move the map off the point from the SMS.
        locate(10, 20);
        GeoPoint shown = gps.mapView.getMapCenter();
        assertEquals(39500000, shown.getLatitudeE6());
        assertEquals(116250000, shown.getLongitudeE6());
    }

    @Test
    public void withNoNetworkTheBoundPhoneIsAnsweredNetErrorWhichLeavesTheMapsPoint() throws Exception {
        // Preset point that a net_error reply must leave unchanged.
        GpsActivity.latitude = 39500000;
        GpsActivity.longitude = 116250000;
        // With no active network the phone answers net_error instead of a position.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        prefs().edit().putString("tel_bound", "13800000000").commit();
        app.sendBroadcast(sms("+8613800000000", "location"));
        idle();
        SmsManager sms = SmsManager.getDefault();
        // Waits up to 5 seconds for the reply to be sent.
        for (int i = 0; i < 500 && shadowOf(sms).getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("13800000000", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("net_error", shadowOf(sms).getLastSentTextMessageParams().getText());

        app.sendBroadcast(sms("13800000000", "net_error"));
        idle();
        assertEquals(39500000, GpsActivity.latitude);
        assertEquals(116250000, GpsActivity.longitude);
    }

    private void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The shadow hands the fix to every registered location listener, and idle then runs what
        // they posted.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /** An SMS-DELIVER PDU in UCS-2, as the radio hands it to SMS_RECEIVED. */
    private static Intent sms(String from, String body) {
        // Writes the PDU in order: a first byte, then the sender's digit count and type, then the
        // digits as swapped hex nibble pairs. Two single bytes and a fixed block of 7 bytes
        // follow, then the text length and the UTF-16 big-endian text.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(digits.length());
        // The type byte depends only on whether the sender is written with a leading +.
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        // An odd digit count is padded with F: 13800000000 has 11 digits and becomes 13800000000F.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each pair is written second digit first: the pair 13 becomes the byte 0x31.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0);
        pdu.write(0x08);
        pdu.write(new byte[] {0x52, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The length is the byte count of the UTF-16 text, two bytes per character here:
        // "location" gives 16.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()});
    }

    /** The platform's geocoding service: finds one place for any name. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            Address place = new Address(Locale.CHINA);
            place.setFeatureName(name + " station");
            place.setAddressLine(0, "Beijing");
            place.setLatitude(39.9);
            place.setLongitude(116.4);
            listener.onGeocode(Collections.singletonList(place));
        }
    }
}
