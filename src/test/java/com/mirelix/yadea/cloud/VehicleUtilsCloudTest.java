/*
 * Runs VehicleUtils' backend calls under Robolectric against the backend started by TestSupport,
 * and checks the results, the stored bound vehicles and the static vehicleBean. setUp starts the
 * backend, parses the JSON data file into data and registers an Events collector on the default
 * EventBus. tearDown unregisters the collector and sets the static Bluetooth flag back to true.
 * Callback-style calls become plain return values through await. The helpers rides, newestFirst,
 * millis and metres redo totals, ordering, durations and distances from the data, so each
 * assertion compares the app's parsing with separate arithmetic.
 */
package com.mirelix.yadea.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.mirelix.yadea.TestSupport;
import com.mirelix.yadea.event.FetchTodayEvent;
import com.mirelix.yadea.event.FetchVehicleLocEvent;
import com.mirelix.yadea.event.FetchVehicleRTStatusEvent;
import com.mirelix.yadea.event.ReFetchVehicleLocEvent;
import com.mirelix.yadea.rest.model.BindedVehicle;
import com.mirelix.yadea.rest.model.response.FetchVehicleBatteryHistoryResponse;
import com.mirelix.yadea.rest.model.response.FetchVehicleDriveDayDataResponse;
import com.mirelix.yadea.rest.model.response.FetchVehicleDriveHistoryResponse;
import com.mirelix.yadea.rest.model.response.FetchVehicleDriveMonthDataResponse;
import com.mirelix.yadea.rest.model.response.RepairStore;
import com.mirelix.yadea.support.GlobalContext;
import com.mirelix.yadea.utils.LocalStorage;
import com.mirelix.yadea.utils.PersistUtils;
import com.mirelix.yadea.utils.RikyInfoBtUtils;
import com.mirelix.yadea.utils.VehicleUtils;
import com.rokyinfo.ble.toolbox.protocol.custom.SimulatedVehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import static com.mirelix.yadea.TestSupport.ACCOUNT;
import static com.mirelix.yadea.TestSupport.SN;
import static com.mirelix.yadea.TestSupport.SN2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cloud jobs of VehicleUtils against the backend replacement, values computed from its data file. */
@RunWith(RobolectricTestRunner.class)
public class VehicleUtilsCloudTest {
    /**
     * A sentinel that differs from every value a callback can pass, null included, so await can
     * tell a callback that delivered null from one that has not run yet;
     * nonZeroErrorCodesGiveNoCallbackOrNull also uses it to show that two callbacks never ran.
     */
    private static final Object NONE = new Object();
    /**
     * The file is reread for each test, so data shows the file's contents and not any change a
     * test makes through the backend; tests that bind, unbind or change settings assert the new
     * values directly.
     */
    private JSONObject data;
    /**
     * One collector per test instance, registered in setUp and unregistered in tearDown so a later
     * test's events never reach an earlier instance.
     */
    private final Events events = new Events();

    /** Collects the events VehicleUtils posts. */
    public static class Events {
        /**
         * Holds every collected event in arrival order, which is what lets last return the most
         * recent one.
         */
        final List<Object> got = new ArrayList<>();

        /**
         * The default EventBus delivers an event to the onEvent overload whose parameter type
         * matches, so only these four event types are recorded and all others are ignored.
         */
        public void onEvent(FetchVehicleLocEvent e) { got.add(e); }

        public void onEvent(ReFetchVehicleLocEvent e) { got.add(e); }

        public void onEvent(FetchVehicleRTStatusEvent e) { got.add(e); }

        public void onEvent(FetchTodayEvent e) { got.add(e); }

