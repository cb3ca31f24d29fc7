/*
 * Feeds fixed JSON replies straight into the violation parsers, with no network involved.
 * VehiclebreakService.getVehiclebreaks splits one car reply into a to-handle list and a handled
 * list and fills in owner data. LinceseService.getDriverbreakList turns licence replies into
 * Driverbreak rows with defaults for absent fields.
 */
package com.velvilia.tran.breakHandle.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvilia.tran.breakHandle.model.Driverbreak;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The violation replies' parsers: the car list's tabs and owner data, the licence list's defaults. */
@RunWith(RobolectricTestRunner.class)
public class ViolationParsersTest {

	/**
	 * Three violations, plus a key equal to the plate whose comma-separated value ends with the
	 * owner's name. Only the first row reaches the to-handle list, so the third (qrbj 1 but empty
	 * xh) is not kept.
	 */
	private static final String CAR = "{\"vehicles\":["
			+ "{\"xh\":\"1\",\"qrbj\":1,\"wzzt\":\"未确认\",\"fkje\":\"100\",\"wfsj\":\"2026-11-02 08:15:00.0\",\"wfsj1\":\"2026-11-02 08:20:00.0\"},"
			+ "{\"xh\":\"2\",\"qrbj\":0,\"wzzt\":\"已确认\",\"jdsbh\":\"5301\"},"
			+ "{\"xh\":\"\",\"qrbj\":1,\"wzzt\":\"未确认\"}],"
			+ "\"云A54321\":\"0,非营运,小型轿车,昆明,530102199001011234,李四\"}";

	@Test
	public void carViolationsSplitIntoTabsWithOwner() {
		Vehicle vehicle = new Vehicle();
		vehicle.setHphm("云A54321");
		vehicle.setHpzl("02");
		vehicle.setIsbd(1);
		VehiclebreakService service = new VehiclebreakService(RuntimeEnvironment.getApplication());
		// true selects the to-handle tab; the false call below selects the handled one.
		List<Vehiclebreak> handle = service.getVehiclebreaks(CAR, vehicle, true);
		assertEquals(1, handle.size());
		Vehiclebreak first = handle.get(0);
		assertEquals(0, first.getHphm_head());
		assertEquals("李四", first.getSyr());
		// The two times are joined with "至", and the trailing ".0" of each is dropped.
		assertEquals("2026-11-02 08:15:00至2026-11-02 08:20:00", first.getWfsj());
		assertEquals(2, first.getPhotostatus());
		List<Vehiclebreak> pay = service.getVehiclebreaks(CAR, vehicle, false);
		assertEquals(1, pay.size());
		assertEquals("5301", pay.get(0).getJdsbh());
		// A handled row with no fkje in the reply gets "0".
		assertEquals("0", pay.get(0).getFkje());
		// Without the owner data the plate counts as another region's (head 1).
		assertEquals(1, service.getVehiclebreaks(CAR.replace("云A54321", "云A00000"), vehicle, true).get(0).getHphm_head());
	}

	@Test
	public void licenceViolationsDefaultMissingFields() {
		// The empty second object still yields a row, with 0 for absent numbers and "" for absent
		// strings.
		List<Driverbreak> list = new LinceseService().getDriverbreakList("{\"violationhis\":[{\"jdsbh\":\"1\",\"fkje\":200},{}]}");
		assertEquals(2, list.size());
		assertEquals(200, list.get(0).getFkje().intValue());
		assertEquals(0, list.get(1).getWfjfs().intValue());
		assertEquals("", list.get(1).getJkbj());
		// A reply that is not JSON gives an empty list, not an exception.
		assertTrue(new LinceseService().getDriverbreakList("网络异常！").isEmpty());
	}
}