        <T> T last(Class<T> type) {
            // Scans the whole list and keeps overwriting, so the result is the latest match, or
            // null when none was posted; tests use the null to assert that an event never came.
            T found = null;
            for (Object o : got) {
                if (type.isInstance(o)) found = type.cast(o);
            }
            return found;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // The path is relative to the working directory the tests run in.
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8));
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // mIsBtOpen is static and the cloud-status test sets it to false, so it is put back here
        // whatever the test did.
        EventBus.getDefault().unregister(events);
        RikyInfoBtUtils.mIsBtOpen = true;
    }

    /** Runs call with a callback that stores its value; waits for it. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<Consumer<T>> call) {
        // A one-element array, because a lambda can only capture an effectively final local, yet
        // the callback must store its value somewhere this method can read.
        Object[] box = {NONE};
        call.accept(v -> box[0] = v);
        TestSupport.idleUntil(() -> box[0] != NONE);
        // The cast is unchecked: T comes from the caller's target type, so a wrong type only fails
        // where the caller uses the value.
        return (T) box[0];
    }

    private JSONObject vehicle(String sn) {
        return data.getJSONObject("vehicles").getJSONObject(sn);
    }

    /**
     * Keeps the list's order, so comparing the result with an expected list also checks the order
     * of the bound vehicles.
     */
    private static List<String> sns(List<BindedVehicle> list) {
        List<String> sns = new ArrayList<>();
        for (BindedVehicle v : list) sns.add(v.snId);
        return sns;
    }

    private static List<BindedVehicle> fetchBound() {
        // cb::accept adapts await's Consumer to VehicleUtils' callback type; the result is null
        // when the backend cannot be reached, as serverDownReportsFailure asserts.
        return await(cb -> VehicleUtils.fetchBindedVehicles(cb::accept));
    }

    private static long millis(JSONObject ride) {
        // Both times are parsed as ISO local times on the same day; for example, start 08:00 and
        // end 08:45 give 2,700,000 ms, and an end before the start gives a negative value.
        return Duration.between(LocalTime.parse(ride.getString("start")), LocalTime.parse(ride.getString("end"))).toMillis();
    }

    /** Distance, time and count of the vehicle's rides on the days that match. */
    private long[] rides(String sn, Predicate<LocalDate> day) {
        // The layout is distance, milliseconds and count, the same order the tests build from the
        // app's data with new long[]{distance, time, count}.
        long[] sum = new long[3];
        for (Object o : vehicle(sn).getJSONArray("rides")) {
            JSONObject r = (JSONObject) o;
            // A ride's day field is the number of days back from the test's own today, so 0 is
            // today and 1 is yesterday, and the expected totals move with the clock.
            if (day.test(LocalDate.now().minusDays(r.getIntValue("day")))) {
                sum[0] += r.getLongValue("distance");
                sum[1] += millis(r);
                sum[2]++;
            }
        }
        return sum;
    }

    /** Records newest first: fewest days back, then latest time. */
    private static List<JSONObject> newestFirst(JSONArray array, String time) {
        List<JSONObject> list = array.toJavaList(JSONObject.class);
        // A smaller day is more recent, and within a day the time strings sort in descending
        // order; for example, (1, 09:00), (0, 08:00) and (0, 17:30) become (0, 17:30), (0, 08:00),
        // (1, 09:00). String order matches clock order only when every time has the same
        // zero-padded form.
        list.sort(Comparator.<JSONObject>comparingInt(r -> r.getIntValue("day"))
                .thenComparing(r -> r.getString(time), Comparator.reverseOrder()));
        return list;
    }

    @Test
    public void fetchBindedVehiclesStoresTheAccountsVehicles() {
        LocalStorage.setAccountId(ACCOUNT);
        // The account's vehicle ids in the order the data file lists them.
        List<String> expected = data.getJSONObject("users").getJSONArray(ACCOUNT).toJavaList(String.class);
        List<BindedVehicle> list = fetchBound();
        assertEquals(expected, sns(list));
        JSONObject info = vehicle(SN2).getJSONObject("info");
        // Index 1 is compared with SN2's record, so this needs SN2 to be second in the account's
        // list.
        assertEquals(info.getString("controllerAddress"), list.get(1).controllerAddress);
        assertEquals(info.getString("controllerPassword"), list.get(1).controllerPassword);
        assertEquals(ACCOUNT, list.get(1).userId);
        // The fetch also persists the list, in the same order.
        assertEquals(expected, sns(PersistUtils.getBindedVehicles()));
    }

    @Test
    public void unbindVehicleDropsItFromTheNextFetchAndAnEmptyListKeepsWhatWasStored() {
        // signIn leaves the account's vehicles in storage, which is why the stored SN2 record can
        // be read straight away.
        TestSupport.signIn();
        BindedVehicle second = PersistUtils.getBindedVehicle(SN2);
        assertTrue(await(cb -> VehicleUtils.unbindVehicle(second, cb::accept)));
        assertEquals(Arrays.asList(SN), sns(fetchBound()));
        assertEquals(Arrays.asList(SN), sns(PersistUtils.getBindedVehicles()));
        assertTrue(await(cb -> VehicleUtils.unbindVehicle(PersistUtils.getBindedVehicle(SN), cb::accept)));
        // Once the last vehicle is unbound the backend returns an empty list, but the stored list
        // still holds SN: an empty result does not overwrite storage.
        assertTrue(fetchBound().isEmpty());
        assertEquals(Arrays.asList(SN), sns(PersistUtils.getBindedVehicles()));
    }

    @Test
    public void fetchBindedVehicleSavesAndWithoutSaveDoesNot() {
        LocalStorage.setAccountId(ACCOUNT);
        JSONObject info = vehicle("YD20240003").getJSONObject("info");
        String pwd = info.getString("snPassword");
        // snCpy 1 and the vehicle's own password from the data; this variant returns the full
        // record without persisting it, which the null lookup below confirms.
        BindedVehicle found = await(cb -> VehicleUtils.fetchBindedVehicleWithoutSave("YD20240003", 1, pwd, cb::accept));
        assertEquals(info.getString("controllerAddress"), found.controllerAddress);
        assertEquals(info.getString("controllerPassword"), found.controllerPassword);
        assertEquals(ACCOUNT, found.userId);
        assertNull(PersistUtils.getBindedVehicle("YD20240003"));
        // The saving variant returns the same record and leaves it in storage.
        found = await(cb -> VehicleUtils.fetchBindedVehicle("YD20240003", 1, pwd, cb::accept));
        assertEquals(info.getString("imsi"), found.imsi);
        assertEquals(info.getString("controllerAddress"), PersistUtils.getBindedVehicle("YD20240003").controllerAddress);
    }

    private static Object bind(String sn, String pwd) {
        BindedVehicle v = new BindedVehicle();
        v.snId = sn;
        v.snCpy = 1;
        v.snPassword = pwd;
        // Both outcomes feed one value, the machine id on success or the error message on failure,
        // so each test compares a single Object.
        return await(cb -> VehicleUtils.bindVehicle(v, new VehicleUtils.BindVehicleCallback() {
            @Override
            public void onBindVehicleSuccess(String machineId) {
                cb.accept(machineId);
            }

            @Override
            public void onBindVehicleFailed(Throwable error) {
                cb.accept(error.getMessage());
            }
        }));
    }

    @Test
    public void bindVehicleBindsOrTellsWhy() {
        LocalStorage.setAccountId(ACCOUNT);
        // An unknown sn and a wrong password each give their own backend message text, and a
        // correct password returns the sn as the machine id.
        assertEquals("车架号不存在", bind("YD29999999", "123456"));
        assertEquals("车架号密码错误", bind("YD20240003", "000000"));
        assertEquals("YD20240003", bind("YD20240003", vehicle("YD20240003").getJSONObject("info").getString("snPassword")));
        // A newly bound vehicle appears after the account's existing ones.
        assertEquals(Arrays.asList(SN, SN2, "YD20240003"), sns(fetchBound()));
    }

    @Test
    public void selectionFollowsWhatWasStored() {
        LocalStorage.setAccountId(ACCOUNT);
        // Nothing is selected before the first fetch; that fetch selects the first bound vehicle
        // and stores its id.
        assertNull(VehicleUtils.getCurrentSelectedVehicle());
        fetchBound();
        assertEquals(SN, VehicleUtils.getCurrentSelectedVehicle().snId);
        assertEquals(SN, LocalStorage.getCurrSelectedVehicle());
        // Selecting SN2 also reloads vehicleBean with SN2's vin and controller address and key.
        VehicleUtils.setCurrentSelectedVehicle(SN2);
        assertEquals(SN2, VehicleUtils.getCurrentSelectedVehicle().snId);
        JSONObject info = vehicle(SN2).getJSONObject("info");
        assertEquals(SN2, VehicleUtils.vehicleBean.vin);
        assertEquals(info.getString("controllerAddress"), VehicleUtils.vehicleBean.controllerAddr);
        assertEquals(info.getString("controllerPassword"), VehicleUtils.vehicleBean.controllerKey);
        // A stored id that no bound vehicle has selects none.
        VehicleUtils.setCurrentSelectedVehicle("YD29999999");
        assertNull(VehicleUtils.getCurrentSelectedVehicle());
        // vehicleBean is not cleared when the stored id matches no bound vehicle; it keeps the
        // previous vehicle's data.
        assertEquals(SN2, VehicleUtils.vehicleBean.vin);
    }

    @Test
    public void fetchVehicleLocationConvertsTheLastPositionAndPostsItsEvents() throws Exception {
        TestSupport.signIn();
        JSONArray gps = vehicle(SN).getJSONArray("gps");
        // The last entry of the gps array is taken as [latitude, longitude].
        JSONArray raw = gps.getJSONArray(gps.size() - 1);
        // The expected point comes from running the same map-library converter on the raw GPS
        // pair, so the test checks which conversion is used, not fixed numbers.
        DPoint amap = new CoordinateConverter(GlobalContext.getGlobalContext()).from(CoordinateConverter.CoordType.GPS)
                .coord(new DPoint(raw.getDoubleValue(0), raw.getDoubleValue(1))).convert();
        LatLng got = await(cb -> VehicleUtils.fetchVehicleLocation(cb::accept));
        assertEquals(amap.getLatitude(), got.latitude, 1e-9);
        assertEquals(amap.getLongitude(), got.longitude, 1e-9);
        // Requires the conversion to move the longitude by more than 1e-4 degrees, so the equality
        // checks above could not pass with the raw GPS value.
        assertTrue(Math.abs(got.longitude - raw.getDoubleValue(1)) > 1e-4);
        FetchVehicleLocEvent event = events.last(FetchVehicleLocEvent.class);
        assertEquals(SN, event.identifier);
        assertEquals(got, event.latLng);
        assertEquals(amap.getLatitude(), VehicleUtils.vehicleBean.lat, 1e-9);
        // A successful fetch with a callback posts the location event only, not the re-fetch
        // event.
        assertNull(events.last(ReFetchVehicleLocEvent.class));
        // With a null callback the call ends in a ReFetchVehicleLocEvent, which the test idles
        // for.
        VehicleUtils.fetchVehicleLocation(null);
        TestSupport.idleUntil(() -> events.last(ReFetchVehicleLocEvent.class) != null);
    }

    @Test
    public void fetchVehicleStatusWithBluetoothOffReadsTheBatteryFromTheCloud() {
        TestSupport.signIn();
        // With the Bluetooth flag off, the status comes from the cloud; batteryRest is preset to
        // -1 so the equality below shows it was overwritten unless the data's value is also -1.
        RikyInfoBtUtils.mIsBtOpen = false;
        VehicleUtils.vehicleBean.batteryRest = -1;
        VehicleUtils.fetchVehicleStatus();
        TestSupport.idleUntil(() -> events.last(FetchVehicleRTStatusEvent.class) != null);
        JSONObject v = vehicle(SN);
        assertEquals(v.getJSONObject("battery").getIntValue("rest"), VehicleUtils.vehicleBean.batteryRest);
        assertEquals(v.getJSONObject("battery").getLongValue("restDistance"), VehicleUtils.vehicleBean.batteryDistanceRest);
        // The exchange count equals the number of exchange records stored for the vehicle.
        assertEquals(v.getJSONArray("exchanges").size(), VehicleUtils.vehicleBean.batteryExchangeCount);
        // Only checks that a timestamp was set, not its value.
        assertTrue(VehicleUtils.vehicleBean.timestamp > 0);
    }

    @Test
    public void fetchVehicleRidingStatFillsTodayAndTotals() {
        TestSupport.signIn();
        long[] all = rides(SN, d -> true);
        long[] today = rides(SN, d -> d.equals(LocalDate.now()));
        int soc = 0;
        for (Object o : vehicle(SN).getJSONArray("rides")) {
            // The same rides as the today filter above, here summing their soc field, which must
            // equal todayCost.
            if (((JSONObject) o).getIntValue("day") == 0) soc += ((JSONObject) o).getIntValue("soc");
        }
        VehicleUtils.fetchVehicleRidingStat();
        TestSupport.idleUntil(() -> events.last(FetchTodayEvent.class) != null);
        assertEquals(all[0], VehicleUtils.vehicleBean.totalMileage);
        assertEquals(all[1], VehicleUtils.vehicleBean.totalTime);
        assertEquals(today[0], VehicleUtils.vehicleBean.todayDistance);
        assertEquals(today[1], VehicleUtils.vehicleBean.todayTime);
        assertEquals(soc, VehicleUtils.vehicleBean.todayCost);
    }

    @Test
    public void fetchVehicleDriveMonthStateTotalsEachMonthOfThisYear() {
        TestSupport.signIn();
        LocalDate now = LocalDate.now();
        FetchVehicleDriveMonthDataResponse got = await(cb -> VehicleUtils.fetchVehicleDriveMonthState(cb::accept));
        assertEquals(now.getYear(), got.year);
        // All 12 months come back, months without rides included, and for those months the
        // expected totals are zeros.
        assertEquals(12, got.months.size());
        for (FetchVehicleDriveMonthDataResponse.MonthData m : got.months) {
            long[] sum = rides(SN, d -> d.getYear() == now.getYear() && d.getMonthValue() == m.month);
            assertArrayEquals(sum, new long[]{m.distance, m.time, m.count});
        }
    }

    @Test
    public void fetchVehicleDriveDayStateTotalsEachDayOfThisMonth() {
        TestSupport.signIn();
        LocalDate now = LocalDate.now();
        FetchVehicleDriveDayDataResponse got = await(cb -> VehicleUtils.fetchVehicleDriveDayState(cb::accept));
        assertEquals(now.getMonthValue(), got.month);
        // One entry per calendar day of the current month, with day numbers starting at 1.
        assertEquals(now.lengthOfMonth(), got.days.size());
        for (FetchVehicleDriveDayDataResponse.DayData d : got.days) {
            assertArrayEquals(rides(SN, day -> day.equals(now.withDayOfMonth(d.day))), new long[]{d.distance, d.time, d.count});
        }
        // The entries are indexed by day minus one, and today must have at least one ride, so the
        // per-day comparison is not all zeros.
        assertTrue(got.days.get(now.getDayOfMonth() - 1).count > 0);
    }

    @Test
    public void historiesComeInPagesOfFiveNewestFirst() {
        TestSupport.signIn();
        List<JSONObject> rides = newestFirst(vehicle(SN).getJSONArray("rides"), "start");
        // Page p holds newest-first rides 5p to 5p+4, and the loop also asks for the first page
        // past the end; for example, 12 rides give pages of 5, 5 and 2, and 10 rides give a last
        // page of 0.
        for (int page = 0; page * 5 <= rides.size(); page++) {
            // A copy of page, because the lambda needs an effectively final value.
            int p = page;
            List<FetchVehicleDriveHistoryResponse> got = await(cb -> VehicleUtils.fetchVehicleDriveHistoryState(cb::accept, p));
            assertEquals(Math.min(5, rides.size() - 5 * page), got.size());
            for (int i = 0; i < got.size(); i++) {
                JSONObject r = rides.get(5 * page + i);
                assertEquals(r.getLongValue("distance"), got.get(i).distance);
                assertEquals(millis(r), got.get(i).time);
                // startTime is the ride's day, counted back from today, at its start time in the
                // system time zone, as epoch milliseconds.
                assertEquals(LocalDate.now().minusDays(r.getIntValue("day")).atTime(LocalTime.parse(r.getString("start")))
                        .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(), got.get(i).startTime);
            }
        }
        List<JSONObject> exchanges = newestFirst(vehicle(SN).getJSONArray("exchanges"), "time");
        List<FetchVehicleBatteryHistoryResponse> got = await(cb -> VehicleUtils.fetchVehicleBatteryHistoryState(cb::accept, 1));
        // Page 1 of the exchanges is expected to hold exchanges.size() - 5 records, which holds
        // only when the data has between 6 and 10 exchanges.
        assertEquals(exchanges.size() - 5, got.size());
        assertEquals(exchanges.get(5).getIntValue("before"), got.get(0).batteryBefore);
        assertEquals(exchanges.get(5).getIntValue("after"), got.get(0).batteryAfter);
        got = await(cb -> VehicleUtils.fetchVehicleBatteryHistoryState(cb::accept, 0));
        assertEquals(5, got.size());
        assertEquals(exchanges.get(0).getIntValue("before"), got.get(0).batteryBefore);
    }

    private static Object[] geofence() {
        // The five callback arguments are boxed into an array in the order init, on, lat, lng,
        // distance; since assertArrayEquals compares boxed values with equals, expected arrays
        // must use 0d for the doubles and 0 for the int.
        return await(cb -> VehicleUtils.getGeofenceSetting((init, on, lat, lng, distance) ->
                cb.accept(new Object[]{init, on, lat, lng, distance})));
    }

    @Test
    public void geofenceRoundTripsItsInvertedSwitchAndNoFenceIsNotInitialized() {
        TestSupport.signIn();
        JSONObject fence = vehicle(SN).getJSONObject("geofence");
        // The backend's set value of 0 reads as on, so the app's switch is the inverse of the
        // stored flag.
        assertArrayEquals(new Object[]{true, fence.getIntValue("set") == 0, fence.getDoubleValue("lat"),
                fence.getDoubleValue("lng"), fence.getIntValue("distance")}, geofence());
        assertTrue(await(cb -> VehicleUtils.setGeofence(cb::accept, 31.25, 121.5, 800, false)));
        // Writing the switch as false reads it back as false, so the inversion is applied in both
        // directions and the round trip keeps the value.
        assertArrayEquals(new Object[]{true, false, 31.25, 121.5, 800}, geofence());
        assertTrue(await(cb -> VehicleUtils.setGeofence(cb::accept, 31.25, 121.5, 800, true)));
        assertEquals(true, geofence()[1]);
        VehicleUtils.setCurrentSelectedVehicle(SN2);
        // SN2 has no fence in the backend, so it reads back as not initialized, switched off and
        // with zero coordinates and distance.
        assertArrayEquals(new Object[]{false, false, 0d, 0d, 0}, geofence());
    }

    private static Object[] batteryAlarm() {
        // init, on and soc are boxed into an array in that order, as with geofence.
        return await(cb -> VehicleUtils.getBatterySetting((init, on, soc) -> cb.accept(new Object[]{init, on, soc})));
    }

    @Test
    public void batteryAlarmRoundTripsItsInvertedSwitch() {
        TestSupport.signIn();
        JSONObject alarm = vehicle(SN).getJSONObject("batteryAlarm");
        // An enabled value of 0 reads as on, the same inversion as the geofence switch.
        assertArrayEquals(new Object[]{true, alarm.getIntValue("enabled") == 0, alarm.getIntValue("soc")}, batteryAlarm());
        assertTrue(await(cb -> VehicleUtils.setBatterySetting(cb::accept, 35, false)));
        assertArrayEquals(new Object[]{true, false, 35}, batteryAlarm());
        assertTrue(await(cb -> VehicleUtils.setBatterySetting(cb::accept, 10, true)));
        assertArrayEquals(new Object[]{true, true, 10}, batteryAlarm());
    }

    /** Great-circle metres between two points. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        // The haversine formula on a sphere of radius 6,371,000 m; for example, 0.01 degrees of
        // latitude gives 2 × 6,371,000 × asin(sin(0.005°)), about 1,112 m.
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    @Test
    public void fetchMaintShopsByDistanceListsTheStoresWithinReachNearestFirst() {
        TestSupport.signIn();
        LatLng here = new LatLng(31.2304, 121.4737);
        List<String> expected = new ArrayList<>();
        List<JSONObject> stores = data.getJSONArray("stores").toJavaList(JSONObject.class);
        // Expected names: the stores sorted by distance from the fixed point, then filtered to
        // those within 3000 m.
        stores.sort(Comparator.comparingDouble(s -> metres(here.latitude, here.longitude, s.getDoubleValue("lat"), s.getDoubleValue("lng"))));
        for (JSONObject s : stores) {
            if (metres(here.latitude, here.longitude, s.getDoubleValue("lat"), s.getDoubleValue("lng")) <= 3000) {
                expected.add(s.getString("name"));
            }
        }
        List<RepairStore> got = await(cb -> VehicleUtils.fetchMaintShopsByDistance(here, 3000, cb::accept));
        List<String> names = new ArrayList<>();
        for (RepairStore s : got) names.add(s.name);
        assertEquals(expected, names);
        // The cut must keep more than one store and drop at least one, so both the order and the
        // distance limit are tested.
        assertTrue(expected.size() > 1 && expected.size() < stores.size());
        // The app's reported distance for the nearest store must match the haversine value to
        // within 1 m.
        assertEquals(metres(here.latitude, here.longitude, got.get(0).lat, got.get(0).lng), got.get(0).distance, 1);
    }

    @Test
    public void fetchFaultFallsBackToTheCloudWhenBluetoothFails() {
        TestSupport.signIn();
        VehicleUtils.setCurrentSelectedVehicle(SN2);
        SimulatedVehicle.install(null, null);
        // normal is true only when every fault value equals the Integer 0.
        boolean normal = vehicle(SN2).getJSONObject("fault").values().stream().allMatch(f -> f.equals(0));
        assertEquals(normal, await(cb -> VehicleUtils.fetchFault(cb::accept)));
        // SN2's data must contain a fault, so a false result cannot come from a default value
        // alone.
        assertFalse(normal);
    }

    @Test
    public void nonZeroErrorCodesGiveNoCallbackOrNull() {
        TestSupport.signIn();
        // One slot for each of the next two calls; both are expected to stay NONE because a
        // nonzero error code gives no callback at all.
        Object[] box = {NONE, NONE};
        VehicleUtils.fetchBindedVehicle(SN, 1, "000000", v -> box[0] = v);
        BindedVehicle notBound = PersistUtils.getBindedVehicle(SN);
        // A user id other than the signed-in account, so the unbind request gets an error code.
        notBound.userId = "1002";
        VehicleUtils.unbindVehicle(notBound, ok -> box[1] = ok);
        // An unknown vin makes both history calls deliver null instead of staying silent.
        VehicleUtils.vehicleBean.vin = "YD29999999";
        assertNull(await(cb -> VehicleUtils.fetchVehicleDriveHistoryState(cb::accept, 0)));
        assertNull(await(cb -> VehicleUtils.fetchVehicleBatteryHistoryState(cb::accept, 0)));
        // Lets any late callback from the first two calls run before the box is checked.
        TestSupport.settle();
        assertArrayEquals(new Object[]{NONE, NONE}, box);
    }

    @Test
    public void serverDownReportsFailure() {
        TestSupport.signIn();
        // Read before the backend stops, while the stored record is still there.
        BindedVehicle bound = PersistUtils.getBindedVehicle(SN);
        BackendServer.stop();
        assertNull(fetchBound());
        assertNull(await(cb -> VehicleUtils.fetchBindedVehicle(SN, 1, "123456", cb::accept)));
        assertFalse(await(cb -> VehicleUtils.unbindVehicle(bound, cb::accept)));
        assertArrayEquals(new Object[]{false, false, 0d, 0d, 0}, geofence());
        assertFalse(await(cb -> VehicleUtils.setGeofence(cb::accept, 31.25, 121.5, 800, true)));
        assertFalse(await(cb -> VehicleUtils.setBatterySetting(cb::accept, 35, true)));
        assertNull(await(cb -> VehicleUtils.fetchVehicleDriveHistoryState(cb::accept, 0)));
        assertNull(await(cb -> VehicleUtils.fetchVehicleBatteryHistoryState(cb::accept, 0)));
        assertNull(await(cb -> VehicleUtils.fetchMaintShopsByDistance(new LatLng(31.23, 121.47), 3000, cb::accept)));
        // Failed calls leave the stored bound vehicles as they were.
        assertEquals(Arrays.asList(SN, SN2), sns(PersistUtils.getBindedVehicles()));
    }
}
